/*
 * Binds a list of strings to adapter_select_list rows inside a vlayout layout. The row whose text
 * equals mSelectData is marked with a check icon.
 */
package com.solrobex.select

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import com.alibaba.android.vlayout.LayoutHelper
import com.solrobex.R

class SelectListAdapter(mData: List<String>, layoutHelper: LayoutHelper) :
    BaseRecyclerViewVlayoutAdapter<List<String>>(mData, layoutHelper) {

    /**
     * A change to this value shows on screen only after the rows are bound again.
     */
    var mSelectData: String = ""

    override fun onBindData(holder: CriViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentTV).text = mData!![position]
        // Both branches set the icon's visibility because row views are recycled and may still
        // show the state of a previous item.
        if (mSelectData == mData!![position]){
            holder.itemView.findViewById<AppCompatImageView>(R.id.selectIV).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<AppCompatImageView>(R.id.selectIV).visibility = View.GONE
        }
    }

    override fun doThingsInViewHolder(itemView: View) {

    }

    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_select_list
    }
}
