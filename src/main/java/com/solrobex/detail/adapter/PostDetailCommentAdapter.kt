/*
 * Binds the comments under a post and sends each action to the endpoint picked by the comment's
 * platformName. Praise and cancel-praise repaint at once; bean.userLikes changes only on success,
 * and the ...OnError callbacks repaint back on failure. choosePosition links the more menu to
 * deletion: doThings stores the tapped row, DeleteCommentAction reads it to pick the platform,
 * deleteParameter reads it to build the request, and onDeleted removes that row and resets it to
 * -1. A matching mCommentStateEntry is written into its comment on every bind.
 */
package com.solrobex.detail.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.DealMessageParameter
import com.solrobex.api.DeleteCommentParameter
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.api.GoneCommentEntity
import com.solrobex.api.HideOrVisibleCommentParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.PraiseCommentParameter
import com.solrobex.detail.DetailActivity

/**
 * 帖子详情下的评论 (Facebook / LinkedIn / 微博): 点赞与取消、标记已处理、隐藏、删除
 */
class PostDetailCommentAdapter(val mData: ArrayList<FacebookCommentListBean>, private val mActivity: DetailActivity) :
    BaseRecyclerViewAdapter(mData) {

    /** 更多菜单所对应的评论位置 */
    var choosePosition = -1

    /** 评论详情页回传的状态 (点赞、处理), 按评论 id 套用 */
    var mCommentStateEntry: CommentStateEntry? = null

    /**
     * A getter, so each access asks Retrofit for a service again instead of caching one.
     */
    private val service get() = mActivity.getRetrofit().create(KrorainaService::class.java)

    override fun getLayoutResource(): Int = R.layout.adapter_post_detail_comment

    override fun doThings(holder: BaseViewHolder, position: Int) {
        val bean = mData[position]
        // The entry is written into the bean itself, so the patched state survives later rebinds
        // even after mCommentStateEntry changes.
        mCommentStateEntry?.takeIf { it.id == bean.id }?.let {
            bean.userLikes = it.likeState
            bean.isDeal = it.dealState
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = bean.name
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).text = bean.message
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text = bean.dateTimeFormat
        setPraise(holder, bean.userLikes)
        val dealView = holder.itemView.findViewById<AppCompatTextView>(R.id.dealView)
        dealView.text = mActivity.getString(if (bean.isDeal) R.string.comment_dealt else R.string.comment_deal)
        // The listener captures this bean and this label view, so the label updated on success
        // belongs to the row that was tapped.
        dealView.setOnClickListener { dealRequest(bean, dealView) }
        holder.itemView.findViewById<AppCompatImageView>(R.id.praiseView).setOnClickListener {
            // The choice follows the stored model flag, not the icon, which may already show the
            // optimistic state.
            if (bean.userLikes) cancelPraiseRequest(holder, bean) else praiseRequest(holder, bean)
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).setOnClickListener {
            // Stores the position captured when this row was bound. Delete calls
            // notifyDataSetChanged, so every row rebinds and gets a current position.
            choosePosition = position
            showMorePopupWindow(it, bean)
        }
    }

    /**
     * The icon and colour values here are repeated in the four ...OnError classes, so a change to
     * one look must be made in both places.
     */
    private fun setPraise(holder: BaseViewHolder, isPraised: Boolean) {
        holder.itemView.findViewById<AppCompatImageView>(R.id.praiseView)
            .setImageResource(if (isPraised) R.mipmap.comment_praise else R.mipmap.comment_no_praise)
        holder.itemView.findViewById<AppCompatTextView>(R.id.praiseTextView)
            .setTextColor(Color.parseColor(if (isPraised) "#7d7af7" else "#666666"))
    }

    /** 点赞 (先改样子, 失败时由 ...OnError 改回) */
    private fun praiseRequest(holder: BaseViewHolder, bean: FacebookCommentListBean) {
        // The praised look is shown before the reply arrives. On failure, PraiseCommentOnError
        // restores the unpraised icon and grey label.
        setPraise(holder, true)
        val parameter = PraiseCommentParameter(bean.commentLocalId, bean.type, bean.id)
        // Only "LINKEDIN" has its own endpoint; every other platform, "WEIBO" included, uses
        // praiseComment.
        if (bean.platformName == "LINKEDIN") {
            sendRequest(mActivity, true, { bean.userLikes = true }, PostDetailCommentAdapterPraiseLinkedInCommentOnError(holder),
                PostDetailCommentAdapterPraiseLinkedInCommentOnComplete, service.praiseLinkedInComment(parameter))
        } else {
            sendRequest(mActivity, true, { bean.userLikes = true }, PostDetailCommentAdapterPraiseCommentOnError(holder),
                PostDetailCommentAdapterPraiseCommentOnComplete, service.praiseComment(parameter))
        }
    }

    /**
     * Mirror of praiseRequest: it shows the unpraised look first and clears userLikes only on
     * success.
     */
    private fun cancelPraiseRequest(holder: BaseViewHolder, bean: FacebookCommentListBean) {
        setPraise(holder, false)
        val parameter = PraiseCommentParameter(bean.commentLocalId, bean.type, bean.id)
        if (bean.platformName == "LINKEDIN") {
            sendRequest(mActivity, true, { bean.userLikes = false }, PostDetailCommentAdapterCancelPraiseLinkedInCommentOnError(holder),
                PostDetailCommentAdapterCancelPraiseLinkedInCommentOnComplete, service.cancelPraiseLinkedInComment(parameter))
        } else {
            sendRequest(mActivity, true, { bean.userLikes = false }, PostDetailCommentAdapterCancelPraiseCommentOnError(holder),
                PostDetailCommentAdapterCancelPraiseCommentOnComplete, service.cancelPraiseComment(parameter))
        }
    }

    /** 标记已处理 / 未处理 */
    private fun dealRequest(bean: FacebookCommentListBean, dealView: AppCompatTextView) {
        // Sends the opposite of the current state. With isDeal false the request carries true, and
        // a success flips isDeal to true and relabels the view.
        val parameter = DealMessageParameter(bean.id, !bean.isDeal)
        // The reply's content is not inspected; any success flips the flag. Errors pass an empty
        // callback, so the label stays as it was.
        val onSuccess: (Any) -> Unit = {
            bean.isDeal = !bean.isDeal
            dealView.text = mActivity.getString(if (bean.isDeal) R.string.comment_dealt else R.string.comment_deal)
        }
        // LinkedIn and Weibo have their own endpoints; any other platform name goes to
        // dealMessage.
        when (bean.platformName) {
            "LINKEDIN" -> sendRequest(mActivity, true, onSuccess, {}, PostDetailCommentAdapterDealLinkedInMessageOnComplete,
                service.dealLinkedInComment(parameter))
            "WEIBO" -> sendRequest(mActivity, true, onSuccess, {}, PostDetailCommentAdapterDealWeiBoMessageOnComplete,
                service.dealWeiBoComment(parameter))
            else -> sendRequest(mActivity, true, onSuccess, {}, PostDetailCommentAdapterDealMessageOnComplete,
                service.dealMessage(parameter))
        }
    }

    /** 更多: 隐藏/显示 (Facebook) 与删除 */
    private fun showMorePopupWindow(anchor: View, bean: FacebookCommentListBean) {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.popup_post_detail_comment_more, null)
        // The last argument makes the popup focusable, so a touch outside it dismisses it.
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val hideView = view.findViewById<AppCompatTextView>(R.id.hideView)
        // Hide/show is offered only for Facebook comments; delete is offered for every platform.
        hideView.visibility = if (bean.platformName == "FACEBOOK") View.VISIBLE else View.GONE
        hideView.text = mActivity.getString(if (bean.is_hidden) R.string.comment_show else R.string.comment_hide)
        hideView.setOnClickListener {
            popupWindow.dismiss()
            goneCommentRequest(bean)
        }
        view.findViewById<AppCompatTextView>(R.id.deleteView).setOnClickListener {
            popupWindow.dismiss()
            // Deletion starts at once with no confirmation, and it relies on choosePosition having
            // been set by the tap that opened this popup.
            PostDetailCommentAdapterDeleteCommentAction(this).invoke()
        }
        // Opens below the anchor, with Gravity.END aligning the popup's end edge to the anchor's.
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END)
    }

    private fun goneCommentRequest(bean: FacebookCommentListBean) {
        sendRequest(mActivity, true, {
            // Flips and rebinds only for a GoneCommentEntity with succ; any other reply leaves the
            // comment and the label unchanged.
            if (it is GoneCommentEntity && it.succ) {
                bean.is_hidden = !bean.is_hidden
                notifyDataSetChanged()
            }
        }, {}, PostDetailCommentAdapterGoneCommentOnComplete,
            service.hideOrVisibleComment(HideOrVisibleCommentParameter(bean.commentLocalId, bean.type, !bean.is_hidden, bean.id)))
    }

    private fun deleteParameter(): DeleteCommentParameter {
        // Must run while choosePosition still indexes the tapped row; with -1 the list access
        // throws.
        val bean = mData[choosePosition]
        return DeleteCommentParameter(bean.commentLocalId, bean.type, bean.id)
    }

    /** 删除成功后从列表移除 */
    private val onDeleted: (Any) -> Unit = {
        if (it is GoneCommentEntity && it.succ) {
            // Removes the row by stored position, then resets it to -1 so a stale index cannot be
            // reused.
            mData.removeAt(choosePosition)
            choosePosition = -1
            notifyDataSetChanged()
            showToast(mActivity, mActivity.getString(R.string.comment_delete_success))
        } else if (it is GoneCommentEntity) {
            // A refused delete shows the server's message; a reply of another type shows nothing.
            showToast(mActivity, it.msg)
        }
    }

    /**
     * Facebook deletion. The three delete calls differ only in endpoint and share onDeleted and
     * the failure toast.
     */
    fun deleteCommentRequest() {
        sendRequest(mActivity, true, onDeleted, { showToast(mActivity, mActivity.getString(R.string.comment_delete_failure)) }, {},
            service.deleteComment(deleteParameter()))
    }

    fun deleteWeiBoCommentRequest() {
        sendRequest(mActivity, true, onDeleted, { showToast(mActivity, mActivity.getString(R.string.comment_delete_failure)) }, {},
            service.deleteWeiBoComment(deleteParameter()))
    }

    fun deleteLinkedInCommentRequest() {
        sendRequest(mActivity, true, onDeleted, { showToast(mActivity, mActivity.getString(R.string.comment_delete_failure)) }, {},
            service.deleteLinkedInComment(deleteParameter()))
    }
}
