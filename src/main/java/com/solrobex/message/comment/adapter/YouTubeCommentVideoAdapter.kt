/*
 * Binds one row per video with its cover, title, time and comment count, plus a red dot while the
 * item is marked refreshed. Each bind first clears the dot for the row at mClickPosition and
 * applies a pending delete entry to the matching video once, then reads the fields.
 */
package com.solrobex.message.comment.adapter

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.MineListDataEntity

/**
 * YouTube 评论页：有评论的视频列表，一行一个视频，有新评论的视频显示红点。
 */
class YouTubeCommentVideoAdapter(
    val mData: MutableList<MineListDataEntity>,
    val mContext: AppCompatActivity
) : BaseRecyclerViewAdapter(mData) {

    /** 点开过的视频位置；重绘时这一行标为已读 */
    var mClickPosition = -1
    /**
     * Applied only to the video with the same id and only when isAllDelete is set; otherwise it
     * stays pending.
     */
    var mCommentStateEntry: CommentStateEntry? = null
    private var noReadNum = 0

    fun setNoReadNum(num: Int) {
        noReadNum = num
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        val item = mData[position]
        if (position == mClickPosition) {
            // The flag is cleared on the item itself, so the dot stays off even after
            // mClickPosition moves.
            item.refreshed = false
        }
        mCommentStateEntry?.let {
            // 删除了该视频下的评论：评论数随之减少
            if (it.id == item.id && it.isAllDelete) {
                // For example, 10 comments with num 3 becomes 7, and a larger num clamps at 0.
                item.commentCount = maxOf(0, item.commentCount - it.num)
                mCommentStateEntry = null
            }
        }
        val coverView = holder.itemView.findViewById<AppCompatImageView>(R.id.coverIV)
        // firstOrNull gives null for an empty or null list, which shows the YouTube icon.
        Glide.with(mContext).load(item.resourcesUrl?.firstOrNull()).placeholder(R.mipmap.icon_youtube)
            .error(R.mipmap.icon_youtube).into(coverView)
        // An empty or null videoTitle falls back to content, and a null content to empty text.
        holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).text =
            if (item.videoTitle.isNullOrEmpty()) item.content ?: "" else item.videoTitle
        // Prefers createdTimeString, then createdTime, then empty text.
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeTV).text = item.createdTimeString ?: item.createdTime ?: ""
        holder.itemView.findViewById<AppCompatTextView>(R.id.commentCountTV).text =
            mContext.getString(R.string.comment_video_count, item.commentCount)
        holder.itemView.findViewById<View>(R.id.redDotView).visibility =
            if (item.refreshed) View.VISIBLE else View.GONE
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_youtube_comment_video
    }
}
