/*
 * Binds post records (MineListDataEntity) into list rows, either in a full detail layout or a
 * compact list layout chosen by isDetail. doThings first resets recycled views. It then fills
 * author, text, topic, team, per-platform extra sections, publish status and media, and wires the
 * click handlers. Status '1' hands off to updateSentStatus for the per-platform counters, and
 * video or reels content goes through bindVideo, setVideoFace and videoFaceShow for sizing and
 * poster images. Audit entries are listed by the nested ExamineInfoAdapter, whose row count
 * depends on the adapter-wide isOpenMore flag, which any row can toggle. Avatar taps go back to
 * the owner through postCanJumpChart, which can call jumpChart to open the chart screen for the
 * matching account over the last seven days.
 */
package com.solrobex.index.fragment.mine.adapter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.formatterNumber
import cn.tortaren.www.frame.util.showToast
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.PostAuditLogsEntity
import com.solrobex.api.ReasonInfoEntity
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.detail.DetailActivity
import com.solrobex.detail.TextDetailDialog
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.mine.examine.ExamineFragment
import com.solrobex.index.fragment.mine.send.SendPostFragment
import com.solrobex.index.fragment.post.PostFragment
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.utils.AutoPlayUtils
import com.solrobex.utils.df
import com.solrobex.utils.hmDf
import com.solrobex.utils.sdfX
import com.solrobex.utils.setOauthSource
import com.solrobex.widget.MoreHtmlSpannableCustomLinkMovementMethod
import com.solrobex.widget.MyVideoPlayerView
import com.luck.picture.lib.tools.ScreenUtils
import kotlinx.android.synthetic.main.adapter_mine.view.*
import kotlinx.android.synthetic.main.item_examine_info.view.*
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

/**
 * mData is swapped by refreshAdapter and also changed in place by doThings and bindVideo, which
 * add a fallback audit entry and replace an empty resourcesUrl. isDetail switches every row
 * between the detail layout and the compact layout. isHistory is only forwarded to DetailActivity
 * and to the picture grid. postCanJumpChart receives the tapped row's socialAccountId together
 * with this adapter.
 */
