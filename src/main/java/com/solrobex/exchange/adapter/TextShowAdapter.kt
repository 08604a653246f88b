/*
 * Shows a single text row holding the given string in a vlayout section.
 */
package com.solrobex.exchange.adapter

import android.view.View
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import com.alibaba.android.vlayout.LayoutHelper
import com.solrobex.R
import kotlinx.android.synthetic.main.adapter_text_show.view.*

class TextShowAdapter(
    mData: String,
    layoutHelper: LayoutHelper,
    val numShow: Int,
) : BaseRecyclerViewVlayoutAdapter<String>(mData, layoutHelper) {
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_text_show
    }

    override fun doThingsInViewHolder(itemView: View) {

    }

    // The string is shown only when numShow is 0. For any other value, tv1 keeps whatever
    // visibility and text the layout defines.
    override fun onBindData(holder: CriViewHolder, position: Int) {
        if (numShow == 0) {
            holder.itemView.tv1.visibility = View.VISIBLE
            holder.itemView.tv1.text = mData
        }
    }

}
