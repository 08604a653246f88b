/*
 * Binds a comment detail list where row 0 is the comment being viewed and later rows are its
 * replies, reusing the comment row layout. Each action calls sendRequest with the activity, a
 * success lambda, a failure handler, a completion callback and a service call chosen by the row's
 * platformName. Praise redraws its icon before the request and stores userLikes only on success,
 * and the handled and hidden flags flip only on success. The More menu records its row in
 * choosePosition, which deleteParameter and onDeleted read, so a delete request must follow a More
 * tap on the row to delete. mTotal holds the reply count shown on the first reply and drops when a
 * reply is deleted.
 */
package com.solrobex.message.comment.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.BaseApplication
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.DealMessageParameter
import com.solrobex.api.DeleteCommentParameter
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.api.GoneCommentEntity
import com.solrobex.api.HideOrVisibleCommentParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.PraiseCommentParameter
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.utils.getCurrOauthTypeName
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * 评论详情（Facebook / LinkedIn / 微博）：第一行是被查看的评论，其后是它的回复；
 * 点赞与取消、标记已处理、隐藏（Facebook）、删除、回复。
 * 微博没有点赞与隐藏：isNoPraise、isNoHide 为 true。
 */
class CommentDetailAdapter(
    val mData: MutableList<FacebookCommentListBean>,
    private val mActivity: RxAppCompatActivity,
    private val isNoPraise: Boolean = false,
    private val isNoHide: Boolean = false
) : BaseRecyclerViewAdapter(mData) {

    /** 更多菜单所对应的评论位置 */
    var choosePosition = -1
    /**
     * Reply count from setTotal; shown as the number plus the replies text on row 1 only, and
     * lowered by one when a row after row 0 is deleted.
     */
    private var mTotal = 0
    private var mTeamId = ""
    var mReplyCommentListener: ReplyCommentListener? = null

    //回复监听工具类
    interface ReplyCommentListener {
        fun onReplyCommentListener(mFacebookCommentListBean: FacebookCommentListBean)
    }

    fun setOnReplyCommentListener(listener: ReplyCommentListener) {
        mReplyCommentListener = listener
    }

    fun setTotal(total: Int) {
        mTotal = total
    }

    fun getTotal(): Int = mTotal

    fun setTeamId(teamId: String) {
        mTeamId = teamId
    }

    /**
     * A getter, so each use calls retrofit.create again rather than keeping one instance.
     */
    private val service get() = BaseApplication.instance.retrofit.create(KrorainaService::class.java)

    override fun getLayoutResource(): Int = R.layout.adapter_comment

    override fun doThings(holder: BaseViewHolder, position: Int) {
        val bean = mData[position]
        val itemView = holder.itemView
        Glide.with(mActivity).load(bean.picture).circleCrop()
            .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
            .into(itemView.findViewById<AppCompatImageView>(R.id.faceView))
        itemView.findViewById<AppCompatImageView>(R.id.platformIV).setImageResource(
            when (bean.platformName) {
                "LINKEDIN" -> R.mipmap.icon_linkedin
                "WEIBO" -> R.mipmap.icon_weibo
                else -> R.mipmap.icon_facebook
            }
        )
        itemView.findViewById<AppCompatTextView>(R.id.nickView).text = bean.name
        itemView.findViewById<AppCompatTextView>(R.id.timeView).text = bean.dateTimeFormat
        itemView.findViewById<AppCompatTextView>(R.id.contentView).text = bean.message
        // goneView marks a hidden comment; goneCommentRequest flips is_hidden and rebinds all
        // rows, which updates it.
        itemView.findViewById<AppCompatImageView>(R.id.goneView).visibility = if (bean.is_hidden) View.VISIBLE else View.GONE
        // 回复总数只显示在第一条回复上
        val replyNumTV = itemView.findViewById<AppCompatTextView>(R.id.replyNumTV)
        // Position 1 is the first reply, so with mTotal 4 only that row shows "4" followed by the
        // replies text; with 0 it is hidden everywhere.
        replyNumTV.visibility = if (position == 1 && mTotal > 0) View.VISIBLE else View.GONE
        replyNumTV.text = "$mTotal" + mActivity.getString(R.string.comment_several_replies)
        // The per-row reply count used in the comment list is never shown here.
        itemView.findViewById<AppCompatTextView>(R.id.commentNumTV).visibility = View.GONE

        // Praise is hidden when the adapter is built with isNoPraise and for rows without
        // interaction.
        itemView.findViewById<LinearLayoutCompat>(R.id.praiseLayout).visibility =
            if (isNoPraise || !bean.enableInteraction) View.GONE else View.VISIBLE
        // Reapplied on every bind because a recycled row keeps the last icon and color.
        setPraise(holder, bean.userLikes)
        itemView.findViewById<LinearLayoutCompat>(R.id.praiseLayout).setOnClickListener {
            // bean.userLikes changes only in the success lambdas, so the last confirmed state
            // decides between liking and unliking.
            if (bean.userLikes) cancelPraiseRequest(holder, bean) else praiseRequest(holder, bean)
        }

        val dealNameView = itemView.findViewById<AppCompatTextView>(R.id.dealNameView)
        // Only the viewed comment, row 0, shows the handled button; replies keep it hidden.
        dealNameView.visibility = if (position == 0) View.VISIBLE else View.GONE
        dealNameView.text = mActivity.getString(if (bean.isDeal) R.string.comment_filter_dealt else R.string.comment_sign_dealt)
        dealNameView.setOnClickListener { dealRequest(bean, dealNameView) }

        itemView.findViewById<LinearLayoutCompat>(R.id.commentLayout).visibility =
            if (bean.enableInteraction) View.VISIBLE else View.GONE
        itemView.findViewById<LinearLayoutCompat>(R.id.commentIconLayout).setOnClickListener {
            mReplyCommentListener?.onReplyCommentListener(bean)
        }
        itemView.findViewById<AppCompatImageView>(R.id.moreView).setOnClickListener {
            // position is the one captured at this bind; the delete helpers later index mData with
            // it.
            choosePosition = position
            showMorePopupWindow(it, bean)
        }
    }

    private fun setPraise(holder: BaseViewHolder, isPraised: Boolean) {
        holder.itemView.findViewById<AppCompatImageView>(R.id.praiseView)
            .setImageResource(if (isPraised) R.mipmap.comment_praise else R.mipmap.comment_no_praise)
        holder.itemView.findViewById<AppCompatTextView>(R.id.praiseTextView)
            .setTextColor(Color.parseColor(if (isPraised) "#7d7af7" else "#666666"))
    }

    /** 点赞（先改样子，失败时由 ErrorHandler 改回） */
    private fun praiseRequest(holder: BaseViewHolder, bean: FacebookCommentListBean) {
        setPraise(holder, true)
        val parameter = PraiseCommentParameter(bean.commentLocalId, bean.type, bean.id)
        // LINKEDIN rows go to the LinkedIn praise endpoint and every other platform to
        // praiseComment; both send commentLocalId, type and id.
        if (bean.platformName == "LINKEDIN") {
            sendRequest(mActivity, true, { bean.userLikes = true }, PraiseLinkedInCommentErrorHandler(holder),
                PraiseLinkedInCommentEmptyCallback, service.praiseLinkedInComment(parameter))
        } else {
            sendRequest(mActivity, true, { bean.userLikes = true }, PraiseCommentErrorHandler(holder),
                PraiseCommentEmptyCallback, service.praiseComment(parameter))
        }
    }

    private fun cancelPraiseRequest(holder: BaseViewHolder, bean: FacebookCommentListBean) {
        // Mirror of praiseRequest: redraws as unliked first, then clears userLikes only on
        // success.
        setPraise(holder, false)
        val parameter = PraiseCommentParameter(bean.commentLocalId, bean.type, bean.id)
        if (bean.platformName == "LINKEDIN") {
            sendRequest(mActivity, true, { bean.userLikes = false }, CancelPraiseLinkedInCommentErrorHandler(holder),
                CancelPraiseLinkedInCommentEmptyCallback, service.cancelPraiseLinkedInComment(parameter))
        } else {
            sendRequest(mActivity, true, { bean.userLikes = false }, CancelPraiseCommentErrorHandler(holder),
                CancelPraiseCommentEmptyCallback, service.cancelPraiseComment(parameter))
        }
    }

    /** 标记已处理 / 未处理 */
    private fun dealRequest(bean: FacebookCommentListBean, dealView: AppCompatTextView) {
        // Requests the opposite of the current state; e.g. isDeal false sends true, and onSuccess
        // then flips the bean to true and shows the handled text.
        val parameter = DealMessageParameter(bean.id, !bean.isDeal)
        val onSuccess: (Any) -> Unit = {
            bean.isDeal = !bean.isDeal
            dealView.text = mActivity.getString(if (bean.isDeal) R.string.comment_filter_dealt else R.string.comment_sign_dealt)
        }
        // Any platformName other than LINKEDIN or WEIBO goes to dealMessage. The failure lambda is
        // empty, so after an error the label stays as it was.
        when (bean.platformName) {
            "LINKEDIN" -> sendRequest(mActivity, true, onSuccess, {}, DealLinkedInMessageEmptyCallback,
                service.dealLinkedInComment(parameter))
            "WEIBO" -> sendRequest(mActivity, true, onSuccess, {}, DealWeiBoMessageEmptyCallback,
                service.dealWeiBoComment(parameter))
            else -> sendRequest(mActivity, true, onSuccess, {}, DealMessageEmptyCallback,
                service.dealMessage(parameter))
        }
    }

    /** 更多：隐藏/显示（Facebook）与删除 */
    private fun showMorePopupWindow(anchor: View, bean: FacebookCommentListBean) {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.pop_comment_more, null)
        // The last constructor argument makes the popup focusable.
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The open-in-app entry is never offered here.
        view.findViewById<AppCompatTextView>(R.id.openAppView).visibility = View.GONE
        val hideView = view.findViewById<AppCompatTextView>(R.id.goneCommentView)
        // Hide is offered only for FACEBOOK rows and only when isNoHide is false.
        hideView.visibility = if (!isNoHide && bean.platformName == "FACEBOOK") View.VISIBLE else View.GONE
        hideView.setOnClickListener {
            popupWindow.dismiss()
            goneCommentRequest(bean)
        }
        view.findViewById<AppCompatTextView>(R.id.deleteCommentView).setOnClickListener {
            popupWindow.dismiss()
            // The dialog receives a DeleteCommentAction built on this adapter, while
            // choosePosition still holds the row from the More tap.
            val dialog = DeleteItemDialog(mActivity, DeleteCommentAction(this))
            // Puts the platform's display name in place of the word Facebook in the shared tip
            // text.
            dialog.setContentShow(
                mActivity.getString(R.string.comment_delete_tip).replace("Facebook", getCurrOauthTypeName(mActivity, bean.platformName))
            )
            dialog.setRightButtonShow(mActivity.getString(R.string.delete))
            dialog.show()
        }
        // Drops below the More icon, aligned to its end edge.
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END)
    }

    private fun goneCommentRequest(bean: FacebookCommentListBean) {
        // Sends !is_hidden as the wanted state; the bean flips only when the reply is a
        // GoneCommentEntity with succ, and then all rows rebind.
        sendRequest(mActivity, true, {
            if (it is GoneCommentEntity && it.succ) {
                bean.is_hidden = !bean.is_hidden
                notifyDataSetChanged()
            }
        }, {}, GoneCommentEmptyCallback,
            service.hideOrVisibleComment(HideOrVisibleCommentParameter(bean.commentLocalId, bean.type, !bean.is_hidden, bean.id)))
    }

    private fun deleteParameter(): DeleteCommentParameter {
        // Requires choosePosition to be a valid row set by the More tap; at -1 the list lookup
        // throws.
        val bean = mData[choosePosition]
        return DeleteCommentParameter(bean.commentLocalId, bean.type, bean.id)
    }

    /** 删除成功后从列表移除 */
    private val onDeleted: (Any) -> Unit = {
        if (it is GoneCommentEntity && it.succ) {
            // Deleting row 0 leaves mTotal alone, while deleting a reply lowers it, e.g. 4 becomes
            // 3.
            if (choosePosition > 0) mTotal--
            mData.removeAt(choosePosition)
            // Reset after removal, because the rows below have shifted up and the old position no
            // longer names the same comment.
            choosePosition = -1
            notifyDataSetChanged()
            showToast(mActivity, mActivity.getString(R.string.comment_delete_success))
        } else if (it is GoneCommentEntity) {
            // An unsuccessful GoneCommentEntity shows the server message; other response types are
            // ignored.
            showToast(mActivity, it.msg)
        }
    }

    fun deleteCommentRequest() {
        // The three delete variants share onDeleted and the failure toast and differ only in the
        // endpoint; the completion callback does nothing.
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
