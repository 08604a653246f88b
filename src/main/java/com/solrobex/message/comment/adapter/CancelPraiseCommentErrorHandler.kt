/*
 * Failure handler for cancelling a praise on a comment: it resets the bound row's praise icon to
 * comment_praise and its praise label color to #7d7af7.
 */
package com.solrobex.message.comment.adapter

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R

// 取消点赞评论失败
internal class CancelPraiseCommentErrorHandler(private val mHolder: BaseRecyclerViewAdapter.BaseViewHolder,) : (Throwable) -> Unit {


    /**
     * The throwable is never inspected, so every failure gets the same reset.
     */
    override fun invoke(it: Throwable) {
        // Both views are looked up on each call, so the holder's layout must contain praiseView
        // and praiseTextView or the call throws.
        mHolder.itemView.findViewById<AppCompatImageView>(R.id.praiseView)
            .setImageResource(R.mipmap.comment_praise)
        mHolder.itemView.findViewById<AppCompatTextView>(R.id.praiseTextView)
            .setTextColor(
                Color.parseColor(
                    "#7d7af7"
                )
            )
    }
}
