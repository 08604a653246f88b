/*
 * Failure handler for praising a LinkedIn comment: it sets the row's praise icon to
 * comment_no_praise and the label color to #666666.
 */
package com.solrobex.message.comment.adapter

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R

internal class PraiseLinkedInCommentErrorHandler(private val mHolder: BaseRecyclerViewAdapter.BaseViewHolder,) : (Throwable) -> Unit {

    /**
     * The throwable is ignored, so all failures get the same reset.
     */
    override fun invoke(it: Throwable) {
        // Both lookups run on each call, so both ids must exist in the holder's layout or the call
        // throws.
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
