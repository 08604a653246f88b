/*
 * Binds each post awaiting fast review into a recycled row: author header, per-platform text
 * blocks, tags, image or video media, a nested audit-log list, and pass and refuse buttons. The
 * pass and refuse buttons report the row position to listeners registered by the host screen.
 * doThings first resets the shared views, then fills the common fields. It then lets the block
 * handed to setOauthSource show the sections each platform needs, and lays out media by
 * contentType. Rows are recycled, so most views get an explicit visibility on every bind, and the
 * nested ExamineInfoAdapter is recreated per bind with its own expand flag, toggled by the row's
 * open-more control.
 */
package com.solrobex.review.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.PostAuditLogsEntity
import com.solrobex.detail.TextDetailDialog
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.review.fast.FastReviewPostActivity
import com.solrobex.utils.hmDf
import com.solrobex.utils.sdfX
import com.solrobex.utils.setOauthSource
import com.solrobex.widget.LineBreakLayout
import com.solrobex.widget.MoreHtmlSpannableCustomLinkMovementMethod
import com.solrobex.widget.MoreHtmlSpannableTextView
import com.solrobex.widget.MyVideoPlayerView
import com.solrobex.widget.PostImageLayout
import com.luck.picture.lib.tools.ScreenUtils

/**
 * Keeps its own reference to the post list next to the one given to the base adapter, so
 * refreshAdapter has to update both. The three nullable listener fields are set after construction
 * and read only when a button is tapped, so a tap before registration does nothing.
 */
