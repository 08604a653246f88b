/*
 * Shows a fixed no-more-data footer in a vlayout list. Every position uses adapter_no_more_data,
 * and both binding hooks are empty, so the String passed in is never read here.
 */
package com.solrobex.live.adapter

import android.view.View

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder

import com.alibaba.android.vlayout.LayoutHelper
import com.solrobex.R

class NoMoreDataAdapter(mData: String, layoutHelper: LayoutHelper) : BaseRecyclerViewVlayoutAdapter<String>(mData, layoutHelper) {

    override fun doThingsInViewHolder(itemView: View) {
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
    }

    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_no_more_data
    }
}
