/*
 * Supplies a row inflated from the adapter_line layout for every position, with no binding or
 * view-holder setup, so the String given to the base adapter is never read here.
 */
package com.solrobex.album.adapter

import android.view.View
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import com.alibaba.android.vlayout.LayoutHelper
import com.solrobex.R

class AlbumLineAdapter(mData: String, layoutHelper: LayoutHelper) : BaseRecyclerViewVlayoutAdapter<String>(mData, layoutHelper) {

    override fun doThingsInViewHolder(itemView: View) {
    }

    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_line
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
    }
}
