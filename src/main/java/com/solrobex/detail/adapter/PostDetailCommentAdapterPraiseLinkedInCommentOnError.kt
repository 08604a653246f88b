/*
 * Error callback for praising a LinkedIn comment. It holds one row's view holder and, on any
 * throwable, resets that row's praise icon and label colour.
 */
package com.solrobex.detail.adapter

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import kotlin.jvm.internal.Lambda

// On failure, restores the unpraised look of the comment
internal class PostDetailCommentAdapterPraiseLinkedInCommentOnError(private val holder: BaseRecyclerViewAdapter.BaseViewHolder) :
    Lambda<Unit>(1), (Throwable) -> Unit {
    /**
     * The throwable is unused here. Each call looks up both views by id in the held row.
     */
    override fun invoke(it: Throwable) {
        holder.itemView.findViewById<AppCompatImageView>(R.id.praiseView).setImageResource(R.mipmap.comment_no_praise)
        holder.itemView.findViewById<AppCompatTextView>(R.id.praiseTextView).setTextColor(Color.parseColor("#666666"))
    }
}
