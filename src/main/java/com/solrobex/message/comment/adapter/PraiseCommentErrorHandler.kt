/*
 * Failure handler for praising a comment: it sets the bound row's praise icon to comment_no_praise
 * and its praise label color to #666666.
 */
package com.solrobex.message.comment.adapter

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R

// 点赞评论失败
internal class PraiseCommentErrorHandler(private val mHolder: BaseRecyclerViewAdapter.BaseViewHolder,) : (Throwable) -> Unit {

    /**
     * The throwable is never inspected, so every failure gets the same reset.
     */
    override fun invoke(it: Throwable) {
        // The views are looked up on each call, so the holder's layout must contain both ids or
        // the call throws.
        mHolder.itemView.findViewById<AppCompatImageView>(R.id.praiseView)
            .setImageResource(R.mipmap.comment_no_praise)
        mHolder.itemView.findViewById<AppCompatTextView>(R.id.praiseTextView)
            .setTextColor(
                Color.parseColor(
                    "#666666"
                )
            )
    }
}
