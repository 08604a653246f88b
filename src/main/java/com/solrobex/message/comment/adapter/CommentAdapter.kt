/*
 * Binds one row per top-level comment for the platform passed in: avatar, platform icon, text,
 * reply count, a handled badge and an optional selection checkbox. Before each row is drawn,
 * doThings hands the item to applyCommentState, which applies a pending CommentStateEntry to the
 * matching item once and then drops it. Selection lives in two id lists: the list presenter fills
 * allOptionalCommentIdList, and onSelectChanged edits selectCommentIdList. Comparing the sizes of
 * those two lists tells every CommentFragment in the activity whether all rows are chosen. Row
 * taps go through small listener classes that hold the adapter and item and call back into it.
 */
package com.solrobex.message.comment.adapter

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.detail.CommentToPostDetailActivity
import com.solrobex.index.fragment.comment.CommentFragment
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * 评论列表（Facebook、LinkedIn、微博）的适配器：一行一条一级评论，批量处理时显示勾选框。
 */
class CommentAdapter(
    val mData: List<FacebookCommentListBean>,
    val mContext: RxAppCompatActivity,
    val platform: String
) : BaseRecyclerViewAdapter(mData) {

    /** 详情页或回复页改变了某条评论时带回的状态，下次绑定该行时生效一次 */
    var mCommentStateEntry: CommentStateEntry? = null
    var mLatestVisitTime: String = ""
    /**
     * Total from the last list response, set by the presenter; a batch delete lowers it by the
     * number of rows removed.
     */
    var total = 0
    /**
     * Filter code the presenter copies here after each load: "2" all, "0" unhandled, "1" handled,
     * "" comments the user sent.
     */
    var deal = "2"
    var allType = true

    /**
     * Read by doThings to show or hide each row's checkbox; a change shows only after a rebind,
     * which is why the presenter calls notifyDataSetChanged after setting it.
     */
    var showCheckbox = false
    var isShowCheckbox: Boolean
        get() = showCheckbox
        @JvmName("setIsShowCheckbox") set(value) {
            showCheckbox = value
        }

    /**
     * Ids of rows that may be selected, gathered across loaded pages; its size is the target for
     * "all selected".
     */
    val allOptionalCommentIdList: ArrayList<String> by lazy { ArrayList<String>() }
    /**
     * Ids the user has checked; onSelectChanged adds an id only if it is absent, so that path
     * never adds duplicates.
     */
    val selectCommentIdList: ArrayList<String> by lazy { ArrayList<String>() }

    /**
     * Built with the adapter from the deleting text; the presenter shows and dismisses it around a
     * batch delete.
     */
    val loadDialog = LoadingFragmentDialog.getInstance(mContext.getString(R.string.comment_deleting) + "...", false)

    var mReplyCommentListener: ReplyCommentListener? = null

    //回复监听工具类
    interface ReplyCommentListener {
        fun onReplyCommentListener(mFacebookCommentListBean: FacebookCommentListBean)
    }

    //暴露给外部的回复监听方法
    fun setOnReplyCommentListener(listener: ReplyCommentListener) {
        mReplyCommentListener = listener
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        val item = mData[position]
        // Runs before any field is read, so a change made on the detail or reply page shows on
        // this bind.
        applyCommentState(item)
        val itemView = holder.itemView
        Glide.with(mContext).load(item.picture).circleCrop()
            .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
            .into(itemView.findViewById<AppCompatImageView>(R.id.faceView))
        itemView.findViewById<AppCompatImageView>(R.id.platformIV).setImageResource(
            when (platform) {
                "LINKEDIN" -> R.mipmap.icon_linkedin
                "WEIBO" -> R.mipmap.icon_weibo
                else -> R.mipmap.icon_facebook
            }
        )
        itemView.findViewById<AppCompatTextView>(R.id.nickView).text = item.name
        itemView.findViewById<AppCompatTextView>(R.id.timeView).text = item.dateTimeFormat
        itemView.findViewById<AppCompatTextView>(R.id.contentView).text = item.message
        itemView.findViewById<AppCompatTextView>(R.id.contentView).maxLines = 5
        itemView.findViewById<LinearLayoutCompat>(R.id.commentLayout).visibility =
            if (item.enableInteraction) View.VISIBLE else View.GONE
        // Prefers commentCount and falls back to comment_count when it is zero or less:
        // commentCount 0 with comment_count 3 shows 3, and an effective count of 0 hides the
        // number.
        val count = if (item.commentCount > 0) item.commentCount else item.comment_count
        itemView.findViewById<AppCompatTextView>(R.id.commentNumTV).visibility =
            if (count > 0) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.commentNumTV).text = count.toString()
        itemView.findViewById<AppCompatTextView>(R.id.replyNumTV).visibility = View.GONE

        val dealNameView = itemView.findViewById<AppCompatTextView>(R.id.dealNameView)
        if (!item.isDeal) {
            dealNameView.text = mContext.getString(R.string.comment_filter_no_deal)
            dealNameView.setTextColor(Color.WHITE)
            dealNameView.setBackgroundResource(R.drawable.bg_round_orange)
        } else {
            dealNameView.text = mContext.getString(R.string.comment_filter_dealt)
            dealNameView.setTextColor(Color.parseColor("#666666"))
            dealNameView.setBackgroundResource(R.drawable.bg_round_gray_light)
        }

        val selectCB = itemView.findViewById<AppCompatCheckBox>(R.id.selectCB)
        selectCB.visibility = if (showCheckbox) View.VISIBLE else View.GONE
        // Rows without interaction get a disabled box, and onSelectChanged also ignores them.
        selectCB.isEnabled = item.enableInteraction
        // Set from the id list on every bind because rows are recycled and would otherwise keep
        // another comment's check state.
        selectCB.isChecked = selectCommentIdList.contains(item.id)
        selectCB.setOnClickListener(SelectCommentClick(this, selectCB, item))

        itemView.findViewById<LinearLayoutCompat>(R.id.commentIconLayout)
            .setOnClickListener(ReplyCommentClick(this, item))

        // 评论所在的帖子：点开看帖子详情（可删除帖子）
        val bodyLayout = itemView.findViewById<ConstraintLayout>(R.id.bodyLayout)
        // Rows without a postLocalId hide the post block, so its click listener below cannot fire
        // for them.
        bodyLayout.visibility = if (item.postLocalId.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemView.findViewById<AppCompatTextView>(R.id.postContentTV).text = item.postLocalVo?.message
        bodyLayout.setOnClickListener(PostDetailClick(this, item))
    }

    /** buttonType：0/1 处理状态，3 删除了回复，4 新增一条回复（并带处理状态），5 点赞状态 */
    private fun applyCommentState(item: FacebookCommentListBean) {
        // Returns early without clearing when nothing is pending or the entry is for another
        // comment, so the entry waits for its own row.
        val state = mCommentStateEntry ?: return
        if (state.id != item.id) return
        when (state.buttonType) {
            0, 1 -> item.isDeal = state.buttonState
            3 -> {
                // Subtracts the deleted replies from the effective count, clamps at zero and
                // writes both fields: commentCount 0, comment_count 5, num 2 gives 3 in each, and
                // num 7 gives 0.
                item.commentCount = maxOf(0, (if (item.commentCount > 0) item.commentCount else item.comment_count) - state.num)
                item.comment_count = item.commentCount
            }
            4 -> {
                // Adds one to the effective count but writes only commentCount; doThings prefers
                // it while positive, so comment_count 2 shows as 3.
                item.commentCount = (if (item.commentCount > 0) item.commentCount else item.comment_count) + 1
                item.isDeal = state.buttonState
            }
            5 -> item.userLikes = state.likeState
        }
        // Cleared after any matching id, including buttonType values with no case, so an entry
        // applies to at most one bind.
        mCommentStateEntry = null
    }

    /** 勾选或取消一条评论；全部可选的都选中时，评论页的“全选”也勾上 */
    fun onSelectChanged(item: FacebookCommentListBean, isChecked: Boolean) {
        // Rows without interaction never enter the selection.
        if (!item.enableInteraction) return
        if (isChecked) {
            if (!selectCommentIdList.contains(item.id)) selectCommentIdList.add(item.id)
        } else {
            selectCommentIdList.remove(item.id)
        }
        // Each CommentFragment attached to the activity gets the platform and whether the
        // selection size equals the selectable size, e.g. true for 4 of 4 and false for 3 of 4.
        mContext.supportFragmentManager.fragments.filterIsInstance<CommentFragment>().forEach {
            it.updateAllChooseViewState(platform, selectCommentIdList.size == allOptionalCommentIdList.size)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_comment
    }

    class SelectCommentClick(
        private val adapter: CommentAdapter,
        private val checkBox: AppCompatCheckBox,
        private val item: FacebookCommentListBean
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // The checkbox has already toggled when onClick runs, so isChecked is the new state.
            adapter.onSelectChanged(item, checkBox.isChecked)
        }
    }

    class ReplyCommentClick(
        private val adapter: CommentAdapter,
        private val item: FacebookCommentListBean
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Does nothing if no reply listener has been set.
            adapter.mReplyCommentListener?.onReplyCommentListener(item)
        }
    }

    class PostDetailClick(
        private val adapter: CommentAdapter,
        private val item: FacebookCommentListBean
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Sends postLocalId as "id" and the adapter's platform as "commentPlatformType".
            adapter.mContext.startActivity(
                Intent(adapter.mContext, CommentToPostDetailActivity::class.java)
                    .putExtra("id", item.postLocalId)
                    .putExtra("commentPlatformType", adapter.platform)
            )
        }
    }
}
