/*
 * Shows interest tags as labels that the user can toggle. A tap flips isSelect on the tag object
 * in the list passed in, so the caller reads the choices from that same list.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.AiImageSendTagInfo

class SetAiUserInterestTagsAdapter(val mData: ArrayList<AiImageSendTagInfo>) : BaseRecyclerViewAdapter(mData) {
    override fun getLayoutResource(): Int = R.layout.adapter_dialog_ai_image_classify

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.text1).text = mData[position].key
        holder.itemView.findViewById<AppCompatTextView>(R.id.text1).setBackgroundResource(
            if (mData[position].isSelect) R.drawable.bg_tag_select else R.drawable.bg_tag_no_select
        )
        // Each bind sets a new listener in place of the old one. The tap updates the background
        // straight away instead of asking the adapter to rebind.
        holder.itemView.setOnClickListener {
            mData[position].isSelect = !mData[position].isSelect
            if (mData[position].isSelect) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.text1).setBackgroundResource(R.drawable.bg_tag_select)
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.text1).setBackgroundResource(R.drawable.bg_tag_no_select)
            }
        }
    }
}