class FastReviewPostAdapter :
    BaseRecyclerViewAdapter {

    /**
     * Receives the rejection reason when an audit entry's reason row is tapped; it is invoked from
     * the inner ExamineInfoAdapter, which can reach this field because it is an inner class.
     */
    private var mClickReasonDecViewListener: ClickReasonDecViewListener? = null
    /**
     * The pass and refuse listeners receive the adapter position captured when the row was bound;
     * while either is null, its button has no effect.
     */
    private var mPassClickListener: PassClickListener? = null
    private var mRefuseClickListener: RefuseClickListener? = null
    /**
     * The list that doThings and setVideoFace index by position; refreshAdapter replaces it
     * together with the base adapter's copy.
     */
    var mData: List<MineListDataEntity>
    lateinit var mActivity: FastReviewPostActivity

    /**
     * Hands the same list to the base adapter and also stores it here; mActivity supplies strings,
     * dialogs, the Glide context and the screen width used for video sizing.
     */
    constructor(mData: List<MineListDataEntity>, mActivity: FastReviewPostActivity) : super(mData) {
        this.mData = mData
        this.mActivity = mActivity
    }

    /**
     * One row layout holds the views for every platform; doThings decides per bind which of them
     * are visible.
     */
    override fun getLayoutResource(): Int = R.layout.adapter_fast_review_post

    /**
     * Reads mData[position] afresh in every step and inside every listener, so listeners act on
     * the entity at the bound position rather than on a captured copy. Order matters: generic
     * sections are reset first, and later steps such as the topic row and the platform block
     * override visibility that earlier steps chose.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Content starts visible on every bind; later steps hide it again, for example for empty
        // content, INSTAGRAM, BILIBILI and GOOGLE.
        holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).visibility =
            View.VISIBLE
        // With no username the username view is hidden and both click listeners are cleared, so a
        // recycled row does not keep a toast for a previous author.
        if (mData[position].oauthUser?.username.isNullOrEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).visibility =
                View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).setOnClickListener(null)
            holder.itemView.findViewById<AppCompatTextView>(R.id.nicknameView).setOnClickListener(null)
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).visibility =
                View.VISIBLE
            // The toast joins nickname and handle, e.g. nickname X and username x1 give "X @x1"; a
            // null nickname is printed as "null" by Kotlin string templates.
            holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).setOnClickListener {
                showToast(
                    mActivity, "${mData[position].oauthUser?.nickname} @${mData[position].oauthUser?.username}"
                )
            }
            // The nickname forwards to the username view's listener through callOnClick, so both
            // views show the same toast.
            holder.itemView.findViewById<AppCompatTextView>(R.id.nicknameView).setOnClickListener {
                holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView)
                    .callOnClick()
            }

        }

        // YANGSHIPIN applies the empty-content check to the topic row instead of the content view;
        // every other platform toggles the content view on content.
        if (mData[position].socialPlatform != "YANGSHIPIN") {
            if (mData[position].content.isNullOrEmpty()) {
                holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).visibility =
                    View.GONE
            } else {
                holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).visibility =
                    View.VISIBLE
                // The DOUYIN more text pairs with the value 3 that the limitTextViewString call
                // below passes only for DOUYIN.
                if (mData[position].socialPlatform == "DOUYIN") {
                    //添加抖音更多文本
                    holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView)
                        .mMoreViewText = "... 更多 >"
                }
            }

        } else {
            // This choice is overwritten further down, where the YANGSHIPIN branch of sb always
            // hides the topic row.
            if (mData[position].content.isNullOrEmpty()) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.topicTitleView).visibility =
                    View.GONE
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.topicTitleView).visibility =
                    View.VISIBLE
            }
        }
        if (mData[position].copyright == "2") {//B站转载 显示
            holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliReprintAddressTV).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliReprintAddressTV).apply {
                this.text = with(
                    SpannableString(
                        mActivity.getString(R.string.post_reprint) + "：" + mData[position].copySource,
                    )
                ) {
                    //截取一段字符
                    val span = ForegroundColorSpan(
                        Color.parseColor("#333333")
                    )
                    this.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    this
                }
            }
        } else if (mData[position].socialPlatform == "TIKTOK") {
            // TikTok rows reuse the reprint view to show who can view the video and hide the
            // detail link. privacy_level maps PUBLIC_TO_EVERYONE, SELF_ONLY and
            // MUTUAL_FOLLOW_FRIENDS to labels; any other value leaves only the prefix.
            holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliReprintAddressTV).apply {
                visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV).visibility =
                    View.GONE
                this.text = with(
                    SpannableString(
                        "谁可观看：" + when (mData[position].privacy_level) {
                            "PUBLIC_TO_EVERYONE" -> {
                                "公开/粉丝"
                            }

                            "SELF_ONLY" -> {
                                "仅自己"
                            }

                            "MUTUAL_FOLLOW_FRIENDS" -> {
                                "好友"
                            }

                            else -> ""
                        },
                    )
                ) {
                    //截取一段字符
                    val span = ForegroundColorSpan(
                        Color.parseColor("#333333")
                    )
                    // The prefix "谁可观看：" is five characters long, so the span from 0 to 5 colors
                    // exactly the prefix and not the mapped value.
                    this.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    this
                }
            }
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliReprintAddressTV).visibility =
                View.GONE
        }
        // Builds a new dialog on each tap. The text is chosen by platform: desc for BILIBILI and
        // GOOGLE, content for YANGSHIPIN, DOUYIN and TIKTOK, and an empty string for any other
        // platform or a null field.
        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV)
            .setOnClickListener {
                val dialog = TextDetailDialog(mActivity)
                dialog.setContentText(
                    when (mData[position].socialPlatform) {
                        "BILIBILI", "GOOGLE" -> {//说明
                            mData[position].desc
                        }

                        "YANGSHIPIN", "DOUYIN", "TIKTOK" -> {
                            mData[position].content
                        }

                        else -> {

                            ""

                        }
                    } ?: ""
                )
                // DOUYIN and TIKTOK title the dialog with describe; every other platform uses
                // live_introduction, including GOOGLE, although its synopsis label uses describe.
                dialog.setTitleText(
                    if (mData[position].socialPlatform == "DOUYIN" || mData[position].socialPlatform == "TIKTOK")
                        mActivity.getString(R.string.describe)
                    else
                        mActivity.getString(R.string.live_introduction)
                )
                dialog.show()
            }
        // Tapping the synopsis runs the detail view's listener through performClick, which calls
        // the listener directly, so the full text opens even while the detail link is hidden.
        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).setOnClickListener {
            holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV)
                .performClick()
        }
        // A long press copies the synopsis text, label prefix included, to the clipboard.
        // Returning false leaves the long press unconsumed, so the framework can still deliver the
        // normal click on release and open the detail dialog.
        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV)
            .setOnLongClickListener {
                val cm: ClipboardManager =
                    mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData =
                    ClipData.newPlainText(null, holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).text)
                cm.setPrimaryClip(mClipData)
                false
            }
        //pushType now:立即发送  schedule:定时发送
        if (mData[position].pushType == "now") {
            // Immediate posts show neither the status icon nor the time; a pushType other than now
            // or schedule leaves both views as a previous bind left them.
            holder.itemView.findViewById<AppCompatImageView>(R.id.sendStatusView).visibility =
                View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).visibility = View.GONE
        }
        else if (mData[position].pushType == "schedule") {//设置定时发送的时间
            //发送状态
            holder.itemView.findViewById<AppCompatImageView>(R.id.sendStatusView).visibility =
                View.VISIBLE
            // Scheduled posts always show the timing icon; the time text appears only when
            // scheduleStr is non-empty.
            holder.itemView.findViewById<AppCompatImageView>(R.id.sendStatusView)
                .setImageResource(R.mipmap.icon_send_timing)
            if (mData[position].scheduleStr.isNullOrEmpty()) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).visibility =
                    View.GONE
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).visibility =
                    View.VISIBLE
                //发送时间
                holder.itemView.findViewById<AppCompatTextView>(R.id.timeView)
                    .setText(mData[position].scheduleStr)
            }

        }
        //创建时间
        holder.itemView.findViewById<AppCompatTextView>(R.id.createTimeView).text =
            hmDf.format(sdfX.parse(mData[position].createdTime)) + "创建"

        // Fixed arrangement for the review list: send info is hidden, the info area and the audit
        // list are shown, and the menu and editor controls are hidden. These are set on every bind
        // because the row layout is shared.
        holder.itemView.findViewById<LinearLayoutCompat>(R.id.sendInfoLayout).visibility =
            View.GONE
        holder.itemView.findViewById<LinearLayoutCompat>(R.id.infoLayout).visibility = View.VISIBLE
        holder.itemView.findViewById<RecyclerView>(R.id.examineInfoLayout).visibility =
            View.VISIBLE
        // The divider and the open-more control depend on auditLogs. The control appears only
        // above five entries, matching ExamineInfoAdapter's collapsed cap: 6 logs show it, 5 do
        // not.
        holder.itemView.findViewById<View>(R.id.lineView2).visibility =
            if (mData[position].auditLogs.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.findViewById<AppCompatTextView>(R.id.openMoreExamineView).visibility =
            if (mData[position].auditLogs.isNullOrEmpty()) View.GONE else {
                if (mData[position].auditLogs!!.size > 5) View.VISIBLE else View.GONE
            }
        // Resets the toggle label to its collapsed text, because a new, collapsed
        // ExamineInfoAdapter is attached further down on every bind.
        holder.itemView.findViewById<AppCompatTextView>(R.id.openMoreExamineView)
            .setText(mActivity.getString(R.string.post_arrow_open))
        holder.itemView.findViewById<AppCompatImageView>(R.id.moreSelectIV).visibility = View.GONE
        holder.itemView.findViewById<AppCompatTextView>(R.id.editorView).visibility = View.GONE


        // sb is the body text for contentView: hyperTopicTitle for YANGSHIPIN, which hides the
        // topic row, and hyperTextContent for every other platform. For those platforms the topic
        // row is limited to one line, with a bold span over its first three characters.
        val sb: String? = if (mData[position].socialPlatform == "YANGSHIPIN") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.topicTitleView).visibility =
                View.GONE
            mData[position].hyperTopicTitle
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.topicTitleView).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.topicTitleView).maxLines = 1

            holder.itemView.findViewById<AppCompatTextView>(R.id.topicTitleView).text =
                with(
                    SpannableString(
                        mActivity.getString(R.string.send_post_topic) + "：" + mData[position].topicTitle,
                    )
                ) {
                    //截取一段字符
                    val span = StyleSpan(Typeface.BOLD)
                    this.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    this
                }
            mData[position].hyperTextContent
        }

        // Renders sb into the content view, and a null body becomes an empty string. The empty
        // second argument is where the INSTAGRAM branch passes the nickname; DOUYIN passes 3 and
        // the others pass -1.
        holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).limitTextViewString(
            20f,
            "",
            sb ?: "",
            holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView),
            {
            },
            if (mData[position].socialPlatform == "DOUYIN") 3 else -1,
            "#000000",
            false,
            false
        )
        holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).movementMethod =
            with(MoreHtmlSpannableCustomLinkMovementMethod()) {
                this.getInstance()
            }

        // The editor label is filled even though editorView stays hidden on this screen.
        holder.itemView.findViewById<AppCompatTextView>(R.id.editorView).text =
            mActivity.getString(R.string.draft_edit) + "：${mData[position].editorNickName}"


        // With an author, the nickname and avatar are shown and the platform badge is made
        // visible. The default face drawable is both placeholder and error image, so a missing or
        // failing avatar shows it.
        if (mData[position].oauthUser != null) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nicknameView).text =
                mData[position].oauthUser?.nickname ?: ""
            Glide.with(mActivity).load(mData[position].oauthUser?.avatar ?: "").circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.faceView))
            holder.itemView.findViewById<AppCompatImageView>(R.id.typeView).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nicknameView).text = ""
            // Loading an empty path still goes through Glide into the face view, which replaces
            // any request still pending on this recycled view with the default face.
            Glide.with(mActivity).load("").circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.faceView))
            holder.itemView.findViewById<AppCompatImageView>(R.id.typeView).visibility = View.GONE
        }
        // "团队：" is three characters long, so the bold span from 0 to 3 covers exactly that prefix
        // before teamName.
        holder.itemView.findViewById<AppCompatTextView>(R.id.sendTeamName).text = with(
            SpannableString(
                "团队：" + mData[position].teamName,
            )
        ) {

            val span = StyleSpan(Typeface.BOLD)
            this.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this
        }
        // Hidden by default; only the TIKTOK branch shows the info icon and wires it to
        // hintDialog.
        holder.itemView.findViewById<AppCompatImageView>(R.id.attentionView).visibility =
            View.GONE


        // All platform sections start hidden so that a recycled row keeps no blocks from another
        // platform; the platform block below shows again what its platform needs.
        holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.insContentView).visibility =
            View.GONE
        holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliContentLL).visibility =
            View.GONE
        holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliLabelAndCategoryLL).visibility =
            View.GONE
        holder.itemView.findViewById<LinearLayoutCompat>(R.id.douyinLocationLL).visibility =
            View.GONE
        //头像类型
        setOauthSource(
            mData[position].socialPlatform ?: "",
            holder.itemView.findViewById<AppCompatImageView>(R.id.typeView),
            0
        ) {
            // Per-platform layout lives in the block passed to setOauthSource together with the
            // badge view; platforms without a case here, such as LINKEDIN, keep the defaults set
            // above.
            when (mData[position].socialPlatform) {
                "INSTAGRAM" -> {
                    holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).visibility =
                        View.GONE
                    // Instagram text goes to a separate view, with the nickname as prefix and
                    // hyperTextContent as body. The empty check below tests content, so an empty
                    // content hides the view even when hyperTextContent has text.
                    holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.insContentView).visibility =
                        View.VISIBLE
                    //ins显示正常的短文，无折叠功能 加上用户名
                    holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.insContentView).limitTextViewString(
                        20f,
                        mData[position].oauthUser?.nickname ?: "",
                        mData[position].hyperTextContent ?: "",
                        holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.insContentView),
                        {},
                        -1,
                        "#000000",
                        false,
                        false
                    )
                    holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.insContentView).movementMethod =
                        with(MoreHtmlSpannableCustomLinkMovementMethod()) {
                            this.getInstance()
                        }
                    //ins没有文本的时候隐藏
                    if (mData[position].content.isNullOrEmpty()) {
                        holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.insContentView).visibility =
                            View.GONE
                    }
                    // Sets the Instagram badge image on the type view after setOauthSource has
                    // received it.
                    holder.itemView.findViewById<AppCompatImageView>(R.id.typeView)
                        .setImageResource(R.mipmap.icon_ins)
                }

                "YANGSHIPIN" -> {
                    // YANGSHIPIN shows categoryName under the classify label, with the same
                    // three-character color span as the other labels.
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliCategoryTV).text =
                        with(
                            SpannableString(
                                mActivity.getString(R.string.classify) + "：" +
                                        "${mData[position].categoryName}",
                            )
                        ) {
                            //截取一段字符
                            val span = ForegroundColorSpan(
                                Color.parseColor("#333333")
                            )
                            this.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            this
                        }
                    // A null or empty content hides the synopsis; the content is used as the
                    // synopsis text.
                    if (mData[position].content.isNullOrEmpty()) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).visibility =
                            View.GONE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV).visibility =
                            View.GONE
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).text =
                            with(
                                SpannableString(
                                    mActivity.getString(R.string.live_introduction) + "：" +
                                            "${mData[position].content}",
                                )
                            ) {
                                //截取一段字符
                                val span = ForegroundColorSpan(
                                    Color.parseColor("#333333")
                                )
                                this.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                                this
                            }
                        // Posted so that the check runs after layout; before the first layout the
                        // TextView has no layout, and isShowBilibiliSynopsisEllipsis returns
                        // false. The detail link appears only when the last line is ellipsized.
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV)
                            .post {
                                if (isShowBilibiliSynopsisEllipsis(holder)) {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV).visibility =
                                        View.VISIBLE
                                } else {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV).visibility =
                                        View.GONE
                                }
                            }
                    }
                    holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliLabelAndCategoryLL).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliContentLL).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliTitleTV).visibility =
                        View.GONE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliReprintAddressTV).visibility =
                        View.GONE
                }

                "TIKTOK" -> {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliTitleTV).visibility =
                        View.GONE
                    // s describes the disclosure toggles: both true give the combined label, a
                    // single true gives its own label, and neither gives "无".
                    val s = when {
                        mData[position].brand_content_toggle && mData[position].brand_organic_toggle -> {
                            "你的品牌、品牌内容"
                        }

                        mData[position].brand_content_toggle -> {
                            "品牌内容"

                        }

                        mData[position].brand_organic_toggle -> {
                            "你的品牌"
                        }

                        else -> {
                            "无"
                        }

                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliCategoryTV).text =
                        with(
                            SpannableString(
                                "披露作品内容：$s",
                            )
                        ) {
                            //截取一段字符
                            val span = ForegroundColorSpan(
                                Color.parseColor("#333333")
                            )
                            // "披露作品内容：" is seven characters long, so the span from 0 to 7 covers
                            // exactly the prefix.
                            this.setSpan(span, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            this
                        }
                    if (s.isEmpty()) {
                        holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliLabelAndCategoryLL).visibility =
                            View.GONE
                    } else {
                        holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliLabelAndCategoryLL).visibility =
                            View.VISIBLE
                    }
                    // s1 names what stays allowed, testing the widest combination first. For
                    // example, disable_comment false, disable_duet true and disable_stitch false
                    // fail the first two tests and give "允许评论、拼接". All three disabled give the
                    // last text.
                    val s1 =
                        if (!mData[position].disable_comment && !mData[position].disable_duet && !mData[position].disable_stitch) {
                            "允许评论、合拍、拼接"
                        } else if (!mData[position].disable_comment && !mData[position].disable_duet) {
                            "允许评论、合拍"
                        } else if (!mData[position].disable_comment && !mData[position].disable_stitch) {
                            "允许评论、拼接"
                        } else if (!mData[position].disable_duet && !mData[position].disable_stitch) {
                            "允许合拍、拼接"
                        } else if (!mData[position].disable_comment) {
                            "允许评论"
                        } else if (!mData[position].disable_duet) {
                            "允许合拍"
                        } else if (!mData[position].disable_stitch) {
                            "允许拼接"
                        } else {
                            "不允许评论、合拍、拼接"
                        }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).text =
                        with(
                            SpannableString(
                                "视频隐私：$s1",
                            )
                        ) {
                            //截取一段字符
                            val span = ForegroundColorSpan(
                                Color.parseColor("#333333")
                            )
                            // "视频隐私：" is five characters long, so the span from 0 to 5 covers
                            // exactly the prefix.
                            this.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            this
                        }
                    // The info icon opens hintDialog, which the lazy property builds on the first
                    // tap and reuses afterwards.
                    holder.itemView.findViewById<AppCompatImageView>(R.id.attentionView)
                        .setOnClickListener {
                            hintDialog.show()
                        }
                    if (s1.isEmpty()) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.attentionView).visibility =
                            View.GONE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).visibility =
                            View.GONE
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.attentionView).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).visibility =
                            View.VISIBLE
                    }
                    // The content block stays visible if either of its rows is visible; here the
                    // reprint view holds the who-can-view text and the synopsis view holds the
                    // privacy text.
                    if (holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliReprintAddressTV).visibility == View.GONE && holder.itemView.findViewById<AppCompatTextView>(
                            R.id.bilibiliSynopsisTV
                        ).visibility == View.GONE
                    ) {
                        holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliContentLL).visibility =
                            View.GONE
                    } else {
                        holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliContentLL).visibility =
                            View.VISIBLE
                    }
                }

                "DOUYIN" -> {
                    // The location row appears only with a non-empty poiName; otherwise the
                    // earlier reset keeps it hidden.
                    if (!mData[position].poiName.isNullOrEmpty()) {
                        holder.itemView.findViewById<LinearLayoutCompat>(R.id.douyinLocationLL).visibility =
                            View.VISIBLE

                        holder.itemView.findViewById<AppCompatTextView>(R.id.locationNameTV).text =
                            mData[position].poiName//地址
                    }

                }

                "BILIBILI" -> {
                    // BILIBILI shows typeName under the subregion label and uses desc as the
                    // synopsis.
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliCategoryTV).text =
                        with(
                            SpannableString(
                                mActivity.getString(R.string.post_subregion) + "：" +
                                        "${mData[position].typeName}",
                            )
                        ) {
                            //截取一段字符
                            val span = ForegroundColorSpan(
                                Color.parseColor("#333333")
                            )
                            this.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            this
                        }
                    if (mData[position].desc.isNullOrEmpty()) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).visibility =
                            View.GONE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV).visibility =
                            View.GONE
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).text =
                            with(
                                SpannableString(
                                    mActivity.getString(R.string.live_introduction) + "：" +
                                            "${mData[position].desc}",
                                )
                            ) {
                                //截取一段字符
                                val span = ForegroundColorSpan(
                                    Color.parseColor("#333333")
                                )
                                this.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                                this
                            }
                        // After layout, getTextEllipsisPosition measures the synopsis at the
                        // view's width. Beyond five lines the text is cut and " ..." is appended,
                        // and the detail link then opens the full desc.
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV)
                            .post {
                                //超过5行时截断并显示详情入口
                                val endPosition = getTextEllipsisPosition(holder, 5)
                                if (endPosition > 0) {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV).visibility =
                                        View.VISIBLE
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).text =
                                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).text.toString()
                                            .substring(0, endPosition) + " ..."
                                } else {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV).visibility =
                                        View.GONE
                                }
                            }
                    }

                    // BILIBILI shows content in the title view instead of the content view,
                    // together with the label/category row and the content block.
                    holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).visibility =
                        View.GONE
                    holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliContentLL).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliLabelAndCategoryLL).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliTitleTV).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliTitleTV).text =
                        mData[position].content
                }

                "GOOGLE" -> {
                    // GOOGLE hides the content view and uses desc under the describe label as the
                    // synopsis, with the same five-line cut as BILIBILI.
                    holder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).visibility =
                        View.GONE
                    if (mData[position].desc.isNullOrEmpty()) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).visibility =
                            View.GONE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV).visibility =
                            View.GONE
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).text =
                            with(
                                SpannableString(
                                    mActivity.getString(R.string.describe) + "：" +
                                            "${mData[position].desc}",
                                )
                            ) {
                                //截取一段字符
                                val span = ForegroundColorSpan(
                                    Color.parseColor("#333333")
                                )
                                this.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                                this
                            }
                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV)
                            .post {
                                //超过5行时截断并显示详情入口
                                val endPosition = getTextEllipsisPosition(holder, 5)
                                if (endPosition > 0) {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV).visibility =
                                        View.VISIBLE
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).text =
                                        holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).text.toString()
                                            .substring(0, endPosition) + " ..."
                                } else {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV).visibility =
                                        View.GONE
                                }
                            }
                    }

                    // GOOGLE shows the content block and videoTitle as the title but hides the
                    // label/category row.
                    holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliContentLL).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliLabelAndCategoryLL).visibility =
                        View.GONE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliTitleTV).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliTitleTV).text =
                        mData[position].videoTitle
                }


            }

        }

        // Tags arrive as one comma-separated string, for example "a,b,c" gives three labels. A
        // null or empty string hides the tag layout, and the labels are set not to react to taps.
        val tags = mData[position].tags
        val splitList = tags?.split(",")
        if (tags.isNullOrEmpty() || splitList.isNullOrEmpty() || splitList.size <= 0) {
            holder.itemView.findViewById<LineBreakLayout>(R.id.bilibiliLableLBL).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<LineBreakLayout>(R.id.bilibiliLableLBL).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LineBreakLayout>(R.id.bilibiliLableLBL)
                .setLables(splitList.toList(), true)
            holder.itemView.findViewById<LineBreakLayout>(R.id.bilibiliLableLBL).setClickLable(false)
        }
        // contentType picks the media view: "image" shows the image grid, "video" and "reels" show
        // the player, and any other value hides both.
        when (mData[position].contentType) {
            "image" -> {
                holder.itemView.findViewById<FrameLayout>(R.id.videoLayout).visibility = View.GONE
                holder.itemView.findViewById<PostImageLayout>(R.id.picCl).visibility = View.VISIBLE
                holder.itemView.findViewById<PostImageLayout>(R.id.picCl)
                    .setData(mActivity, mData[position], true,isEdit = false)
            }

            "video", "reels" -> {

                //视频大小16:9
                if (mData[position].socialPlatform == "BILIBILI" || mData[position].socialPlatform == "YANGSHIPIN") {
                    // BILIBILI and YANGSHIPIN use a fixed 16:9 frame across the screen width minus
                    // 20dp. For example, a 1080px screen with 20dp as 40px gives 1040px wide and
                    // 1040 / 1.778 = 585px high.
                    val i = (ScreenUtils.getScreenWidth(mActivity) - cn.tortaren.www.frame.util.dp2px(
                        mActivity,
                        20f
                    )) / 3

                    holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                        .setLayoutParams(
                            FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ((ScreenUtils.getScreenWidth(mActivity) - cn.tortaren.www.frame.util.dp2px(
                                    mActivity,
                                    20f
                                )) / (16f / 9)).toInt()
                            )
                        )

                    // The poster view gets the same height as the player, so the cover fills the
                    // frame before playback.
                    holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                        .posterImageView
                        .setLayoutParams(
                            RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ((ScreenUtils.getScreenWidth(mActivity) - cn.tortaren.www.frame.util.dp2px(
                                    mActivity,
                                    20f
                                )) / (16f / 9)).toInt()
                            )
                        )


                } else {
                    //用第一个数据源来绘制宽高（避免数据为空报错）
                    val resourceInfos = mData[position].resourceInfos
                    // Other platforms size the player from the first resourceInfos entry. Missing
                    // info, or a width or height that is "0" or empty, falls back to 188dp high,
                    // which also keeps the division below away from zero.
                    if (resourceInfos.isNullOrEmpty()
                        || resourceInfos[0].width == "0" || resourceInfos[0].width.isNullOrEmpty()
                        || resourceInfos[0].height == "0" || resourceInfos[0].height.isNullOrEmpty()
                    ) {
                        holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                            .setLayoutParams(
                                FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    cn.tortaren.www.frame.util.dp2px(mActivity, 188f)
                                )
                            )
                        holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                            .posterImageView
                            .setLayoutParams(
                                RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    cn.tortaren.www.frame.util.dp2px(mActivity, 188f)
                                )
                            )
                    } else {
                        // Width and height are strings; toFloat throws NumberFormatException on
                        // non-numeric text. rate is width over height, e.g. 1920 by 1080 gives
                        // 1.78.
                        val rate =
                            resourceInfos[0].width!!.toFloat() / resourceInfos[0].height!!.toFloat()
                        // i is two thirds of the available width with integer division first: 1040
                        // / 3 = 346, times 2 = 692.
                        val i =
                            (ScreenUtils.getScreenWidth(mActivity) - cn.tortaren.www.frame.util.dp2px(
                                mActivity,
                                20f
                            )) / 3 * 2

                        // Landscape video, with rate above 1, fills the width: 1040 / 1.78 gives
                        // 585px high.
                        if (rate > 1) {
                            holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                                .setLayoutParams(
                                    FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ((ScreenUtils.getScreenWidth(mActivity) - cn.tortaren.www.frame.util.dp2px(
                                            mActivity,
                                            20f
                                        )) / rate).toInt()
                                    )
                                )

                            holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                                .posterImageView
                                .setLayoutParams(
                                    RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ((ScreenUtils.getScreenWidth(mActivity) - cn.tortaren.www.frame.util.dp2px(
                                            mActivity,
                                            20f
                                        )) / rate).toInt()
                                    )
                                )

                        } else {
                            // Portrait or square video keeps width i and derives the height from
                            // rate: 1080 by 1920 gives rate 0.5625 and 692 / 0.5625 = 1230px; a
                            // square video gives 692 by 692.
                            val i1 = (i / rate).toInt()
                            holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                                .setLayoutParams(
                                    FrameLayout.LayoutParams(
                                        i,
                                        i1
                                    )
                                )

                            holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                                .posterImageView
                                .setLayoutParams(
                                    RelativeLayout.LayoutParams(
                                        i,
                                        i1
                                    )
                                )
                        }
                    }
                }
                //视频链接
                if (!mData[position].resourcesUrl.isNullOrEmpty()) {
                    // Only the first URL is handed to the player.
                    holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                        .setUp(mData[position].resourcesUrl!![0], "")
                } else {
                    // Writes a one-element list holding an empty URL into the entity itself, so
                    // the [0] reads below and in setVideoFace do not fail; the player then gets an
                    // empty URL.
                    mData[position].resourcesUrl = arrayListOf("")
                    holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                        .setUp(mData[position].resourcesUrl!![0], "")
                }
                //视频封面
                if (mData[position].socialPlatform == "BILIBILI" || mData[position].socialPlatform == "LINKEDIN" || mData[position].socialPlatform == "YANGSHIPIN") {//B站、领英、央视频获取封面
                    // BILIBILI, LINKEDIN and YANGSHIPIN prefer the post cover and fall back to
                    // setVideoFace when it is null or empty.
                    if (mData[position].cover.isNullOrEmpty()) {//同其他账号逻辑抓取第一个
                        setVideoFace(holder, position)
                    } else {
                        videoFaceShow(
                            holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                                .posterImageView, mData[position].cover ?: ""
                        )
                    }
                } else if (mData[position].socialPlatform == "DOUYIN" || mData[position].socialPlatform == "TIKTOK") {
                    // DOUYIN and TIKTOK always build the poster by appending a snapshot query to
                    // the first video URL, without looking at cover or resourceInfos.
                    videoFaceShow(
                        holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                            .posterImageView,
                        "${mData[position].resourcesUrl!![0]}?x-oss-process=video/snapshot,t_3000,f_jpg,ar_auto"
                    )
                } else {
                    setVideoFace(holder, position)
                }

                // Video rows show the player frame and hide the image grid.
                holder.itemView.findViewById<FrameLayout>(R.id.videoLayout).visibility = View.VISIBLE
                holder.itemView.findViewById<PostImageLayout>(R.id.picCl).visibility = View.GONE

                //视频控制事件
                holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                    .setOnVideoPlayerStateListener(object :
                        MyVideoPlayerView.VideoPlayerStateListener {
                        // Start and stop callbacks take no action; only leaving full screen
                        // changes anything.
                        override fun onVideoPlayerStart() {

                        }


                        override fun onVideoPlayerStop() {

                        }

                        override fun onVideoPlayerStop(isCompleted: Boolean) {

                        }

                        override fun onVideoPlayerFullScreenChanged(fullScreen: Boolean) {

                            // On leaving full screen, the activity is forced back to portrait and
                            // the system UI flags are reset to visible.
                            if (!fullScreen) {
                                mActivity?.let {
                                    cn.tortaren.www.frame.util.setScreenOrientationPortrait(it)
                                }
                                mActivity?.getWindow()?.getDecorView()?.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_VISIBLE
                                )
                            }
                        }
                    })
            }

            else -> {
                holder.itemView.findViewById<FrameLayout>(R.id.videoLayout).visibility = View.GONE
                holder.itemView.findViewById<PostImageLayout>(R.id.picCl).visibility = View.GONE
            }

        }

        // Flips isOpenMore on the row's current ExamineInfoAdapter, if one is attached. Collapsing
        // restores the open label. Expanding sets the close label and hides the control itself, so
        // the list stays expanded until the row is bound again. notifyDataSetChanged makes
        // getItemCount run again with the new flag.
        holder.itemView.findViewById<AppCompatTextView>(R.id.openMoreExamineView).setOnClickListener {
            val examineAdapter = holder.itemView.findViewById<RecyclerView>(R.id.examineInfoLayout)
                .adapter as? ExamineInfoAdapter ?: return@setOnClickListener
            examineAdapter.isOpenMore = !examineAdapter.isOpenMore
            if (!examineAdapter.isOpenMore) {//关闭
                holder.itemView.findViewById<AppCompatTextView>(R.id.openMoreExamineView)
                    .setText(mActivity.getString(R.string.post_arrow_open))
            } else {//打开
                holder.itemView.findViewById<AppCompatTextView>(R.id.openMoreExamineView)
                    .setText(mActivity.getString(R.string.post_arrow_close))
                holder.itemView.findViewById<AppCompatTextView>(R.id.openMoreExamineView).visibility =
                    View.GONE
            }
            //刷新审核记录
            holder.itemView.findViewById<RecyclerView>(R.id.examineInfoLayout).adapter
                ?.notifyDataSetChanged()
        }

        // Attaches a new LinearLayoutManager and ExamineInfoAdapter on every bind, so the expand
        // state never carries over from a recycled row; the adapter reads auditLogs directly from
        // the entity.
        if (holder.itemView.findViewById<RecyclerView>(R.id.examineInfoLayout).visibility == View.VISIBLE) {
            holder.itemView.findViewById<RecyclerView>(R.id.examineInfoLayout).apply {
                layoutManager = LinearLayoutManager(mActivity)
                adapter = ExamineInfoAdapter(mData[position].auditLogs)
            }
        }
        // Reports the position this row was bound with, leaving the entity lookup and the action
        // to the registered listener.
        holder.itemView.findViewById<AppCompatTextView>(R.id.passTV).setOnClickListener {
            mPassClickListener?.onPassClickListener(position)
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.refuseTV).setOnClickListener {
            mRefuseClickListener?.onRefuseClickListener(position)
        }
    }

    /*设置视频封面*/
    private fun setVideoFace(
        holder: BaseViewHolder,
        position: Int
    ) {
        // Poster choice: with no resourceInfos, or a null or empty snapshotUrl on the first entry,
        // a snapshot query is appended to the first video URL; otherwise that snapshotUrl is used.
        // It reads resourcesUrl[0] without checks, so callers must first make sure the list has an
        // element, as doThings does.
        if (mData[position].resourceInfos.isNullOrEmpty()) {
            videoFaceShow(
                holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                    .posterImageView,
                "${mData[position].resourcesUrl!![0]}?x-oss-process=video/snapshot,t_3000,f_jpg,ar_auto"
            )
        } else if (mData[position].resourceInfos?.get(0)?.snapshotUrl.isNullOrEmpty()) {
            videoFaceShow(
                holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                    .posterImageView,
                "${mData[position].resourcesUrl!![0]}?x-oss-process=video/snapshot,t_3000,f_jpg,ar_auto"
            )
        } else {
            videoFaceShow(
                holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView)
                    .posterImageView,
                mData[position].resourceInfos?.get(0)?.snapshotUrl
                    ?: "${mData[position].resourcesUrl!![0]}?x-oss-process=video/snapshot,t_3000,f_jpg,ar_auto"
            )
        }
    }

    /*显示视频封面*/
    fun videoFaceShow(
        iv: ImageView,
        path: String
    ) {
        // Center-crops the poster; the default video drawable shows while loading and on failure,
        // for example with an empty path.
        Glide.with(mActivity).load(path).centerCrop()
            .error(R.mipmap.icon_default_video)
            .placeholder(R.mipmap.icon_default_video)
            .into(iv)
    }

    /**
     * Lays the synopsis out again with StaticLayout using the view's current paint and width, so
     * it must run after layout, when the width is non-zero. Returns -1 when the text fits in
     * maxLine lines. Otherwise it returns the end offset of line maxLine minus 2, leaving room for
     * " ...". For example, with maxLine 5 and line index 4 ending at offset 180, it returns 178.
     */
    private fun getTextEllipsisPosition(
        holder: BaseViewHolder,
        maxLine: Int
    ): Int {
        return holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).run {
            val paint = this.paint
            val width = this.width
            val layout =
                StaticLayout.Builder.obtain(text, 0, text.length, paint, width).build()
            var endCharPosition = -1
            if (layout.lineCount > maxLine) {
                //第maxLine行末尾在原文本中的位置
                val maxLineEndOffsetInText = layout.getLineEnd(maxLine - 1)
                endCharPosition = maxLineEndOffsetInText - 2
            }
            return@run endCharPosition
        }
    }

    /**
     * Updates this class's list before handing it to the base adapter, so doThings indexes the
     * same list the base adapter was given.
     */
    fun refreshAdapter(mData: ArrayList<MineListDataEntity>) {
        this.mData = mData
        super.refreshAdapter(mData)
    }

    /**
     * 是否截取B站简介文本
     */
    private fun isShowBilibiliSynopsisEllipsis(holder: BaseViewHolder): Boolean {
        // Uses the layout the TextView already built, which is null before the first layout pass
        // and then gives false. Returns true only when the last laid-out line reports ellipsized
        // characters; without an ellipsize setting on the view, getEllipsisCount stays 0.
        val layout = holder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisTV).layout
        if (layout != null) {
            val lineCount = layout.lineCount
            if (lineCount > 0) {
                val ellipsisCount = layout.getEllipsisCount(lineCount - 1)
                if (ellipsisCount > 0) {
                    return true
                }
            }
        }
        return false
    }

    //审核记录
    inner class ExamineInfoAdapter(
        val mData: ArrayList<PostAuditLogsEntity>?
    ) : BaseRecyclerViewAdapter(mData) {
        /**
         * Being inner, it reads the outer mActivity and mClickReasonDecViewListener; inside it,
         * mData is the audit list and shadows the outer post list.
         */
        override fun getLayoutResource(): Int = R.layout.item_examine_info

        // Expand state of this row's audit list only; it starts collapsed on each bind.
        var isOpenMore = false

        //未展开时最多显示5条
        override fun getItemCount(): Int {
            // 8 logs give 5 rows when collapsed and 8 when expanded; 3 logs give 3 either way, and
            // a null list gives 0.
            return if ((mData?.size ?: 0) > 5 && !isOpenMore) 5 else mData?.size ?: 0
        }

        /**
         * Hides the reason row on every bind; only a rejected entry with a non-empty reason shows
         * it again.
         */
        override fun doThings(holder: BaseViewHolder, position: Int) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.examineDecView).visibility =
                View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.examineNameView).apply {
                text = mData!![position]!!.auditor
            }
            // Reformats auditTime from the sdfX pattern into the hmDf pattern, the same conversion
            // used for the post's creation time.
            holder.itemView.findViewById<AppCompatTextView>(R.id.examineDateView).text =
                hmDf.format(sdfX.parse(mData!![position]!!.auditTime))
            //是否被删除
            holder.itemView.findViewById<AppCompatTextView>(R.id.examineInfoTypeView).visibility =
                if (mData!![position]!!.userDelete.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // operate "0", "1" and "2" each set their own label and color; any other value leaves
            // the label, color and divider from the view's previous use.
            when (mData!![position]!!.operate) {//0、拒绝1、正在审核 2、审核通过
                "0" -> {
                    // A rejected entry shows the reason row and its divider only when
                    // rejectionReason is non-empty.
                    holder.itemView.findViewById<AppCompatTextView>(R.id.examineDecView).visibility =
                        if (mData!![position]!!.rejectionReason.isNullOrEmpty())
                            View.GONE else View.VISIBLE

                    holder.itemView.findViewById<View>(R.id.examineInfoLineView).visibility =
                        if (mData!![position]!!.rejectionReason.isNullOrEmpty())
                            View.GONE else View.VISIBLE

                    holder.itemView.findViewById<AppCompatTextView>(R.id.examineView).apply {
                        this.text = mActivity.getString(R.string.status_post_refuse)
                        this.setTextColor(Color.parseColor("#F56C6C"))
                    }
                }

                "1" -> {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.examineView).apply {
                        this.text = mActivity.getString(R.string.status_post_examine)
                        this.setTextColor(Color.parseColor("#45B0EE"))
                    }
                    holder.itemView.findViewById<View>(R.id.examineInfoLineView).visibility =
                        View.GONE
                }

                "2" -> {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.examineView).apply {
                        this.text = mActivity.getString(R.string.status_post_success)
                        this.setTextColor(Color.parseColor("#64C42D"))
                    }
                    holder.itemView.findViewById<View>(R.id.examineInfoLineView).visibility =
                        View.GONE
                }
            }

            // Sends this entry's rejection reason, or an empty string when it is null; the
            // listener is set even while the reason row is hidden.
            holder.itemView.findViewById<AppCompatTextView>(R.id.examineDecView).setOnClickListener {
                mClickReasonDecViewListener?.onClick(mData!![position]!!.rejectionReason ?: "")
            }
        }
    }

    /**
     * Rows read the listener fields at tap time, so setting a new listener also applies to rows
     * that are already bound.
     */
    fun setOnClickReasonDecViewListener(mClickReasonDecViewListener: ClickReasonDecViewListener) {
        this.mClickReasonDecViewListener = mClickReasonDecViewListener
    }

    fun setOnPassClickListener(mPassClickListenerr: PassClickListener) {
        this.mPassClickListener = mPassClickListenerr
    }

    fun setOnRefuseClickListener(mRefuseClickListenerr: RefuseClickListener) {
        this.mRefuseClickListener = mRefuseClickListenerr
    }

    /**
     * Receives the rejection reason text of the tapped audit entry.
     */
    interface ClickReasonDecViewListener {
        fun onClick(msg: String)
    }

    /**
     * The pass and refuse callbacks carry the adapter position of the row whose button was tapped.
     */
    interface PassClickListener {
        fun onPassClickListener(position: Int)
    }

    interface RefuseClickListener {
        fun onRefuseClickListener(position: Int)
    }

    /**
     * Built on the first TikTok info tap and reused afterwards; it relies on mActivity, which the
     * constructor sets. Only the right button is shown, labelled i_know, with title and top area
     * visible and the tip text aligned to the start.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(
            mActivity, "说明", 0, "若您的TikTok账号为私密账号，或将部分隐私设置权限关闭" +
                    "，则不能进行评论/合拍/拼接\n超过 60 秒的视频无法进行合拍及拼接",
            {}
        ).apply {
            this.setLeftButtonVisibility(View.GONE)
            this.setRightButtonText(mActivity.getString(R.string.i_know))
            this.setRightButtonVisibility(View.VISIBLE)
            this.setTitleViewVisibility(View.VISIBLE)
            this.setTopLayoutVisibility(View.VISIBLE)
            this.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).setGravity(Gravity.START)
        }
    }
}
