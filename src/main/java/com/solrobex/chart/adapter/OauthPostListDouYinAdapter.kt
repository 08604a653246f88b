/*
 * Binds one row of a post list by reading mData[position] and writing into views looked up by id.
 * The post text is set first, then a switch on type picks the cover image and play overlay, then a
 * switch on platformName decides which of four metric slots (favorite, share, replay, click) are
 * visible and what they are labelled. The count text for each slot is filled afterwards, so a
 * slot's label and its number come from different switches that must agree per platform. Later
 * steps override earlier ones: WEIBO hides media that the type branch showed, and an empty message
 * is replaced by fixed text. The metric constructor value is read only in the DOUYIN branches.
 */
package com.solrobex.chart.adapter

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.formatterNumber

import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.CommentToPostDetailModel
import com.solrobex.widget.MoreHtmlSpannableCustomLinkMovementMethod
import com.solrobex.widget.MoreHtmlSpannableTextView

/**
 * mData is the list shared with BaseRecyclerViewAdapter and indexed by position in doThings.
 * mActivity serves both Glide loading and getString lookups. With metric left at its default "",
 * DOUYIN rows show "0" in the favorite slot and their label is not set.
 */
class OauthPostListDouYinAdapter(
    private var mData: ArrayList<CommentToPostDetailModel>,
    private val mActivity: AppCompatActivity,
    private val metric: String = ""
) :
    BaseRecyclerViewAdapter(mData) {

    override fun getLayoutResource() = R.layout.adapter_oauth_douyin_post_list

    /**
     * Rows are recycled, so any visibility or text a branch does not set keeps whatever the layout
     * or an earlier bind left there. Each branch below therefore sets visibility for every view it
     * relies on.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        // A null message is passed as "", with an empty click callback and the same view given as
        // both receiver and argument. The type switch below may overwrite this text: always for
        // "share", and for media posts only when the message is empty.
        holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView)
            .limitTextViewString(
                10.0f,
                "",
                mData[position].message ?: "",
                holder.itemView.findViewById(R.id.contentView),
                {

                },
                2,
                "#000000",
                true,
                false
            )

        /** 文件地址 */
        val url =
            if (mData[position].storyAttachments.isNotEmpty()) mData[position].storyAttachments[0].url else ""
        // The url is the first story attachment's url, or "" when there are none; Glide then falls
        // back to the error drawable for that type. Example: a "photo" post with no attachments
        // shows icon_default_img.
        when (mData[position].type) {
            "video", "reels" -> {
                // "video" and "reels" show the play icon and its background over the cover.
                holder.itemView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<View>(R.id.playIconBgView).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                    View.VISIBLE
                /** 加载封面 */
                Glide.with(mActivity)
                    .load(url)
                    .centerCrop()
                    .error(R.mipmap.icon_default_video)
                    .placeholder(R.mipmap.icon_default_video)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.coverView))
                // Null and empty messages are treated alike and replaced with fixed video-post
                // text. This overwrites the text limitTextViewString just set.
                if (mData[position].message.isNullOrEmpty()) {
                    holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                        "视频贴文"
                }
            }
            "photo", "album" -> {
                // The play overlay is hidden explicitly because this row may previously have shown
                // a video post.
                holder.itemView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                    View.GONE
                holder.itemView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                /** 加载封面 */
                Glide.with(mActivity)
                    .load(url)
                    .centerCrop()
                    .error(R.mipmap.icon_default_img)
                    .placeholder(R.mipmap.icon_default_img)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.coverView))
                if (mData[position].message.isNullOrEmpty()) {
                    holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                        "图片贴文"
                }
            }
            "share" -> {
                /** 隐藏图片 */
                holder.itemView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                    View.GONE
                holder.itemView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                    View.GONE
                // The fixed forward tag is prepended to the message. A null message leaves only
                // the tag. This always replaces the text set at the top, and all three image views
                // are hidden for this type.
                holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                    "【转发贴文】${mData[position].message ?: ""}"
            }
            else -> {
                /** 隐藏图片 */
                holder.itemView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                    View.GONE
                // For any other type, all media views are hidden and the text from
                // limitTextViewString stays in place.
                holder.itemView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                    View.GONE
            }
        }


        // Installed on every bind, after all text assignments above.
        holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).movementMethod =
            MoreHtmlSpannableCustomLinkMovementMethod().getInstancePassingTapsToParent()
        // formatTime is shown as stored, with no formatting here.
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text =
            mData[position].formatTime

        // Chooses the visible slots and their labels. Example: FACEBOOK shows all four slots,
        // while TWITTER shows only favorite and share. For a platform not listed, visibility and
        // labels are left as they were.
        when (mData[position].platformName) {
            "FACEBOOK" -> {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    mActivity.getString(R.string.post_mood)
                holder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                    mActivity.getString(R.string.share)
                holder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    mActivity.getString(R.string.comment)
                holder.itemView.findViewById<AppCompatTextView>(R.id.clickNameView).text =
                    mActivity.getString(R.string.post_other_click)
            }
            "TWITTER" -> {
                // The replay and click labels are not set here because their layouts are hidden.
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    mActivity.getString(R.string.post_like)
                holder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                    mActivity.getString(R.string.post_relay)
            }
            "LINKEDIN" -> {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    mActivity.getString(R.string.comment_praise)
                holder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    mActivity.getString(R.string.comment)
            }
            "INSTAGRAM" -> {
                // The defaults here apply to photo posts and also to "reels". Only type "video"
                // reaches the override below.
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    mActivity.getString(R.string.comment_praise)
                holder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    mActivity.getString(R.string.comment)

                // Instagram video rows open all four slots and relabel them: favorite shows plays,
                // share shows likes, and click shows shares. The counts filled later follow this
                // mapping: totalPlay, favouriteCount and shareCount.
                if (mData[position].type == "video") {
                    holder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                        mActivity.getString(R.string.post_play)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                        mActivity.getString(R.string.comment_praise)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.clickNameView).text =
                        mActivity.getString(R.string.share)
                }
            }
            "GOOGLE" -> {
                // The share slot is hidden, yet its count is still filled with dislikeCount
                // further down.
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    mActivity.getString(R.string.post_top)
                holder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    mActivity.getString(R.string.comment)
                holder.itemView.findViewById<AppCompatTextView>(R.id.clickNameView).text =
                    mActivity.getString(R.string.post_watch)
            }
            "BILIBILI" -> {
                // Labels are shifted from their slot names. The favorite slot reads post_relay and
                // is filled with shareCount, the share slot reads comment and is filled with
                // commentCount, and the replay slot reads post_likes and is filled with
                // favouriteCount.
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    mActivity.getString(R.string.post_relay)
                holder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                    mActivity.getString(R.string.comment)
                holder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    mActivity.getString(R.string.post_likes)
            }
            "WEIBO" -> {
                // Only the favorite slot stays, labelled with a fixed engagement text and filled
                // from engagement.
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text = "互动量"
                // This must run after the type switch, because it hides cover and play views that
                // the "video" or "photo" branch may have just shown.
                holder.itemView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                    View.GONE
                holder.itemView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                    View.GONE
            }
            "DOUYIN" -> {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.GONE
                // For any other metric value, the favorite label is not touched and keeps its
                // previous text.
                if (metric == "totalPlay") {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                        "播放量"
                } else if (metric == "favouriteCount") {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                        "点赞量"
                }
            }
            else -> {}
        }

        // Every count goes through toInt and formatterNumber. A null metricData or a null field
        // gives 0.
        holder.itemView.findViewById<AppCompatTextView>(R.id.favoriteCountView).text =
            when (mData[position].platformName) {
                "DOUYIN" -> {
                    // The count source follows the same metric value as the label. Example: metric
                    // "favouriteCount" shows favouriteCount under the likes label, and any other
                    // metric shows the literal "0" without formatting.
                    if (metric == "totalPlay") {
                        formatterNumber(mData[position].metricData?.totalPlay?.toInt() ?: 0)
                    } else if (metric == "favouriteCount") {
                        formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
                    } else {
                        "0"
                    }
                }
                "BILIBILI" -> {
                    formatterNumber(mData[position].metricData?.shareCount?.toInt() ?: 0)
                }
                "WEIBO" -> {
                    formatterNumber(mData[position].metricData?.engagement?.toInt() ?: 0)
                }
                "INSTAGRAM" -> {
                    // A video shows totalPlay to match the post_play label. A photo or reels post
                    // shows favouriteCount under comment_praise.
                    if (mData[position].type == "video") {
                        formatterNumber(mData[position].metricData?.totalPlay?.toInt() ?: 0)
                    } else {
                        formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
                    }
                }
                "LINKEDIN" -> {
                    formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
                }
                else -> {
                    // FACEBOOK, TWITTER, GOOGLE and unlisted platforms all fill the favorite slot
                    // from favouriteCount.
                    formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
                }
            }

        // For Instagram, the share slot carries favouriteCount, matching the comment_praise label
        // it gets on video rows. On other Instagram rows this slot is hidden.
        if (mData[position].platformName == "INSTAGRAM") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.shareCountView).text =
                formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
        } else {
            // The share slot source is dislikeCount for GOOGLE, commentCount for BILIBILI to match
            // its comment label, and shareCount for every other platform.
            holder.itemView.findViewById<AppCompatTextView>(R.id.shareCountView).text = when (mData[position].platformName) {
                "GOOGLE" -> {
                    formatterNumber(mData[position].metricData?.dislikeCount?.toInt() ?: 0)
                }
                "BILIBILI" -> {
                    formatterNumber(mData[position].metricData?.commentCount?.toInt() ?: 0)
                }
                else -> {
                    formatterNumber(mData[position].metricData?.shareCount?.toInt() ?: 0)
                }
            }
        }

        // BILIBILI uses the replay slot for likes, so it reads favouriteCount there. Every other
        // platform shows commentCount.
        holder.itemView.findViewById<AppCompatTextView>(R.id.replayCountView).text =
            if (mData[position].platformName == "BILIBILI") {
                formatterNumber(mData[position].metricData?.favouriteCount?.toInt() ?: 0)
            } else {
                formatterNumber(mData[position].metricData?.commentCount?.toInt() ?: 0)
            }
        // The click slot holds shareCount for Instagram, matching its share label on video rows.
        // GOOGLE shows totalPlay under post_watch, and other platforms, such as FACEBOOK's
        // post_other_click, show linkClicksCount.
        holder.itemView.findViewById<AppCompatTextView>(R.id.clickCountView).text =
            when (mData[position].platformName) {
                "INSTAGRAM" -> {
                    formatterNumber(mData[position].metricData?.shareCount?.toInt() ?: 0)
                }
                "GOOGLE" -> {
                    formatterNumber(mData[position].metricData?.totalPlay?.toInt() ?: 0)
                }
                else -> {
                    formatterNumber(mData[position].metricData?.linkClicksCount?.toInt() ?: 0)
                }
            }
    }
}
