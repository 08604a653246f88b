/*
 * Binds each CommentToPostDetailModel in mData to one list row: post text, an optional cover image
 * with a play badge, the formatted time, and up to four metric slots (favorite, share, replay,
 * click). The row is built in three passes. The post type sets the text and media visibility, the
 * platformName sets which slots show and their labels, and a final set of platform switches fills
 * each slot's count from metricData. The constructor's metric string only affects DOUYIN rows,
 * where it picks play count or like count; with the default empty string those rows show "0".
 * Later passes overwrite earlier ones, so the order of the blocks matters.
 */
package com.solrobex.chart.adapter

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.formatterNumber
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.CommentToPostDetailModel
import com.solrobex.widget.MoreHtmlSpannableCustomLinkMovementMethod
import com.solrobex.widget.MoreHtmlSpannableTextView
import kotlinx.android.synthetic.main.adapter_oauth_post_list.view.*

class OauthPostListAdapter(
    private var mData: ArrayList<CommentToPostDetailModel>,
    private val mActivity: AppCompatActivity,
    private val metric: String = ""
) :
    BaseRecyclerViewAdapter(mData) {

    // Called once per bound position. Every view state is set explicitly in each branch because
    // row views are reused and would otherwise keep the values from the row they showed before.
    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Lays out the message first with a two-line limit and a black link colour. The type
        // branches below may then replace contentView.text with a fixed label or a prefixed
        // message, so this call does not always decide the final text.
        holder.itemView.contentView.limitTextViewString(
            10f,
            "",
            mData[position].message ?: "",
            holder.itemView.contentView,
            {

            },
            2,
            "#000000",
            true,
            false
        )

        // Uses only the first attachment's url. With no attachments the cover is an empty string,
        // so Glide falls back to the placeholder/error drawables set on each request.
        var cover =
            if (mData[position].storyAttachments.isNotEmpty()) mData[position].storyAttachments[0].url else ""

        // "video" and "reels" share one branch. The INSTAGRAM branch further down checks only for
        // "video", so an Instagram reel gets the non-video labels and counts.
        when (mData[position].type) {
            "video", "reels" -> {
                holder.itemView.playView.visibility = View.VISIBLE
                holder.itemView.playIconBgView.visibility = View.VISIBLE
                holder.itemView.coverView.visibility = View.VISIBLE

                // Glide.with(mActivity) ties the image request to the activity's lifecycle.
                // centerCrop fills the cover view.
                Glide.with(mActivity)
                    .load(cover)
                    .centerCrop()
                    .error(R.mipmap.icon_default_video)
                    .placeholder(R.mipmap.icon_default_video)
                    .into(holder.itemView.coverView)

                // A fixed label replaces the text only when the message is null or empty.
                // Otherwise the text from limitTextViewString stays.
                if (mData[position].message.isNullOrEmpty()) {
                    holder.itemView.contentView.text = "视频贴文"
                }
            }
            "photo", "album" -> {
                holder.itemView.playView.visibility = View.GONE
                holder.itemView.playIconBgView.visibility = View.GONE
                holder.itemView.coverView.visibility = View.VISIBLE

                Glide.with(mActivity)
                    .load(cover)
                    .centerCrop()
                    .error(R.mipmap.icon_default_img)
                    .placeholder(R.mipmap.icon_default_img)
                    .into(holder.itemView.coverView)

                if (mData[position].message.isNullOrEmpty()) {
                    holder.itemView.contentView.text = "图片贴文"
                }
            }
            "share" -> {
                holder.itemView.playView.visibility = View.GONE
                holder.itemView.playIconBgView.visibility = View.GONE
                holder.itemView.coverView.visibility = View.GONE

                // Share posts overwrite the text from limitTextViewString with a fixed prefix plus
                // the raw message, and a null message adds nothing after the prefix.
                holder.itemView.contentView.text = "【转发贴文】" + (mData[position].message ?: "")
            }
            else -> {

                // Any other type, including null, shows text only: no cover and no play badge.
                holder.itemView.playView.visibility = View.GONE
                holder.itemView.playIconBgView.visibility = View.GONE
                holder.itemView.coverView.visibility = View.GONE
            }
        }


        // Set after all text assignments so that links in contentView receive touch handling.
        holder.itemView.contentView.movementMethod =
            MoreHtmlSpannableCustomLinkMovementMethod().getInstance()

        holder.itemView.timeView.text = mData[position].formatTime

        // Decides which metric slots appear and what they are called. A platformName not listed
        // here matches no branch, so this block changes nothing for it, while the count blocks
        // below still fill all four slots.
        when (mData[position].platformName) {
            "FACEBOOK" -> {
                holder.itemView.clickLayout.visibility = View.VISIBLE
                holder.itemView.favoriteLayout.visibility = View.VISIBLE
                holder.itemView.replayLayout.visibility = View.VISIBLE
                holder.itemView.shareLayout.visibility = View.VISIBLE
                holder.itemView.favoriteNameView.text = mActivity.getString(R.string.post_mood)
                holder.itemView.shareNameView.text = mActivity.getString(R.string.share)
                holder.itemView.replayNameView.text = mActivity.getString(R.string.comment)
                holder.itemView.clickNameView.text = mActivity.getString(R.string.post_other_click)
            }
            "TWITTER" -> {
                holder.itemView.clickLayout.visibility = View.GONE
                holder.itemView.favoriteLayout.visibility = View.VISIBLE
                holder.itemView.replayLayout.visibility = View.GONE
                holder.itemView.shareLayout.visibility = View.VISIBLE
                holder.itemView.favoriteNameView.text = mActivity.getString(R.string.post_like)
                holder.itemView.shareNameView.text = mActivity.getString(R.string.post_relay)
            }
            "DOUYIN" -> {
                holder.itemView.favoriteLayout.visibility = View.VISIBLE
                holder.itemView.clickLayout.visibility = View.GONE
                holder.itemView.replayLayout.visibility = View.GONE
                holder.itemView.shareLayout.visibility = View.GONE

                // Labels are set only for the two known metric values. For any other value the
                // favorite label is left unchanged, and the count block below writes "0".
                if (metric == "totalPlay") {
                    holder.itemView.favoriteNameView.text = "播放量"
                } else if (metric == "favouriteCount") {
                    holder.itemView.favoriteNameView.text = "点赞量"
                }
            }
            "WEIBO" -> {
                //微博没播放量，点赞量换成互动量
                holder.itemView.favoriteLayout.visibility = View.VISIBLE
                holder.itemView.clickLayout.visibility = View.GONE
                holder.itemView.replayLayout.visibility = View.GONE
                holder.itemView.shareLayout.visibility = View.GONE
                holder.itemView.favoriteNameView.text = "互动量"

                //隐藏播放的摄像标示
                holder.itemView.playView.visibility = View.GONE
                // Runs after the type switch, so for WEIBO it hides the cover and badge even when
                // the type branch made them visible.
                holder.itemView.playIconBgView.visibility = View.GONE
                holder.itemView.coverView.visibility = View.GONE

            }
            "BILIBILI" -> {
                holder.itemView.favoriteLayout.visibility = View.VISIBLE
                holder.itemView.replayLayout.visibility = View.VISIBLE
                holder.itemView.shareLayout.visibility = View.VISIBLE
                holder.itemView.clickLayout.visibility = View.GONE
                // BILIBILI reuses the slots under different names: the favorite slot is labelled
                // as relay, the share slot as comment, and the replay slot as likes. The count
                // blocks below fill them with shareCount, commentCount and favouriteCount to
                // match.
                holder.itemView.favoriteNameView.text = mActivity.getString(R.string.post_relay)
                holder.itemView.shareNameView.text = mActivity.getString(R.string.comment)
                holder.itemView.replayNameView.text = mActivity.getString(R.string.post_likes)
            }
            "INSTAGRAM" -> {
                holder.itemView.clickLayout.visibility = View.GONE
                holder.itemView.favoriteLayout.visibility = View.VISIBLE
                holder.itemView.replayLayout.visibility = View.VISIBLE
                holder.itemView.shareLayout.visibility = View.GONE
                holder.itemView.favoriteNameView.text = mActivity.getString(R.string.comment_praise)
                holder.itemView.replayNameView.text = mActivity.getString(R.string.comment)
                // Instagram videos show all four slots, with favorite as plays (totalPlay), share
                // as likes (favouriteCount), click as shares (shareCount) and replay as comments.
                // For example, a type "video" row shows totalPlay under the play label, while a
                // "photo" row shows favouriteCount under the praise label.
                if(mData[position].type == "video") {
                    holder.itemView.shareLayout.visibility = View.VISIBLE
                    holder.itemView.clickLayout.visibility = View.VISIBLE
                    holder.itemView.favoriteNameView.text = mActivity.getString(R.string.post_play)
                    holder.itemView.shareNameView.text = mActivity.getString(R.string.comment_praise)
                    holder.itemView.clickNameView.text = mActivity.getString(R.string.share)
                }
            }
            "GOOGLE" -> {
                // GOOGLE hides the share slot, yet shareCountView is still filled with
                // dislikeCount below. The click slot, labelled as watch, shows totalPlay.
                holder.itemView.clickLayout.visibility = View.VISIBLE
                holder.itemView.favoriteLayout.visibility = View.VISIBLE
                holder.itemView.replayLayout.visibility = View.VISIBLE
                holder.itemView.shareLayout.visibility = View.GONE
                holder.itemView.favoriteNameView.text = mActivity.getString(R.string.post_top)
                holder.itemView.replayNameView.text = mActivity.getString(R.string.comment)
                holder.itemView.clickNameView.text = mActivity.getString(R.string.post_watch)
            }
            "LINKEDIN" -> {
                holder.itemView.clickLayout.visibility = View.GONE
                holder.itemView.favoriteLayout.visibility = View.VISIBLE
                holder.itemView.replayLayout.visibility = View.VISIBLE
                holder.itemView.shareLayout.visibility = View.GONE
                holder.itemView.favoriteNameView.text = mActivity.getString(R.string.comment_praise)
                holder.itemView.replayNameView.text = mActivity.getString(R.string.comment)
            }
        }

        // Each count is converted with toInt() and falls back to 0 when metricData or the field is
        // null, so a missing metricData gives formatterNumber(0) in every slot.
        holder.itemView.favoriteCountView.text = run {
            when (mData[position].platformName) {
                "LINKEDIN" -> {
                    formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
                }
                "DOUYIN" -> {
                    // Must stay in step with the label choice above. Both read the constructor's
                    // metric, so the label and the number always describe the same figure.
                    if (metric == "totalPlay") {
                        formatterNumber(mData[position].metricData?.totalPlay?.toInt() ?: 0)
                    } else if (metric == "favouriteCount") {
                        formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
                    } else {
                        "0"
                    }
                }
                "INSTAGRAM" -> {
                    // Same "video" test as in the label block. Both blocks must change together,
                    // or the play label would sit over the like count.
                    if(mData[position].type == "video"){
                        formatterNumber(mData[position].metricData?.totalPlay?.toInt() ?: 0)
                    } else {
                        formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
                    }
                }
                "WEIBO" -> {
                    formatterNumber(mData[position].metricData?.engagement?.toInt() ?: 0)
                }//显示互动量

                "BILIBILI" -> {
                    formatterNumber(mData[position].metricData?.shareCount?.toInt() ?: 0)
                }//显示转发量

                else -> {
                    formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
                }
            }
        }


        // Only GOOGLE, INSTAGRAM and BILIBILI remap this slot. Every other platform, including
        // unlisted ones, shows shareCount here.
        holder.itemView.shareCountView.text = run {
            when (mData[position].platformName) {
                "GOOGLE" -> {
                    formatterNumber(mData[position].metricData?.dislikeCount?.toInt() ?: 0)
                }
                "INSTAGRAM" -> {
                    formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
                }//显示分享量改为点赞量
                "BILIBILI" -> {
                    formatterNumber(mData[position].metricData?.commentCount?.toInt() ?: 0)
                }//显示直接改为评论量
                else -> {
                    formatterNumber(mData[position].metricData?.shareCount?.toInt() ?: 0)
                }
            }
        }

        // Only BILIBILI moves favouriteCount into the replay slot, matching its likes label. All
        // other platforms show commentCount.
        holder.itemView.replayCountView.text =
            if (mData[position].platformName == "BILIBILI") {
                formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
            } else {
                formatterNumber(mData[position].metricData?.commentCount?.toInt() ?: 0)
            }


        // INSTAGRAM puts shareCount in the click slot (labelled share for videos), and GOOGLE puts
        // totalPlay there. Others show linkClicksCount, which FACEBOOK labels as other clicks.
        holder.itemView.clickCountView.text = run {
            when (mData[position].platformName) {
                "INSTAGRAM" -> {
                    formatterNumber(mData[position].metricData?.shareCount?.toInt() ?: 0)
                }//显示评论量改为分享量
                "GOOGLE" -> {
                    formatterNumber(mData[position].metricData?.totalPlay?.toInt() ?: 0)
                }
                else -> {
                    formatterNumber(mData[position].metricData?.linkClicksCount?.toInt() ?: 0)
                }

            }
        }
    }

    // The row layout whose views the synthetic accessors in doThings refer to. Renaming or
    // removing an id in it breaks those references.
    override fun getLayoutResource(): Int {
        return R.layout.adapter_oauth_post_list
    }
}
