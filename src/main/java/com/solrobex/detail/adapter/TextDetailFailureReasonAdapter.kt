/*
 * Shows each failure reason as one line of text in a list row, with the type name in dark grey
 * when one is present.
 */
package com.solrobex.detail.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.ReasonInfoEntity

class TextDetailFailureReasonAdapter(val mData: MutableList<ReasonInfoEntity>) : BaseRecyclerViewAdapter(mData) {
    override fun getLayoutResource(): Int {
        return R.layout.adapter_text_detail_failure_reason
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        val reasonTV = holder.itemView.findViewById<AppCompatTextView>(R.id.reasonTV)

        // When typeName is non-empty, the text becomes typeName, a full-width colon, then reason.
        // Only the typeName characters are coloured: for typeName "Audio" (5 chars) the span
        // covers indices 0 to 5, so the colon and reason keep the view's own colour. An empty
        // typeName shows the reason alone.
        reasonTV.text = if (mData[position].typeName.isNotEmpty()) SpannableString(mData[position].typeName+"：" + mData[position].reason).also {
            it.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, mData[position].typeName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else mData[position].reason
    }
}
