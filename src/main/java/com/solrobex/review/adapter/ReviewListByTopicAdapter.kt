/*
 * Binds each post of a review topic into a row: avatar, platform badge, names, time, text, an
 * image grid for image posts and a cover for video or reels. isDetail chooses between a per-row
 * more button, which reaches onMoreSelect through MoreSelectViewClick, and a nested
 * ExamineInfoAdapter that lists the post's audit log. Pass and refuse are not carried out here;
 * they go to the MoreSelectClickListener set by the owner, and a tapped rejection reason goes to
 * the ClickReasonDecViewListener. Both listeners are optional, and their taps do nothing while
 * they are unset.
 */
package com.solrobex.review.adapter

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.PostAuditLogsEntity
import com.solrobex.review.detail.ReviewDetailActivity
import com.solrobex.review.dialog.ReviewMoreSelectDialog
import com.solrobex.utils.hmDf
import com.solrobex.utils.sdfX
import com.solrobex.utils.setOauthSource
import com.solrobex.widget.PostImageLayout

/**
 * The posts of one review topic. In the topic dialog (isDetail false) each row has a "more" button
 * that opens ReviewMoreSelectDialog (see detail / pass / refuse); on the detail screen (isDetail
 * true) the row shows the post's audit log instead.
 */
class ReviewListByTopicAdapter(
    val mData: ArrayList<MineListDataEntity>,
    val mActivity: AppCompatActivity,
    private val isDetail: Boolean = true
) : BaseRecyclerViewAdapter(mData) {

    private var mMoreSelectClickListener: MoreSelectClickListener? = null
    private var mClickReasonDecViewListener: ClickReasonDecViewListener? = null

    /**
     * The menu opened last; the topic dialog closes it when the list scrolls.
     */
    var mReviewMoreSelectDialog: ReviewMoreSelectDialog? = null

    override fun getLayoutResource(): Int = R.layout.adapter_review_list_by_topic

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Views are looked up by id on each bind, and each visibility below is set in both
        // branches so a recycled row does not keep the previous post's state.
        val data = mData[position]
        Glide.with(mActivity).load(data.oauthUser?.avatar).circleCrop()
            .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.faceView))
        // A null platform is passed as empty; the trailing callback does nothing here.
        setOauthSource(data.socialPlatform ?: "", holder.itemView.findViewById(R.id.typeView), 0) {}
        holder.itemView.findViewById<AppCompatTextView>(R.id.nicknameView).text = data.oauthUser?.nickname
        holder.itemView.findViewById<AppCompatTextView>(R.id.editorView).text = data.editorNickName
        // createdTime is parsed with sdfX and reformatted with hmDf; null or empty gives a blank
        // time.
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text =
            if (data.createdTime.isNullOrEmpty()) "" else hmDf.format(sdfX.parse(data.createdTime))
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).apply {
            text = data.content
            visibility = if (data.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        holder.itemView.findViewById<PostImageLayout>(R.id.picCl).apply {
            // Both conditions are needed: an image post without URLs, or URLs on a non-image post,
            // hides the grid.
            if ((data.resourcesUrl?.size ?: 0) > 0 && data.contentType == "image") {
                visibility = View.VISIBLE
                setData(mActivity, data, isDetail, false)
            } else {
                visibility = View.GONE
            }
        }
        // A video post shows its cover.
        holder.itemView.findViewById<AppCompatImageView>(R.id.coverIV).apply {
            if (data.contentType == "video" || data.contentType == "reels") {
                visibility = View.VISIBLE
                // Falls back to the first resource URL when the cover is empty; with neither,
                // Glide is given null.
                Glide.with(mActivity).load(if (data.cover.isNullOrEmpty()) data.resourcesUrl?.firstOrNull() else data.cover)
                    .into(this)
            } else {
                visibility = View.GONE
            }
        }

        holder.itemView.findViewById<AppCompatImageView>(R.id.moreSelectIV).apply {
            visibility = if (isDetail) View.GONE else View.VISIBLE
            // A new listener is set on each bind so it holds this row's data; in detail mode the
            // button is hidden anyway.
            setOnClickListener(MoreSelectViewClick(this@ReviewListByTopicAdapter, data))
        }

        holder.itemView.findViewById<RecyclerView>(R.id.examineInfoLayout).apply {
            // Shown only on the detail screen and only when the log has entries; each bind builds
            // a fresh manager and adapter.
            if (isDetail && (data.auditLogs?.size ?: 0) > 0) {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(mActivity)
                adapter = ExamineInfoAdapter(data.auditLogs)
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * 0 opens the post's detail screen, 1 passes it and 2 refuses it (through the listener).
     */
    fun onMoreSelect(view: View, data: MineListDataEntity) {
        // The button's on-screen position is passed so the menu can be placed beside it.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The new dialog replaces the stored one, and the callback dismisses it before acting.
        mReviewMoreSelectDialog = ReviewMoreSelectDialog(mActivity, location) { dialog, type ->
            dialog.dismiss()
            when (type) {
                0 -> mActivity.startActivity(
                    Intent(mActivity, ReviewDetailActivity::class.java).putExtra("data", data)
                )
                // false means pass and true means refuse, matching the listener's isRefuse.
                1 -> mMoreSelectClickListener?.onMoreSelectClickListener(data, false)
                2 -> mMoreSelectClickListener?.onMoreSelectClickListener(data, true)
            }
        }
        mReviewMoreSelectDialog!!.show()
    }

    //审核记录
    inner class ExamineInfoAdapter(val mLogs: ArrayList<PostAuditLogsEntity>?) : BaseRecyclerViewAdapter(mLogs) {
        override fun getLayoutResource(): Int = R.layout.item_examine_info

        /**
         * A null log list counts as zero rows.
         */
        override fun getItemCount(): Int = mLogs?.size ?: 0

        override fun doThings(holder: BaseViewHolder, position: Int) {
            // Each log time is parsed with sdfX and shown with hmDf, as in the post rows.
            val log = mLogs!![position]
            holder.itemView.findViewById<AppCompatTextView>(R.id.examineNameView).text = log.auditor
            holder.itemView.findViewById<AppCompatTextView>(R.id.examineDateView).text =
                hmDf.format(sdfX.parse(log.auditTime))
            // The type label is hidden for every log entry.
            holder.itemView.findViewById<AppCompatTextView>(R.id.examineInfoTypeView).visibility = View.GONE
            // A refusal ("0") with a reason shows the reason line; tapping it shows the whole reason.
            val hasReason = log.operate == "0" && !log.rejectionReason.isNullOrEmpty()
            holder.itemView.findViewById<AppCompatTextView>(R.id.examineDecView).apply {
                visibility = if (hasReason) View.VISIBLE else View.GONE
                text = log.rejectionReason
                // A null reason is passed on as an empty string.
                setOnClickListener { mClickReasonDecViewListener?.onClick(log.rejectionReason ?: "") }
            }
            holder.itemView.findViewById<View>(R.id.examineInfoLineView).visibility =
                if (hasReason) View.VISIBLE else View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.examineView).apply {
                when (log.operate) {//0、拒绝1、正在审核 2、审核通过
                    "0" -> {
                        text = mActivity.getString(R.string.status_post_refuse)
                        setTextColor(Color.parseColor("#F56C6C"))
                    }
                    "1" -> {
                        text = mActivity.getString(R.string.status_post_examine)
                        setTextColor(Color.parseColor("#45B0EE"))
                    }
                    "2" -> {
                        text = mActivity.getString(R.string.status_post_success)
                        setTextColor(Color.parseColor("#64C42D"))
                    }
                }
            }
        }
    }

    fun setOnMoreSelectClickListener(mMoreSelectClickListener: MoreSelectClickListener) {
        this.mMoreSelectClickListener = mMoreSelectClickListener
    }

    fun setOnClickReasonDecViewListener(mClickReasonDecViewListener: ClickReasonDecViewListener) {
        this.mClickReasonDecViewListener = mClickReasonDecViewListener
    }

    /**
     * isRefuse: true for the refuse entry, false for pass.
     */
    interface MoreSelectClickListener {
        fun onMoreSelectClickListener(mData: MineListDataEntity, isRefuse: Boolean)
    }

    /**
     * Receives the rejection reason of a tapped audit entry.
     */
    interface ClickReasonDecViewListener {
        fun onClick(msg: String)
    }
}
