/*
 * Binds YouTube top-level comments into RecyclerView rows. It has a compact list mode and, when
 * isDetail is set, a detail mode where the first row is styled apart and later rows lose their
 * reply controls. For each row, doThings first applies any pending CommentStateEntry to the
 * matching item, then sets visibility, text, avatar and the dealt-state button, and wires the
 * clicks. Reply, sign-deal and delete clicks do no work here; they pass a position to the
 * listeners set from outside. Checkbox selection is kept in selectCommentIdList and reported to
 * YouTubeCommentListActivity, and a shared popup built on first use offers deletion behind a
 * confirm dialog.
 */
package com.solrobex.message.comment.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.dp2px
import cn.jzvd.JZUtils
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.YouTubeNewestCommentInfo
import com.solrobex.message.comment.list.YouTubeCommentListActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.utils.PopUtils
import com.solrobex.utils.getDf
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * mData is read by index at bind time, and state updates change its items in place, so the
 * caller's list and this adapter share the same item objects.
 */
class YouTubeOneLevelCommentAdapter(val mData: List<YouTubeNewestCommentInfo>,
                                    val mContext: RxAppCompatActivity,
                                    val isDetail: Boolean): BaseRecyclerViewAdapter(mData) {

    /**
     * One-shot update waiting for the row whose id matches. doThings applies it when that row is
     * next bound and then clears it, so the caller must refresh that row after setting it.
     */
    var mCommentStateEntry: CommentStateEntry? = null
    /**
     * Used only in detail mode: the second row shows replyNumTV when this is above zero.
     */
    var total = 0

    //操作监听回调
    var mReplyCommentListener: ReplyCommentListener? = null
    var mSignDealListener: SignDealListener? = null
    var mDeleteCommentListener: DeleteCommentListener? = null

    //回复监听工具类
    interface ReplyCommentListener {
        fun onReplyCommentListener(pos: Int)
    }

    //评论处理监听工具类
    interface SignDealListener {
        fun onSignDealListener(pos: Int)
    }

    //评论删除监听工具类
    interface DeleteCommentListener {
        fun onDeleteCommentListener(pos: Int)
    }

    //暴露给外部的回复监听方法
    fun setOnReplyCommentListener(listener: ReplyCommentListener) {
        mReplyCommentListener = listener
    }

    //暴露给外部的评论处理监听方法
    fun setOnSignDealListener(listener: SignDealListener) {
        mSignDealListener = listener
    }

    //暴露给外部的评论删除监听方法
    fun setOnDeleteCommentListener(listener: DeleteCommentListener) {
        mDeleteCommentListener = listener
    }

    /**
     * Output pattern for the row time; publishedAt is parsed with getDf() before being formatted
     * with this.
     */
    val newDf: DateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm")
    }
    var isShowCheckbox = false
    /**
     * Ids the user could select, filled from outside. It is compared only by size with
     * selectCommentIdList to tell the activity whether everything is selected.
     */
    val allOptionalCommentIdList: ArrayList<String> by lazy {
        ArrayList<String>()
    }
    /**
     * Ids of checked rows. Recycled checkboxes are restored from this list on each bind, not from
     * whatever state the view last held.
     */
    val selectCommentIdList: ArrayList<String> by lazy {
        ArrayList<String>()
    }

    //删除评论提示框显示
    private val loadDialog = LoadingFragmentDialog.getInstance(mContext.getString(R.string.comment_deleting) +"...", false)

    override fun doThings(holder: BaseViewHolder, position: Int) {

        // Holders are recycled, so these views are reset on every bind. Here the five are always
        // hidden and the text is always shown.
        holder.itemView.findViewById<AppCompatImageView>(R.id.goneView).visibility = View.GONE
        holder.itemView.findViewById<ConstraintLayout>(R.id.bodyLayout).visibility = View.GONE
        holder.itemView.findViewById<FrameLayout>(R.id.mediaLayout).visibility = View.GONE
        holder.itemView.findViewById<LinearLayoutCompat>(R.id.praiseLayout).visibility = View.GONE
        holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).visibility = View.GONE
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).visibility = View.VISIBLE

        if(mCommentStateEntry != null) {
            // Example for type 3: totalReplyCount 5 with num 2 gives 3, but num 6 leaves 5
            // untouched, so the count never goes below zero. Any other buttonType changes nothing
            // but still clears the entry.
            if(mCommentStateEntry!!.id == mData[position].id) {
                when(mCommentStateEntry!!.buttonType) {
                    1 -> {
                        //评论处理按钮状态
                        mData[position].isDeal = mCommentStateEntry!!.buttonState
                    }
                    3 -> {
                        //回复总数
                        if(mData[position].totalReplyCount >= mCommentStateEntry!!.num) {
                            mData[position].totalReplyCount = mData[position].totalReplyCount - mCommentStateEntry!!.num
                        }
                    }
                    // Type 4 counts one new reply and sets the dealt state in the same step.
                    4 -> {
                        //回复总数
                        mData[position].totalReplyCount = mData[position].totalReplyCount + 1
                        //评论处理按钮状态
                        mData[position].isDeal = mCommentStateEntry!!.buttonState
                    }
                }
                // Cleared only on a match, so the entry survives binds of other rows until its own
                // row comes up.
                mCommentStateEntry = null
            }
        }

        if(isShowCheckbox) {
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.selectCB).visibility = View.VISIBLE
        }else {
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.selectCB).visibility = View.GONE
        }
        // List mode: text is capped at five lines, and the reply count view shows only for
        // comments that already have replies.
        if(!isDetail) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).maxLines = 5
            if(mData[position].enableInteraction) {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.commentLayout).visibility = View.VISIBLE
            }else {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.commentLayout).visibility = View.GONE
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.replyNumTV).visibility = View.GONE
            if(mData[position].totalReplyCount > 0) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.commentNumTV).visibility = View.VISIBLE
            }else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.commentNumTV).visibility = View.GONE
            }
        }else {
            // Detail mode: full text is shown. The first row gets the wide divider when more rows
            // follow, and every other row gets the thin line.
            holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).maxLines = 999
            if(mData.size > 1 && position == 0) {
                holder.itemView.findViewById<View>(R.id.wideLineView).visibility = View.VISIBLE
                if(position == 0) {
                    holder.itemView.findViewById<View>(R.id.lineView).visibility = View.GONE
                }else {
                    holder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                }
            }else {
                holder.itemView.findViewById<View>(R.id.wideLineView).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
            }

            // In detail mode only the first row can be replied to, and only if interaction is
            // allowed.
            if(position == 0 && mData[position].enableInteraction) {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.commentLayout).visibility = View.VISIBLE
            }else {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.commentLayout).visibility = View.GONE
            }
            // The reply count label is attached to the second row, so it needs at least two rows
            // to appear.
            if(position == 1 && total > 0) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.replyNumTV).visibility = View.VISIBLE
            }else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.replyNumTV).visibility = View.GONE
            }
        }

        Glide.with(mContext).load(mData[position].authorProfileImageUrl).circleCrop()
            .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face).into(holder.itemView.findViewById<AppCompatImageView>(R.id.faceView))
        holder.itemView.findViewById<AppCompatImageView>(R.id.platformIV).setImageResource(R.mipmap.icon_youtube)
        holder.itemView.findViewById<AppCompatTextView>(R.id.nickView).text = mData[position].authorDisplayName
        // An empty publishedAt gives an empty label instead of a parse attempt.
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text = if(mData[position].publishedAt.isNotEmpty()) newDf.format(getDf().parse(mData[position].publishedAt)) else ""
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).text = mData[position].textOriginal
        // isDeal false shows the orange mark-as-dealt button; true shows the grey dealt label.
        if(!mData[position].isDeal) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.dealNameView).text = mContext.getString(R.string.comment_sign_dealt)
            holder.itemView.findViewById<AppCompatTextView>(R.id.dealNameView).setTextColor(Color.WHITE)
            holder.itemView.findViewById<AppCompatTextView>(R.id.dealNameView).setBackgroundResource(R.drawable.bg_round_orange)
        }else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.dealNameView).text = mContext.getString(R.string.comment_filter_dealt)
            holder.itemView.findViewById<AppCompatTextView>(R.id.dealNameView).setTextColor(Color.parseColor("#666666"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.dealNameView).setBackgroundResource(R.drawable.bg_round_gray_light)
        }
        // Rows without interaction show a disabled checkbox, and the click handler below also
        // leaves their ids alone.
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.selectCB).isEnabled = mData[position].enableInteraction
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.selectCB).isChecked = selectCommentIdList.contains(mData[position].id)

        // The click reads the checkbox's new checked value after the toggle and mirrors it into
        // the list, skipping ids already present or already absent.
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.selectCB).setOnClickListener {
            if(holder.itemView.findViewById<AppCompatCheckBox>(R.id.selectCB).isChecked) {
                if(!selectCommentIdList.contains(mData[position].id) && mData[position].enableInteraction) {
                    selectCommentIdList.add(mData[position].id)
                }
            }else {
                if(selectCommentIdList.contains(mData[position].id) && mData[position].enableInteraction) {
                    selectCommentIdList.remove(mData[position].id)
                }
            }
            // All-selected is judged by count: with 3 optional ids and 3 selected ids, the
            // activity gets true.
            if(mContext is YouTubeCommentListActivity) {
                mContext.updateAllCheckViewState(selectCommentIdList.size == allOptionalCommentIdList.size)
            }
        }

        holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).setOnClickListener {
            // This must be set before morePopupWindow is touched. Its lazy builder indexes mData
            // with this value, and the delete callback reads it when the user confirms.
            choosePosition = position
            val location = PopUtils.calculatePopWindowPos(holder.itemView.findViewById<AppCompatImageView>(R.id.moreView),
                morePopupWindow.contentView)
            // Shifts the popup 7.5 dp to the left of the position PopUtils computed.
            location[0] = location[0] - dp2px(mContext,7.5F)
            val popWindowShowDirectionIsDown = PopUtils.getPopWindowShowDirectionIsDown()

            // The background drawable is picked by the direction PopUtils reports, so the bubble's
            // pointer faces the more button.
            if(popWindowShowDirectionIsDown) {
                morePopupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.groupLayout).setBackgroundResource(R.drawable.comment_pop_up_white)
            } else {
                morePopupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.groupLayout).setBackgroundResource(R.drawable.comment_pop_down_white)
            }
            morePopupWindow.showAtLocation(holder.itemView.findViewById<AppCompatImageView>(R.id.moreView),
                Gravity.NO_GRAVITY, location[0], location[1])
            // Dims the activity window while the popup is open; the popup's dismiss listener
            // restores full opacity.
            backgroundAlpha(0.4f)
        }

        holder.itemView.findViewById<LinearLayoutCompat>(R.id.commentIconLayout).setOnClickListener {
            // Listeners get the position captured when this row was bound, not a position looked
            // up at click time.
            mReplyCommentListener?.onReplyCommentListener(position)
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.dealNameView).setOnClickListener {
            mSignDealListener?.onSignDealListener(position)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_comment
    }

    var choosePosition = -1
    /**
     * Built once, on first access, and reused for every row. The delete entry's visibility is
     * decided at that moment from the item at choosePosition.
     */
    private val morePopupWindow: PopupWindow by lazy {
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_comment_more, null, false)
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        // Returning false leaves touches to the popup's normal handling instead of consuming them
        // here.
        popupWindow.setTouchInterceptor { _, _ ->
            false
        }
        // Fully transparent, so only the content view's own rounded background is visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow.setOnDismissListener {
            backgroundAlpha(1f)
        }

        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.openAppView).text = "在YouTube中查看"
        popupWindow.contentView.findViewById<View>(R.id.topView).visibility = View.GONE
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.openAppView).visibility = View.GONE
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.goneCommentView).visibility = View.GONE
        popupWindow.contentView.findViewById<View>(R.id.bottomView).visibility = View.GONE
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.openAppView).setOnClickListener {
            popupWindow.dismiss()
            mContext.startActivity(Intent().apply {
                action = "android.intent.action.VIEW"
            })
        }
        if(mData[choosePosition].enableInteraction) {
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.deleteCommentView).visibility = View.VISIBLE
        }else {
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.deleteCommentView).visibility = View.GONE
        }
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.deleteCommentView).setOnClickListener {
            popupWindow.dismiss()
            // The cast holds because RxAppCompatActivity extends AppCompatActivity. The shared
            // delete tip text is reused with the platform name swapped.
            val dialog =  PlatformQuotaTipDialog(mContext as AppCompatActivity,"",0,
                mContext.resources.getString(R.string.comment_delete_tip).replace("Facebook", "YouTube")) {
                //通知外部删除所选评论
                mDeleteCommentListener?.onDeleteCommentListener(choosePosition)
            }
            dialog.setRightButtonText(mContext.getString(R.string.delete))
            dialog.setLeftButtonTextColor("#007aff")
            dialog.setRightButtonTextColor("#F56C6C")
            dialog.show()
        }
        popupWindow
    }
    /**
     * 设置添加屏幕的背景透明度
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        // Alpha applies to the whole activity window, from 0.0 transparent to 1.0 opaque. The
        // attributes object must be assigned back for the change to take effect.
        val lp = JZUtils.getWindow(mContext).attributes
        lp.alpha = bgAlpha //0.0-1.0
        JZUtils.getWindow(mContext).attributes = lp
    }
}