class MineAdapter(
    var mData: ArrayList<MineListDataEntity>,
    val mActivity: AppCompatActivity,
    val isDetail: Boolean = true,
    val isHistory: Boolean = false,
    private val isTiming: Boolean = false,
    private val postCanJumpChart: (socialAccountId: String, adapter: MineAdapter) -> Unit
) :
    BaseRecyclerViewAdapter(mData) {

    /**
     * A single flag shared by every row and by every ExamineInfoAdapter instance. While it is
     * false, each audit list shows at most five entries. A tap on any row's expand toggle flips it
     * for all rows, and each row picks up the change when it is next bound or recounted.
     */
    private var isOpenMore = false
    /**
     * Built on first use, when a TikTok row's attention icon is tapped. The setup hides the left
     * button, labels the right one with i_know, shows the title and top areas, and left-aligns the
     * body text view found by the id quotaTipTV.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(mActivity, "说明", 0, "1、若您的TikTok账号为私密账号，或将部分隐私设置权限关闭，则不能进行评论/合拍/拼接\n2、超过 60 秒的视频无法进行合拍及拼接") {
        }.apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(mActivity.getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            setTitleViewVisibility(View.VISIBLE)
            setTopLayoutVisibility(View.VISIBLE)
            dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        }
    }
    /**
     * Parses ISO-8601 timestamps with milliseconds and a zone offset. It is only used for audit
     * times in ExamineInfoAdapter, and being lazy it is built when the first audit row is bound.
     */
    val oldDf: DateFormat by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX") }
    /**
     * Stays null until setOnClickReasonDecViewListener is called; until then, taps on an audit
     * reason link do nothing.
     */
    private var mClickReasonDecViewListener: ClickReasonDecViewListener? = null
    /**
     * Formats the Twitter count-update time. One instance is reused for every row.
     */
    val mSdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")

    /**
     * Replaces any earlier listener. Only the latest one receives rejection reasons.
     */
    fun setOnClickReasonDecViewListener(mClickReasonDecViewListener: ClickReasonDecViewListener) {
        this.mClickReasonDecViewListener = mClickReasonDecViewListener
    }

    /**
     * Receives the rejection reason of a tapped audit entry, or an empty string when the entry has
     * none.
     */
    interface ClickReasonDecViewListener {
        fun onClick(msg: String)
    }

    /**
     * The row layout that the base adapter inflates for every item.
     */
    override fun getLayoutResource(): Int {
        return R.layout.adapter_mine
    }

    /**
     * Binds one row. Views are recycled, so the opening block puts each conditionally shown view
     * back into a known state before the branches below set it again. Later steps read
     * visibilities set by earlier ones (bilibiliReprintAddressTV, lineView2, examineInfoLayout,
     * interactLayout), so reordering blocks changes what is shown.
     */
    @SuppressLint("SetTextI18n")
    override fun doThings(holder: BaseViewHolder, position: Int) {

        holder.itemView.insContentView.visibility = View.GONE

        holder.itemView.sendStatusView.visibility = View.VISIBLE
        holder.itemView.failedReasonLL.visibility = View.GONE

        holder.itemView.interactLayout.visibility = View.VISIBLE
        holder.itemView.bottomview.visibility = View.VISIBLE

        holder.itemView.attentionView.visibility = View.GONE
        holder.itemView.twitterCountUpdateTimeTV.visibility = View.GONE

        holder.itemView.contentView.visibility = View.VISIBLE
        holder.itemView.noMoreTv.text = ""

        //编辑
        holder.itemView.editorView.text = "编辑：${mData[position].editorNickName}"

        //审核
        if (mData[position].auditLogs.isNullOrEmpty()) {
            // A post with no audit history gets one synthesized entry built from its own id,
            // editor, account, platform, createdTime and userDelete flag. The entry is written
            // back into mData, so it is created only once per item, and the audit list is
            // non-empty on every later bind.
            mData[position].auditLogs =
                arrayListOf(
                    PostAuditLogsEntity(
                        "",
                        mData[position].id ?: "",
                        "1",
                        "创建",
                        mData[position].editorNickName ?: "",
                        mData[position].editorId ?: "",
                        "",
                        mData[position].socialAccountId ?: "",
                        mData[position].socialPlatform ?: "",
                        mData[position].createdTime ?: "",
                        if (mData[position].userDelete) "1" else ""
                    )
                )
        }

        //oauth_user
        if (mData[position].oauthUser?.username.isNullOrEmpty()) {
            holder.itemView.usernameView.visibility = View.GONE
        } else {
            holder.itemView.usernameView.visibility = View.VISIBLE
            holder.itemView.usernameView.text = "@" + mData[position].oauthUser?.username
        }

        // Name views get click handlers only in detail mode. A tap shows a toast with the
        // nickname, plus @username when one exists. The nickname view forwards its tap to the
        // username view, so both follow the same rule.
        if (isDetail) {
            //点击user
            holder.itemView.usernameView.setOnClickListener {
                if (mData[position].oauthUser?.username.isNullOrEmpty()) {
                    mActivity.showToast(mData[position].oauthUser?.nickname.toString())
                } else {
                    mActivity.showToast(
                        "${mData[position].oauthUser?.nickname} @${mData[position].oauthUser?.username}"
                    )
                }
            }
            holder.itemView.nicknameView.setOnClickListener {
                holder.itemView.usernameView.callOnClick()
            }
        }

        //重置
        holder.itemView.douyinLocationLL.visibility = View.GONE
        // Every counter starts as '-'. A row whose status never reaches updateSentStatus therefore
        // shows no figures left over from the recycled row.
        holder.itemView.favoriteCountView.text = "-"
        holder.itemView.shareCountView.text = "-"
        holder.itemView.replayCountView.text = "-"
        holder.itemView.clickCountView.text = "-"
        holder.itemView.fifthTypeCountView.text = "-"
        holder.itemView.sixthTypeCountView.text = "-"
        holder.itemView.seventhTypeCountView.text = "-"
        holder.itemView.eighthTypeCountView.text = "-"

        if (mData[position].hyperTextContent.isNullOrEmpty()) {
            holder.itemView.contentView.visibility = View.GONE
        } else {
            holder.itemView.contentView.visibility = View.VISIBLE
            // The more-text label is set only when there is content. The limitTextViewString call
            // below runs in both cases, with an empty string when hyperTextContent is null.
            holder.itemView.contentView.mMoreViewText = "... 更多 >"

        }
        // The numeric argument after the callback is -1 in detail mode; otherwise it is 7 for
        // WEIBO posts and 10 for every other platform. The callback stops all playing videos
        // before opening DetailActivity with this post and isHistory. The flag !isDetail is passed
        // as well, so compact rows get the tap-to-open behaviour.
        holder.itemView.contentView.limitTextViewString(
            20F,
            "",
            mData[position].hyperTextContent ?: "",
            holder.itemView.contentView,
            {
                JzvdStd.releaseAllVideos()
                mActivity.startActivity(
                    createIntent(
                        DetailActivity::class.java,
                        "data" to mData[position], "isHistory" to isHistory
                    )
                )
            },
            if (isDetail) {
                -1
            } else {
                if (mData[position].socialPlatform == "WEIBO") {
                    7
                } else {
                    10
                }
            },
            "#000000",
            !isDetail,
            false
        )
        holder.itemView.contentView.movementMethod =
            MoreHtmlSpannableCustomLinkMovementMethod().getInstancePassingTapsToParent()

        // createdTime is parsed with sdfX and shown in hmDf form, followed by the creation suffix.
        holder.itemView.createTimeView.text =
            sdfX.parse(mData[position].createdTime)?.let {
                hmDf.format(it)
            } + "创建"

        // The bold span always covers characters 0 to 2, whatever the label's length. It therefore
        // covers exactly the label plus the full-width colon only when send_post_topic is two
        // characters long.
        holder.itemView.topicTitleView.text =
            SpannableString("${mActivity.getString(R.string.send_post_topic)}：${mData[position].topicTitle}").apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        //B站
        if (mData[position].copyright == "2") {
            holder.itemView.bilibiliReprintAddressTV.visibility = View.VISIBLE
            holder.itemView.bilibiliReprintAddressTV.text = SpannableString(
                "${mActivity.getString(R.string.post_reprint)}：${mData[position].copySource}"
            ).apply {
                setSpan(
                    ForegroundColorSpan(
                        Color.parseColor(
                            "#333333"
                        )
                    ), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // This visibility is read again later, by the TikTok branch in detail mode, to decide
            // whether bilibiliContentLL is shown.
            if (mData[position].socialPlatform == "TIKTOK") {
                holder.itemView.bilibiliReprintAddressTV.visibility = View.VISIBLE
                // max_count_hint: PUBLIC_TO_EVERYONE=公开/粉丝、MUTUAL_FOLLOW_FRIENDS=好友、SELF_ONLY=仅自己
                val maxCountHint = when (mData[position].privacy_level) {
                    "PUBLIC_TO_EVERYONE" -> "公开/粉丝"
                    "MUTUAL_FOLLOW_FRIENDS" -> "好友"
                    "SELF_ONLY" -> "仅自己"
                    else -> ""
                }
                // The colour span covers indexes 0 to 4, which are the four-character label and
                // its colon. An unrecognised privacy_level leaves only the label.
                holder.itemView.bilibiliReprintAddressTV.text = SpannableString("谁可观看：$maxCountHint").apply {
                    setSpan(
                        ForegroundColorSpan(
                            Color.parseColor(
                                "#333333"
                            )
                        ), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                holder.itemView.bilibiliReprintAddressTV.visibility = View.GONE
            }
        }

        //设置头像和昵称
        if (mData[position].oauthUser != null) {
            // When the post has an author, the avatar loads through Glide cropped to a circle. The
            // default face is shown while loading and on error.
            holder.itemView.nicknameView.text = mData[position].oauthUser?.nickname ?: ""
            Glide.with(mActivity).load(mData[position].oauthUser?.avatar ?: "")
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(holder.itemView.faceView)
            holder.itemView.typeView.visibility = View.VISIBLE
            // Detail mode lays out each counter group horizontally and left-aligned, with purple
            // figures padded 5dp from their icon and 20dp of side padding on the whole row.
            // Compact mode never sets these values.
            if (isDetail) {
                holder.itemView.favoriteLayout.apply {
                    orientation = LinearLayoutCompat.HORIZONTAL
                    gravity = Gravity.START
                }
                holder.itemView.favoriteCountView.setTextColor(Color.parseColor("#7D7AF7"))
                    holder.itemView.favoriteCountView.setPadding(mActivity.dp2px(5F), 0, 0, 0)
                holder.itemView.replayLayout.apply {
                    orientation = LinearLayoutCompat.HORIZONTAL
                    gravity = Gravity.START
                }
                holder.itemView.replayCountView.setTextColor(Color.parseColor("#7D7AF7"))
                holder.itemView.replayCountView.setPadding(mActivity.dp2px(5F), 0, 0, 0)
                holder.itemView.shareLayout.apply {
                    orientation = LinearLayoutCompat.HORIZONTAL
                    gravity = Gravity.START
                }
                holder.itemView.shareCountView.setTextColor(Color.parseColor("#7D7AF7"))
                holder.itemView.shareCountView.setPadding(mActivity.dp2px(5F), 0, 0, 0)
                holder.itemView.clickLayout.apply {
                    orientation = LinearLayoutCompat.HORIZONTAL
                    gravity = Gravity.START
                }
                holder.itemView.clickCountView.setTextColor(Color.parseColor("#7D7AF7"))
                holder.itemView.clickCountView.setPadding(mActivity.dp2px(5F), 0, 0, 0)
                holder.itemView.interactLayout.setPadding(mActivity.dp2px(20F), 0, mActivity.dp2px(20F), 0)
            }
            // setOauthSource fills typeView from the account source, and its callback reruns
            // setVideoFace for this row. That call needs resourcesUrl to hold at least one entry
            // unless the first resource info carries a snapshotUrl.
            setOauthSource(mData[position].oauthUser?.source ?: "", holder.itemView.typeView, 0) {
                setVideoFace(holder, position)
            }
        } else {
            holder.itemView.nicknameView.text = ""
            // An empty path still issues a Glide request into faceView. This replaces the recycled
            // row's avatar with the placeholder or error face.
            Glide.with(mActivity).load("")
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(holder.itemView.faceView)
            holder.itemView.typeView.visibility = View.GONE
        }

        //团队
        if (mData[position].teamName.isNullOrEmpty()) {
            holder.itemView.sendTeamName.visibility = View.GONE
        } else {
            holder.itemView.sendTeamName.visibility = View.VISIBLE
            // As with the topic line, the bold span covers the first three characters: the team
            // label plus colon when post_team is two characters long.
            val string = mActivity.getString(R.string.post_team)
            val spannableString = SpannableString("$string：${mData[position].teamName}")
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.itemView.sendTeamName.text = spannableString
        }

        // Detail mode shows the full text (selectable, with the title allowed up to 99 lines), the
        // audit section and the per-platform extras. The compact branch below shows the send info
        // instead, limits the title to two lines and hides the extras.
        if (isDetail) {
            holder.itemView.bilibiliTitleTV.setTextColor(Color.parseColor("#000000"))
            holder.itemView.bilibiliTitleTV.maxLines = 99
            holder.itemView.sendInfoLayout.visibility = View.GONE
            holder.itemView.contentView.setTextIsSelectable(true)

            // These three start out visible in detail mode. The divider logic and the platform
            // switch below may hide them again.
            holder.itemView.topicTitleView.visibility = View.VISIBLE
            holder.itemView.openMoreExamineView.visibility = View.VISIBLE
            holder.itemView.examineInfoLayout.visibility = View.VISIBLE

            // The divider shows whenever there are audit entries. The expand toggle shows only
            // above five entries, which matches the cap in ExamineInfoAdapter.getItemCount.
            // Example: seven entries show both the divider and the toggle, while three entries
            // show the divider only.
            holder.itemView.lineView2.visibility =
                if (mData[position].auditLogs.isNullOrEmpty()) {
                    holder.itemView.openMoreExamineView.visibility = View.GONE
                    View.GONE
                } else {
                    holder.itemView.openMoreExamineView.visibility =
                        if (mData[position].auditLogs?.size ?: 0 > 5) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    View.VISIBLE
                }
            // This overrides the step above: a YANGSHIPIN post with exactly one audit entry, such
            // as the synthesized one, hides the divider.
            if (mData[position].socialPlatform == "YANGSHIPIN" && mData[position].auditLogs?.size == 1) {
                holder.itemView.lineView2.visibility = View.GONE
            }

            // Each platform decides which of the synopsis block and the label/category block
            // appear. Platforms not listed here hide both.
            when (mData[position].socialPlatform) {
                //仅tt显示评论、合拍、拼接条件
                "TIKTOK" -> {
                    // TikTok gets no link to the detail dialog, because its synopsis line is
                    // reused for the interaction-permission summary.
                    holder.itemView.bilibiliSynopsisDetailTV.visibility = View.GONE
                    // bilibiliSynopsisTV 改成说明=>视频隐私：disable_comment=评论、disable_duet=合拍、disable_stitch=拼接
                    val disableHint = when {
                        //三个都开 允许评论、合拍、拼接
                        !mData[position].disable_comment && !mData[position].disable_duet && !mData[position].disable_stitch -> "允许评论、合拍、拼接"
                        //disable_comment和disable_duet都开 允许评论、合拍
                        !mData[position].disable_comment && !mData[position].disable_duet -> "允许评论、合拍"
                        //disable_comment和disable_stitch都开 允许评论、拼接
                        !mData[position].disable_comment && !mData[position].disable_stitch -> "允许评论、拼接"
                        //disable_duet和disable_stitch都开 允许合拍、拼接
                        !mData[position].disable_duet && !mData[position].disable_stitch -> "允许合拍、拼接"
                        //只开disable_comment 允许评论
                        !mData[position].disable_comment -> "允许评论"
                        //只开disable_duet 允许合拍
                        !mData[position].disable_duet -> "允许合拍"
                        //只开disable_stitch 允许拼接
                        !mData[position].disable_stitch -> "允许拼接"
                        else -> "不允许评论、合拍、拼接"
                    }
                    // disableHint comes from the first matching case, checked in order from the
                    // most allowed features to the fewest. Example: comment allowed, duet disabled
                    // and stitch allowed fails the first two cases and takes the
                    // comment-and-stitch text. Every case yields non-empty text, so both isEmpty
                    // checks below pick VISIBLE.
                    holder.itemView.bilibiliSynopsisTV.text = SpannableString("视频隐私：$disableHint").apply {
                        setSpan(
                            ForegroundColorSpan(
                                Color.parseColor(
                                    "#333333"
                                )
                            ), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // The tap opens the lazily built explanation dialog, which is shared by all
                    // rows.
                    holder.itemView.attentionView.setOnClickListener {
                        hintDialog.show()
                    }
                    holder.itemView.attentionView.visibility =
                        if (disableHint.isEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    holder.itemView.bilibiliSynopsisTV.visibility =
                        if (disableHint.isEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    // The container is hidden only when both of its lines are hidden. The reprint
                    // line's visibility was set before this switch.
                    if (holder.itemView.bilibiliReprintAddressTV.visibility == View.GONE && holder.itemView.bilibiliSynopsisTV.visibility == View.GONE) {
                        holder.itemView.bilibiliContentLL.visibility = View.GONE
                    } else {
                        holder.itemView.bilibiliContentLL.visibility = View.VISIBLE
                    }
                }

                //显示统计信息更新时间
                "TWITTER" -> {
                    // TWITTER hides both extra blocks and at most shows the update-time line.
                    holder.itemView.bilibiliContentLL.visibility = View.GONE
                    holder.itemView.bilibiliLabelAndCategoryLL.visibility = View.GONE
                    // Only published posts ('1') show the count-update time.
                    // socialCountUpdatedTime is parsed with df, so it has to match that pattern.
                    if (mData[position].pushStatus == "1") {
                        holder.itemView.twitterCountUpdateTimeTV.visibility = View.VISIBLE
                        holder.itemView.twitterCountUpdateTimeTV.text =
                            "${
                                mActivity.getString(R.string.post_count_update_time)
                            }${mSdf.format(df.parse(mData[position].socialCountUpdatedTime))}"
                    }
                }

                "BILIBILI" -> {
                    holder.itemView.bilibiliContentLL.visibility = View.VISIBLE
                    holder.itemView.bilibiliLabelAndCategoryLL.visibility = View.VISIBLE
                    // A non-empty desc is shown with its first three characters coloured and the
                    // detail link visible, and the text is then trimmed after layout.
                    if (mData[position].desc.isNullOrEmpty()) {
                        holder.itemView.bilibiliSynopsisTV.visibility = View.GONE
                        holder.itemView.bilibiliSynopsisDetailTV.visibility = View.GONE
                    } else {
                        holder.itemView.bilibiliSynopsisTV.visibility = View.VISIBLE
                        holder.itemView.bilibiliSynopsisDetailTV.visibility = View.VISIBLE
                        holder.itemView.bilibiliSynopsisTV.text =
                            SpannableString("${mActivity.getString(R.string.live_introduction)}：${mData[position].desc}").apply {
                                setSpan(
                                    ForegroundColorSpan(
                                        Color.parseColor(
                                            "#333333"
                                        )
                                    ), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        // post{} delays trimming until the view has been measured, because
                        // getTextEllipsisPosition lays the text out against the view's width.
                        // limitSynopsis also decides whether the detail link stays visible.
                        holder.itemView.bilibiliSynopsisTV.post {
                            limitSynopsis(holder, 5, " ...")
                        }
                    }
                }

                "YANGSHIPIN" -> {
                    // YANGSHIPIN uses content instead of desc and hides the topic and reprint
                    // lines. It leaves the detail link's visibility to limitSynopsis, which shows
                    // the link only when the text runs past five lines.
                    holder.itemView.topicTitleView.visibility = View.GONE
                    holder.itemView.bilibiliContentLL.visibility = View.VISIBLE
                    holder.itemView.bilibiliReprintAddressTV.visibility = View.GONE
                    holder.itemView.bilibiliLabelAndCategoryLL.visibility = View.VISIBLE
                    if (mData[position].content.isNullOrEmpty()) {
                        holder.itemView.bilibiliSynopsisTV.visibility = View.GONE
                        holder.itemView.bilibiliSynopsisDetailTV.visibility = View.GONE

                    } else {
                        holder.itemView.bilibiliSynopsisTV.visibility = View.VISIBLE

                        holder.itemView.bilibiliSynopsisTV.text =
                            SpannableString("${mActivity.getString(R.string.live_introduction)}：${mData[position].content}").apply {
                                setSpan(
                                    ForegroundColorSpan(
                                        Color.parseColor(
                                            "#333333"
                                        )
                                    ), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        holder.itemView.bilibiliSynopsisTV.post {
                            limitSynopsis(holder, 5, "...")
                        }
                    }
                }

                "GOOGLE" -> {
                    holder.itemView.bilibiliContentLL.visibility = View.VISIBLE
                    holder.itemView.bilibiliLabelAndCategoryLL.visibility = View.GONE
                    // GOOGLE clears the text when desc is empty, and it still posts the trim.
                    // Empty text never exceeds five lines, so in that case limitSynopsis only
                    // hides the detail link.
                    if (mData[position].desc.isNullOrEmpty()) {
                        holder.itemView.bilibiliSynopsisTV.text = ""
                        holder.itemView.bilibiliSynopsisTV.visibility = View.GONE
                        holder.itemView.bilibiliSynopsisDetailTV.visibility = View.GONE
                    } else {
                        holder.itemView.bilibiliSynopsisTV.visibility = View.VISIBLE
                        holder.itemView.bilibiliSynopsisDetailTV.visibility = View.VISIBLE
                        holder.itemView.bilibiliSynopsisTV.text =
                            SpannableString("${mActivity.getString(R.string.describe)}：${mData[position].desc}").apply {
                                setSpan(
                                    ForegroundColorSpan(
                                        Color.parseColor(
                                            "#333333"
                                        )
                                    ), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                    }
                    holder.itemView.bilibiliSynopsisTV.post {
                        limitSynopsis(holder, 5, " ...")
                    }
                }
                //不显示视频说明、附加内容板块
                else -> {
                    holder.itemView.bilibiliContentLL.visibility = View.GONE
                    holder.itemView.bilibiliLabelAndCategoryLL.visibility = View.GONE
                }
            }

            //tag
            if (mData[position].tags.isNullOrEmpty()) {
                holder.itemView.bilibiliLableLBL.visibility = View.GONE
            } else {
                holder.itemView.bilibiliLableLBL.visibility = View.VISIBLE

                // tags is one comma-separated string. Each piece that split yields becomes an
                // entry of the list handed to the label view, and labels are made non-clickable.
                holder.itemView.bilibiliLableLBL.setLables(mData[position].tags?.split(",")!!
                    .toList(), false)
                holder.itemView.bilibiliLableLBL.setClickLable(false)
            }
        } else {
            holder.itemView.bilibiliTitleTV.setTextColor(Color.parseColor("#333333"))
            holder.itemView.bilibiliTitleTV.maxLines = 2
            holder.itemView.contentView.setTextIsSelectable(false)
            holder.itemView.topicTitleView.visibility = View.GONE

            holder.itemView.examineInfoLayout.visibility = View.GONE
            holder.itemView.openMoreExamineView.visibility = View.GONE

            holder.itemView.sendInfoLayout.visibility = View.VISIBLE
            holder.itemView.bilibiliContentLL.visibility = View.GONE
            holder.itemView.bilibiliLabelAndCategoryLL.visibility = View.GONE
        }

        // The schedule text is shown first. For published posts, updateSentStatus runs later and
        // replaces it with publishTime, or hides the line when publishTime is empty.
        if (mData[position].scheduleStr.isNullOrEmpty()) {
            holder.itemView.timeView.visibility = View.GONE
        } else {
            holder.itemView.timeView.visibility = View.VISIBLE
            holder.itemView.timeView.text = mData[position].scheduleStr
        }

        // Known status codes pick a status icon. Codes 100, 101 and 103 also hide the counters.
        // Codes -1 and -1000 hide the icon and show the failure line only when resultMessage is
        // set. Code '1' is handed to updateSentStatus, and any unknown code hides the icon.
        when (mData[position].pushStatus) {
            "0" -> {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_sending_uncheck)
            }

            "2" -> {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_unsend_uncheck)
            }

            "1" -> {
                updateSentStatus(holder, position)
            }

            "3" -> {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_delete_uncheck)
            }

            "100" -> {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_unexamine_uncheck)
                holder.itemView.interactLayout.visibility = View.GONE
            }

            "101" -> {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_failed_uncheck)

                holder.itemView.interactLayout.visibility = View.GONE
            }

            "-1" -> {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_error_send_uncheck)

                holder.itemView.sendStatusView.visibility = View.GONE
                if (mData[position].resultMessage.isNullOrEmpty()) {
                    holder.itemView.failedReasonLL.visibility = View.GONE
                } else {
                    holder.itemView.failedReasonLL.visibility = View.VISIBLE
                }
                // The text starts with two spaces. Index 0 is drawn as the attention image, and
                // the bold span covers indexes 2 to 5, the four characters right after the spaces.
                holder.itemView.failedReasonIconView.text =
                    SpannableString("  ${mActivity.getString(R.string.error_post)}：${mData[position].resultMessage}").apply {
                        setSpan(
                            ImageSpan(mActivity, R.mipmap.icon_post_attention, DynamicDrawableSpan.ALIGN_CENTER),
                            0,
                            1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            2,
                            6,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
            }
            //未知错误
            "-1000" -> {
                holder.itemView.sendStatusView.visibility = View.GONE
                if (mData[position].resultMessage.isNullOrEmpty()) {
                    holder.itemView.failedReasonLL.visibility = View.GONE
                } else {
                    holder.itemView.failedReasonLL.visibility = View.VISIBLE
                }
                // This has the same layout as the -1 case, but the bold span runs over indexes 2
                // to 7, covering six characters for this status's label.
                holder.itemView.failedReasonIconView.text =
                    SpannableString("  ${mActivity.getString(R.string.unknown_publishing_status)}：${mData[position].resultMessage}").apply {
                        setSpan(
                            ImageSpan(mActivity, R.mipmap.icon_post_attention, DynamicDrawableSpan.ALIGN_CENTER),
                            0,
                            1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            2,
                            8,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
            }

            "102" -> {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_cancel_uncheck)
            }

            "103" -> {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_withdraw)
                holder.itemView.interactLayout.visibility = View.GONE
            }

            "4" -> {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_withdraw)
            }

            else -> {
                holder.itemView.sendStatusView.visibility = View.GONE
            }
        }

        // video and reels both go through bindVideo. image hands the whole post to the picture
        // grid, and any other type hides both media views.
        when (mData[position].contentType) {
            "video" -> {
                bindVideo(holder, position)
            }

            "image" -> {
                holder.itemView.videoLayout.visibility = View.GONE
                holder.itemView.picCl.visibility = View.VISIBLE
                holder.itemView.picCl.setData(mActivity, mData[position], isDetail, isHistory)
            }

            "reels" -> {
                bindVideo(holder, position)
            }

            else -> {
                holder.itemView.videoLayout.visibility = View.GONE
                holder.itemView.picCl.visibility = View.GONE
            }
        }

        // The tap flips the adapter-wide isOpenMore and makes the nested audit list recount its
        // rows. Opening also hides the toggle; the next bind shows it again whenever there are
        // more than five entries.
        holder.itemView.openMoreExamineView.setOnClickListener {
            isOpenMore = !isOpenMore
            if (!isOpenMore) {
                holder.itemView.openMoreExamineView.text = mActivity.getString(R.string.post_arrow_open)
            } else {
                holder.itemView.openMoreExamineView.text = mActivity.getString(R.string.post_arrow_close)
                holder.itemView.openMoreExamineView.visibility = View.GONE
            }
            holder.itemView.examineInfoLayout.adapter?.notifyDataSetChanged()
        }

        // Copies the whole reprint or who-can-watch line, label included, as plain text.
        holder.itemView.bilibiliReprintAddressTV.setOnClickListener {
            val cmb = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText(null, holder.itemView.bilibiliReprintAddressTV.text))
            mActivity.showToast(mActivity.getString(R.string.live_copy_success))
        }

        // The dialog body depends on the platform: desc for GOOGLE and BILIBILI, content for
        // YANGSHIPIN, DOUYIN and TIKTOK, and empty for every other platform. DOUYIN and TIKTOK use
        // the describe title; every other platform uses the introduction title.
        holder.itemView.bilibiliSynopsisDetailTV.setOnClickListener {
            val detailDialog = TextDetailDialog(mActivity)
            detailDialog.setContentText(
                when (mData[position].socialPlatform) {
                    "GOOGLE", "BILIBILI" -> mData[position].desc?.let { it } ?: ""
                    "YANGSHIPIN" -> mData[position].content?.let { it } ?: ""
                    "DOUYIN", "TIKTOK" -> mData[position].content?.let { it } ?: ""
                    else -> ""
                }
            )
            detailDialog.setTitleText(
                when (mData[position].socialPlatform) {
                    "DOUYIN", "TIKTOK" -> mActivity.getString(R.string.describe)
                    else -> mActivity.getString(R.string.live_introduction)
                }
            )
            detailDialog.show()
        }
        // A tap on the synopsis opens the same dialog, except on TikTok, where the line holds the
        // permission summary.
        holder.itemView.bilibiliSynopsisTV.setOnClickListener {
            if(mData[position].socialPlatform != "TIKTOK"){
                holder.itemView.bilibiliSynopsisDetailTV.performClick()
            }
        }

        // A long press copies the synopsis as it is displayed, which may be the trimmed text. It
        // returns false, so the long press is not reported as consumed.
        holder.itemView.bilibiliSynopsisTV.setOnLongClickListener {
            val cmb = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(
                ClipData.newPlainText(
                    null,
                    holder.itemView.bilibiliSynopsisTV.text
                )
            )
            false
        }

        // A new LinearLayoutManager and ExamineInfoAdapter are attached on every bind, but only
        // while the audit section is visible, which happens only in detail mode. The list passed
        // in is the same object stored in mData, including any synthesized entry.
        if (holder.itemView.examineInfoLayout.visibility == View.VISIBLE) {
            holder.itemView.examineInfoLayout.layoutManager = LinearLayoutManager(mActivity)
            holder.itemView.examineInfoLayout.adapter =
                ExamineInfoAdapter(mData[position].auditLogs)
        }


        // The info block collapses only when all five of its children are gone. This check has to
        // run after every visibility change above.
        if (holder.itemView.topicTitleView.visibility == View.GONE && holder.itemView.editorView.visibility == View.GONE && holder.itemView.lineView2.visibility == View.GONE && holder.itemView.examineInfoLayout.visibility == View.GONE && holder.itemView.openMoreExamineView.visibility == View.GONE) {
            holder.itemView.infoLayout.visibility = View.GONE
        } else {
            holder.itemView.infoLayout.visibility = View.VISIBLE
        }

        // Every row gets this listener, but the failure line is only visible for failure or
        // refused-audit states.
        holder.itemView.failedReasonLL.setOnClickListener {
            showFailureReason(holder, position)
        }

        // The divider above the counters follows interactLayout, which status codes 100, 101 and
        // 103 hide.
        if (holder.itemView.interactLayout.visibility == View.GONE) {
            holder.itemView.lineView.visibility = View.GONE
        } else {
            holder.itemView.lineView.visibility = View.VISIBLE
        }

        // The owner receives the account id (empty when it is null) and this adapter, so it can
        // decide whether to call jumpChart.
        holder.itemView.faceLayout.setOnClickListener {
            postCanJumpChart(mData[position].socialAccountId ?: "", this)
        }
    }

    /**
     * Cuts bilibiliSynopsisTV down to i lines and appends s. Example: with i = 5 and the fifth
     * line ending at index 212, getTextEllipsisPosition returns 210, the text becomes its first
     * 210 characters plus s, and the detail link is shown. toString() keeps only the characters,
     * so the colour span set earlier does not survive. A result of 0 or -1 hides the link.
     */
    private fun limitSynopsis(holder: BaseViewHolder, i: Int, s: String) {
        val end = getTextEllipsisPosition(holder, i)
        if (end > 0) {
            holder.itemView.bilibiliSynopsisDetailTV.visibility = View.VISIBLE
            holder.itemView.bilibiliSynopsisTV.text =
                holder.itemView.bilibiliSynopsisTV.text.toString().subSequence(0, end)
                    .toString() + s
        } else {
            holder.itemView.bilibiliSynopsisDetailTV.visibility = View.GONE
        }
    }

    // Builds an intent for the given activity and copies each pair into its extras by value type
    private fun createIntent(cls: Class<*>, vararg pairs: Pair<String, Any?>): Intent {
        val intent = Intent(mActivity, cls)
        for (pair in pairs) {
            // Branch order matters. A String matches the CharSequence case first, and a value that
            // is both Serializable and Parcelable is stored through the Serializable overload. A
            // null value, or a type that no case covers, adds nothing for its key.
            when (val second = pair.second) {
                is Int -> intent.putExtra(pair.first, second)
                is Long -> intent.putExtra(pair.first, second)
                is CharSequence -> intent.putExtra(pair.first, second)
                is String -> intent.putExtra(pair.first, second)
                is Float -> intent.putExtra(pair.first, second)
                is Double -> intent.putExtra(pair.first, second)
                is Char -> intent.putExtra(pair.first, second)
                is Short -> intent.putExtra(pair.first, second)
                is Boolean -> intent.putExtra(pair.first, second)
                is Serializable -> intent.putExtra(pair.first, second)
                is Bundle -> intent.putExtra(pair.first, second)
                is Parcelable -> intent.putExtra(pair.first, second)
                is Array<*> -> when {
                    // Object arrays go through the Serializable overload, whatever their element
                    // type.
                    second.isArrayOf<CharSequence>() -> intent.putExtra(pair.first, second as Serializable)
                    second.isArrayOf<String>() -> intent.putExtra(pair.first, second as Serializable)
                    second.isArrayOf<Parcelable>() -> intent.putExtra(pair.first, second as Serializable)
                }
                is IntArray -> intent.putExtra(pair.first, second)
                is LongArray -> intent.putExtra(pair.first, second)
                is FloatArray -> intent.putExtra(pair.first, second)
                is DoubleArray -> intent.putExtra(pair.first, second)
                is CharArray -> intent.putExtra(pair.first, second)
                is ShortArray -> intent.putExtra(pair.first, second)
                is BooleanArray -> intent.putExtra(pair.first, second)
            }
        }
        return intent
    }

    /**
     * Called only for status '1'. For BILIBILI posts whose bilibiliAuditStatus is not '0', only
     * the audit result is shown: '-1' and '-2' each set their own icon, and '-2' also fills the
     * failure line. Every other post gets its eight counters chosen by oauthUser.source, the sent
     * icon, and publishTime as the time line.
     */
    @SuppressLint("SetTextI18n")
    private fun updateSentStatus(holder: BaseViewHolder, position: Int) {
        // The BILIBILI audit path never fills the counters, so they keep the '-' set at the top of
        // doThings.
        if (mData[position].socialPlatform == "BILIBILI" && mData[position].bilibiliAuditStatus != "0") {
            if (mData[position].bilibiliAuditStatus == "-1") {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_sended_bilibili_examining)
            } else if (mData[position].bilibiliAuditStatus == "-2") {
                holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_sended_bilibili_examine_refuse)

                holder.itemView.failedReasonLL.visibility = View.VISIBLE
                // The message falls back to post_post_returned when the platform gave none. The
                // spans match the -1 status: an image at index 0, and bold over the four
                // characters at indexes 2 to 5.
                holder.itemView.failedReasonIconView.text =
                    SpannableString("  ${mActivity.getString(R.string.post_examine_opinion)}：${if (mData[position].bilibiliAudiErrorMessage.isNullOrEmpty()) mActivity.getString(R.string.post_post_returned) else mData[position].bilibiliAudiErrorMessage}").apply {
                        setSpan(
                            ImageSpan(mActivity, R.mipmap.icon_post_attention, DynamicDrawableSpan.ALIGN_CENTER),
                            0,
                            1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            2,
                            6,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
            }
        } else {
            // Each counter slot reads a different field depending on oauthUser.source (not
            // socialPlatform). Example for an INSTAGRAM video: slots one to seven get totalPlay,
            // favouriteCount, replayCount, shareCount, shareCount, collect and reachCount, and
            // slot eight gets '0'. A field read with !! must be non-null for that source, or
            // binding throws; a field read with ?: '0' shows 0 when missing.
            holder.itemView.favoriteCountView.text = when (mData[position].oauthUser?.source ?: "") {
                "INSTAGRAM" -> {
                    if (mData[position].contentType == "video") {
                        (mData[position].totalPlay ?: "0").formatterNumber()
                    } else {
                        (mData[position].favouriteCount ?: "0").formatterNumber()
                    }
                }

                "WEIBO" -> (mData[position].shareCount ?: "0").formatterNumber()

                "FACEBOOK" -> mData[position].viewCount!!.formatterNumber()

                "BILIBILI" -> if (isDetail) {
                    mData[position].totalPlay!!.formatterNumber()
                } else {
                    mData[position].shareCount!!.formatterNumber()
                }

                "LINKEDIN" -> if (isDetail) {
                    mData[position].totalPlay!!.formatterNumber()
                } else {
                    mData[position].favouriteCount!!.formatterNumber()
                }

                "DOUYIN" -> (mData[position].shareCount ?: "0").formatterNumber()

                else -> mData[position].favouriteCount!!.formatterNumber()
            }

            // Example for DOUYIN: slots one to six get shareCount, favouriteCount, replayCount,
            // totalPlay (read with !!), downloadCount and totalPlay. Slot seven falls to the
            // default shareCount!!.
            holder.itemView.shareCountView.text = when (mData[position].oauthUser?.source ?: "") {
                "INSTAGRAM" -> {
                    if (mData[position].contentType == "video") {
                        (mData[position].favouriteCount ?: "0").formatterNumber()
                    } else {
                        (mData[position].shareCount ?: "0").formatterNumber()
                    }
                }

                "WEIBO" -> (mData[position].replayCount ?: "0").formatterNumber()

                "FACEBOOK" -> mData[position].reachCount!!.formatterNumber()

                "BILIBILI" -> if (isDetail) {
                    mData[position].danmaku!!.formatterNumber()
                } else {
                    mData[position].replayCount!!.formatterNumber()
                }

                "LINKEDIN" -> mData[position].viewCount!!.formatterNumber()

                "DOUYIN" -> (mData[position].favouriteCount ?: "0").formatterNumber()

                "GOOGLE" -> mData[position].dislikeCount!!.formatterNumber()

                else -> mData[position].shareCount!!.formatterNumber()
            }

            holder.itemView.replayCountView.text = when (mData[position].oauthUser?.source ?: "") {
                "INSTAGRAM" -> (mData[position].replayCount ?: "0").formatterNumber()

                "WEIBO" -> (mData[position].favouriteCount ?: "0").formatterNumber()

                "FACEBOOK" -> mData[position].interactionCount.formatterNumber()

                "BILIBILI" -> if (isDetail) {
                    mData[position].replayCount!!.formatterNumber()
                } else {
                    mData[position].favouriteCount!!.formatterNumber()
                }

                "LINKEDIN" -> if (isDetail) {
                    // LinkedIn detail rows show timeWatched exactly as stored, without
                    // formatterNumber.
                    mData[position].timeWatched
                } else {
                    mData[position].replayCount!!.formatterNumber()
                }

                "DOUYIN" -> (mData[position].replayCount ?: "0").formatterNumber()

                else -> mData[position].replayCount!!.formatterNumber()
            }

            // VK appears only in this slot. In every other slot it falls to the default branch.
            holder.itemView.clickCountView.text = when (mData[position].oauthUser?.source ?: "") {
                "INSTAGRAM" -> (mData[position].shareCount ?: "0").formatterNumber()

                "VK" -> mData[position].vkViewsCount!!.formatterNumber()

                "WEIBO" -> (mData[position].viewCount ?: "0").formatterNumber()

                "BILIBILI" -> mData[position].coin!!.formatterNumber()

                "DOUYIN" -> mData[position].totalPlay!!.formatterNumber()

                "GOOGLE" -> mData[position].viewCount!!.formatterNumber()

                else -> mData[position].clicksCount!!.formatterNumber()
            }

            holder.itemView.fifthTypeCountView.text = when (mData[position].oauthUser?.source ?: "") {
                "INSTAGRAM" -> (mData[position].shareCount ?: "0").formatterNumber()

                "FACEBOOK" -> mData[position].favouriteCount!!.formatterNumber()

                "LINKEDIN" -> mData[position].favouriteCount!!.formatterNumber()

                "DOUYIN" -> (mData[position].downloadCount ?: "0").formatterNumber()

                else -> (mData[position].collect ?: "0").formatterNumber()
            }

            holder.itemView.sixthTypeCountView.text = when (mData[position].oauthUser?.source ?: "") {
                "INSTAGRAM" -> (mData[position].collect ?: "0").formatterNumber()

                "FACEBOOK" -> (mData[position].shareCount ?: "0").formatterNumber()

                "LINKEDIN" -> mData[position].replayCount!!.formatterNumber()

                "DOUYIN" -> (mData[position].totalPlay ?: "0").formatterNumber()

                else -> mData[position].favouriteCount!!.formatterNumber()
            }

            holder.itemView.seventhTypeCountView.text = when (mData[position].oauthUser?.source ?: "") {
                "INSTAGRAM" -> mData[position].reachCount!!.formatterNumber()

                "FACEBOOK" -> mData[position].replayCount!!.formatterNumber()

                else -> mData[position].shareCount!!.formatterNumber()
            }

            // Only FACEBOOK fills the eighth slot; every other source shows '0'.
            holder.itemView.eighthTypeCountView.text = when (mData[position].oauthUser?.source ?: "") {
                "FACEBOOK" -> (mData[position].clicksCount ?: "0").formatterNumber()

                else -> "0"
            }

            holder.itemView.sendStatusView.setImageResource(R.mipmap.icon_search_sended_uncheck)

            // This runs after the schedule step in doThings, so for published posts the time line
            // shows publishTime (parsed with sdfX, shown with hmDf), or is hidden when publishTime
            // is empty.
            if (mData[position].publishTime.isNullOrEmpty()) {
                holder.itemView.timeView.visibility = View.GONE
            } else {
                holder.itemView.timeView.visibility = View.VISIBLE
                holder.itemView.timeView.text =
                    hmDf.format(sdfX.parse(mData[position].publishTime))
            }
        }
    }

    /**
     * Builds one or two reason entries for TextDetailDialog. A BILIBILI post with status '1' gets
     * a single entry whose message is the failure line's displayed text, leading spaces and label
     * included. Status '-1000', and any other status, gets resultMessage, plus a second entry with
     * rawResultMessage when that is non-empty.
     */
    private fun showFailureReason(holder: BaseViewHolder, position: Int) {
        val detailDialog = TextDetailDialog(mActivity, true)
        val list = arrayListOf<ReasonInfoEntity>()

        if (mData[position].pushStatus == "1" && mData[position].socialPlatform == "BILIBILI") {
            val title = mActivity.getString(R.string.post_examine_refuse_reason)
            val msg = holder.itemView.failedReasonIconView.text.toString()
            list.add(ReasonInfoEntity(title, "", msg))
        } else if (mData[position].pushStatus == "-1000") {
            // The title is the first two characters of post_detail, so that string must be at
            // least two characters long or substring throws.
            val title =
                (mActivity.getString(R.string.post_detail)).substring(
                    0,
                    2
                )
            val summary = mActivity.getString(R.string.unknown_publishing_status)
            val msg = mData[position].resultMessage.toString()
            list.add(ReasonInfoEntity(title, summary, msg))

            if (mData[position].rawResultMessage.isNullOrEmpty().not()) {
                val title =
                    (mActivity.getString(R.string.post_detail)).substring(
                        0,
                        2
                    )
                val summary = mActivity.getString(R.string.post_detailed_info)
                val msg = mData[position].rawResultMessage.toString()
                list.add(ReasonInfoEntity(title, summary, msg))
            }
        } else {
            val title = mActivity.getString(R.string.post_publish_failure_reason)
            val summary = mActivity.getString(R.string.post_failure_reason)
            val msg = mData[position].resultMessage.toString()
            list.add(ReasonInfoEntity(title, summary, msg))

            if (mData[position].rawResultMessage.isNullOrEmpty().not()) {
                val title = mActivity.getString(R.string.post_publish_failure_reason)
                val summary = mActivity.getString(R.string.post_detailed_info)
                val msg = mData[position].rawResultMessage.toString()
                list.add(ReasonInfoEntity(title, summary, msg))
            }
        }

        detailDialog.setFailureReason(list)
        detailDialog.show()
    }

    /**
     * Sizes the player and its poster, sets the video URL and the poster, and registers the
     * playback listener. contentWidth is the screen width minus 20dp. Example at 1080px width and
     * 3x density: contentWidth is 1020. A 1920x1080 video (scale 1.78) gets full width and height
     * 573. A 1080x1920 video (scale 0.5625) gets maxWidth 680 (1020/3 = 340 in integer division,
     * times 2) and height 1208.
     */
    private fun bindVideo(holder: BaseViewHolder, position: Int) {
        val videoPlayerStandard =
            holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
        val source = mData[position].oauthUser?.source ?: ""
        val contentWidth = ScreenUtils.getScreenWidth(mActivity) - mActivity.dp2px(20F)

        // BILIBILI and YANGSHIPIN are always sized 16:9, with height = contentWidth / 1.7777778.
        // Every other source is sized from its first resource's dimensions.
        if (source != "BILIBILI" && source != "YANGSHIPIN") {
            if (mData[position].resourceInfos.isNullOrEmpty()) {
                videoPlayerStandard.layoutParams =
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.dp2px(188F))
                videoPlayerStandard.posterImageView.layoutParams =
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.dp2px(188F))
            } else {
                // Only the first resource's width and height are used.
                val info = mData[position].resourceInfos!![0]
                // Width and height must be non-empty, non-zero numeric strings. A missing or zero
                // value falls back to a full-width 188dp box, and non-numeric text makes toFloat
                // throw.
                if (info.width != "0" && !info.width.isNullOrEmpty() && info.height != "0" && !info.height.isNullOrEmpty()) {
                    val scale = info.width!!.toFloat() / info.height!!.toFloat()
                    val maxWidth = contentWidth / 3 * 2
                    // Landscape or square video fills the content width. Portrait video is limited
                    // to two thirds of contentWidth, with the height scaled to match.
                    if (scale >= 1F) {
                        videoPlayerStandard.layoutParams =
                            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (contentWidth / scale).toInt())
                        videoPlayerStandard.posterImageView.layoutParams =
                            RelativeLayout.LayoutParams(contentWidth, (contentWidth / scale).toInt())
                    } else {
                        val height = (maxWidth / scale).toInt()
                        videoPlayerStandard.layoutParams = FrameLayout.LayoutParams(maxWidth, height)
                        videoPlayerStandard.posterImageView.layoutParams =
                            RelativeLayout.LayoutParams(maxWidth, height)
                    }
                } else {
                    videoPlayerStandard.layoutParams =
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.dp2px(188F))
                    videoPlayerStandard.posterImageView.layoutParams =
                        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.dp2px(188F))
                }
            }
        } else {
            val thirdWidth = contentWidth / 3
            videoPlayerStandard.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (contentWidth / 1.7777778F).toInt())
            videoPlayerStandard.posterImageView.layoutParams =
                RelativeLayout.LayoutParams(contentWidth, (contentWidth / 1.7777778F).toInt())
        }

        // An empty or null resourcesUrl is replaced in the model by a one-element list holding an
        // empty string. Later [0] reads, here and in setVideoFace, then find an element.
        if (!mData[position].resourcesUrl.isNullOrEmpty()) {
            videoPlayerStandard.setUp(mData[position].resourcesUrl!![0], "")
        } else {
            mData[position].resourcesUrl = arrayListOf("")
            videoPlayerStandard.setUp("", "")
        }

        // TIKTOK and DOUYIN posters are always a snapshot of the video URL, requested through the
        // appended video/snapshot query (t_3000, jpg). BILIBILI, LINKEDIN and YANGSHIPIN use cover
        // when it is present. Every other source goes through setVideoFace.
        when (source) {
            "TIKTOK", "DOUYIN" -> {
                videoFaceShow(
                    videoPlayerStandard.posterImageView,
                    "${mData[position].resourcesUrl!![0]}?x-oss-process=video/snapshot,t_3000,f_jpg,ar_auto"
                )
            }

            "BILIBILI", "LINKEDIN", "YANGSHIPIN" -> {
                if (mData[position].cover.isNullOrEmpty()) {
                    setVideoFace(holder, position)
                } else {
                    videoFaceShow(videoPlayerStandard.posterImageView, mData[position].cover ?: "")
                }
            }

            else -> {
                setVideoFace(holder, position)
            }
        }

        holder.itemView.videoLayout.visibility = View.VISIBLE
        holder.itemView.picCl.visibility = View.GONE

        // The listener captures position as it was at this bind.
        videoPlayerStandard.setOnVideoPlayerStateListener(object :
            MyVideoPlayerView.VideoPlayerStateListener {
            // Records this row as the playing position in AutoPlayUtils and pauses IndexActivity's
            // shared music manager, if there is one.
            override fun onStatePlaying() {
                AutoPlayUtils.setPositionInList(position)
                IndexActivity.mMusicManager?.pause()
            }

            // On leaving full screen, any PostFragment whose current page is a SendPostFragment or
            // an ExamineFragment gets its detail dialog shown again. This only happens when the
            // host is IndexActivity.
            override fun gotoNormalScreen() {
                IndexActivity.setFullScreen(false)
                if (mActivity is IndexActivity) {
                    for (i in mActivity.fragments) {
                        if (i is PostFragment && i.mPresenter.getCurrFragment() is SendPostFragment) {
                            (i.mPresenter.getCurrFragment() as SendPostFragment).showDetailDialog()
                        } else if (i is PostFragment && i.mPresenter.getCurrFragment() is ExamineFragment) {
                            (i.mPresenter.getCurrFragment() as ExamineFragment).showDetailDialog()
                        }
                    }
                }
            }

            // This mirrors gotoNormalScreen: it marks full screen and hides the same detail
            // dialogs.
            override fun setScreenFullscreen() {
                IndexActivity.setFullScreen(true)

                if (mActivity is IndexActivity) {
                    for (i in mActivity.fragments) {
                        if (i is PostFragment && i.mPresenter.getCurrFragment() is SendPostFragment) {
                            (i.mPresenter.getCurrFragment() as SendPostFragment).hideDetailDialog()
                        } else if (i is PostFragment && i.mPresenter.getCurrFragment() is ExamineFragment) {
                            (i.mPresenter.getCurrFragment() as ExamineFragment).hideDetailDialog()
                        }
                    }
                }
            }

            // Always reports the click as handled.
            override fun onClick(view: View?): Boolean {
                return true
            }
        })
    }

    /**
     * Uses the first resource's snapshotUrl when there is one. Otherwise it requests a snapshot of
     * the first resourcesUrl entry through the same query as bindVideo, and that fallback needs
     * resourcesUrl to be non-null and non-empty.
     */
    private fun setVideoFace(
        holder: BaseViewHolder,
        position: Int
    ) {
        val videoPlayerStandard =
            holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
        val resourceInfos = mData[position].resourceInfos
        if (resourceInfos.isNullOrEmpty() || resourceInfos[0]?.snapshotUrl.isNullOrEmpty()) {
            videoFaceShow(
                videoPlayerStandard.posterImageView,
                "${(mData[position].resourcesUrl!![0])}?x-oss-process=video/snapshot,t_3000,f_jpg,ar_auto"
            )
        } else {
            videoFaceShow(
                videoPlayerStandard.posterImageView,
                resourceInfos[0]?.snapshotUrl ?: ""
            )
        }
    }

    /**
     * Clears any earlier Glide request on the recycled view, then loads path centre-cropped, with
     * the default video image shown while loading and on failure.
     */
    private fun videoFaceShow(
        iv: ImageView,
        path: String
    ) { Glide.with(mActivity).clear(iv)
        Glide.with(mActivity).load(path)
            .error(R.mipmap.icon_default_video)
            .placeholder(R.mipmap.icon_default_video)
            .centerCrop().into(iv)
    }

    /**
     * Keeps this class's mData pointing at the list the base adapter now holds, because doThings
     * and the helpers index mData directly.
     */
    fun refreshAdapter(mData: ArrayList<MineListDataEntity>) {
        this.mData = mData
        super.refreshAdapter(mData)
    }

    /**
     * Looks up the account with this id in IndexActivity.oAuthInfoChartListData; when there is no
     * list or no match, nothing happens. On a match it opens OauthChartActivity with a weekly
     * period running from dateString(-7) to dateString(-1), the seven days ending yesterday.
     */
    fun jumpChart(id: String) {
        IndexActivity.oAuthInfoChartListData?.data?.find {
            it.id == id
        }?.let {
            mActivity.startActivity(
                createIntent(
                    OauthChartActivity::class.java,
                    "data" to it,
                    "period" to "week",
                    "calendarStartTime" to dateString(-7),
                    "calendarEndTime" to dateString(-1)
                )
            )
        }
    }

    /**
     * Returns the current date in the fixed GMT-7 zone, shifted by i days, as year-month-day with
     * zero padding. Calendar.MONTH counts from zero, hence the + 1: month index 2 prints as 03,
     * and day 5 prints as 05. Calendar.add rolls over month and year boundaries.
     */
    private fun dateString(i: Int): CharSequence {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-7"))
        calendar.add(Calendar.DATE, i)
        val month = calendar[Calendar.MONTH] + 1
        val date =
            "${calendar[Calendar.YEAR]}-${(if (month >= 10) month.toString() else "0$month")}-${
                (if (calendar[Calendar.DAY_OF_MONTH] >= 10) calendar[Calendar.DAY_OF_MONTH].toString() else "0${calendar[Calendar.DAY_OF_MONTH]}")
            }"
        return date
    }

    /**
     * Lists the audit entries of one post. Its own mData shadows the outer list. As an inner class
     * it reads the outer isOpenMore, oldDf and mClickReasonDecViewListener.
     */
    inner class ExamineInfoAdapter(
        val mData: ArrayList<PostAuditLogsEntity>?
    ) : BaseRecyclerViewAdapter(mData) {

        override fun getLayoutResource(): Int {
            return R.layout.item_examine_info
        }

        /**
         * While the outer isOpenMore is false, a list longer than five entries is cut to its first
         * five; otherwise every entry is shown. Example: eight entries give 5 while collapsed and
         * 8 once opened, and a null list gives 0.
         */
        override fun getItemCount(): Int {
            return if ((mData?.size ?: 0) > 5 && !isOpenMore) {
                5
            } else {
                mData?.size ?: 0
            }
        }

        @SuppressLint("SetTextI18n")
        override fun doThings(holder: BaseViewHolder, position: Int) {
            // The reason link starts hidden, and only operate '0' with a non-empty rejectionReason
            // shows it again.
            holder.itemView.examineDecView.visibility = View.GONE
            // getItemCount returns 0 for a null list, so the !! here is only reached when the list
            // exists.
            holder.itemView.examineNameView.text = mData!![position].auditor
            // auditTime is expected in oldDf's ISO-8601 pattern (as createdTime, which stands in for
            // it when a post has no audit log) and is re-shown in hmDf form.
            holder.itemView.examineDateView.text = oldDf.parse(mData[position].auditTime)?.let {
                hmDf.format(it)
            }
            // Any non-empty userDelete value shows the type marker.
            if (mData[position].userDelete.isNullOrEmpty()) {
                holder.itemView.examineInfoTypeView.visibility = View.GONE
            } else {
                holder.itemView.examineInfoTypeView.visibility = View.VISIBLE
            }
            holder.itemView.examineView.text = mData[position].operationMsg
            // operate picks the status colour: '0' is red, with the optional reason link and
            // divider; '1' is blue and '2' is green, both hiding the divider. Any other value
            // changes neither colour nor divider.
            when (mData[position].operate) {
                "0" -> {
                    if (mData[position].rejectionReason.isNullOrEmpty()) {
                        holder.itemView.examineDecView.visibility = View.GONE
                        holder.itemView.examineInfoLineView.visibility = View.GONE
                    } else {
                        holder.itemView.examineDecView.visibility = View.VISIBLE
                        holder.itemView.examineInfoLineView.visibility = View.VISIBLE
                    }
                    holder.itemView.examineView.setTextColor(Color.parseColor("#F56C6C"))
                }

                "1" -> {
                    holder.itemView.examineView.setTextColor(Color.parseColor("#45B0EE"))
                    holder.itemView.examineInfoLineView.visibility = View.GONE
                }

                "2" -> {
                    holder.itemView.examineView.setTextColor(Color.parseColor("#64C42D"))
                    holder.itemView.examineInfoLineView.visibility = View.GONE
                }
            }

            // Passes the reason to the outer listener, with an absent reason sent as an empty
            // string.
            holder.itemView.examineDecView.setOnClickListener {
                mClickReasonDecViewListener?.onClick(mData[position].rejectionReason ?: "")
            }
        }
    }

    /**
     * Returns -1 when the text fits within maxLine lines. Otherwise it returns the index two
     * characters before the end of line maxLine - 1. Example: with maxLine 5 and a seven-line
     * layout whose fifth line ends at 212, the result is 210.
     */
    private fun getTextEllipsisPosition(holder: BaseViewHolder, maxLine: Int): Int {
        var ellipsisPosition = -1
        val textPaint = holder.itemView.bilibiliSynopsisTV.paint
        var staticLayout: StaticLayout? = null
        // Layout is measured against the view's current width less its padding (0 until the view
        // has been laid out, or while it is gone). This is why callers run it inside post {}.
        staticLayout = StaticLayout.Builder.obtain(holder.itemView.bilibiliSynopsisTV.text, 0, holder.itemView.bilibiliSynopsisTV.text.length, textPaint, (holder.itemView.bilibiliSynopsisTV.width - holder.itemView.bilibiliSynopsisTV.totalPaddingLeft - holder.itemView.bilibiliSynopsisTV.totalPaddingRight).coerceAtLeast(0)).build()
        if (staticLayout.lineCount > maxLine) {
            Log.e(
                "TAG",
                "11  staticLayout.lineCount =" + staticLayout.lineCount + "  maxLine=" + maxLine
                        + "   staticLayout.getLineEnd(maxLine-1)=" + staticLayout.getLineEnd(maxLine - 1)
            )
            // getLineEnd takes a zero-based line index, so maxLine - 1 is the last line that is
            // kept.
            ellipsisPosition =
                staticLayout.getLineEnd(maxLine - 1) - 2
        }
        return ellipsisPosition
    }

    /**
     * 通过 layout 的EllipsisCount 属性 判断是否显示更多按钮
     */
    private fun isShowBilibiliSynopsisEllipsis(holder: BaseViewHolder): Boolean {
        // Reads the view's current layout. Before the first layout pass the layout is null and the
        // result is false; after that, the result is true only when the last line has ellipsized
        // characters.
        val textView = holder.itemView.bilibiliSynopsisTV
        val layout = textView.layout
        if (layout != null) {
            val lines = textView.layout.lineCount
            Log.e("TAG", "isShowBilibiliSynopsisEllipsis lines=$lines")
            if (lines > 0) {
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    Log.e(
                        "TAG",
                        "isShowBilibiliSynopsisEllipsis layout.getEllipsisCount(lines - 1)=" +
                                layout.getEllipsisCount(lines - 1)
                    )
                    return true
                }
            }
        }
        return false
    }

}
