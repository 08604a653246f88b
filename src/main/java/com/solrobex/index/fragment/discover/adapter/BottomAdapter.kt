/*
 * Supplies a vlayout footer section that inflates the footer layout and shows its bottom view only
 * while the application-wide current audio entry is non-null. When that entry is null, the view is
 * set to GONE.
 */
package com.solrobex.index.fragment.discover.adapter

import android.view.View

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder

import com.alibaba.android.vlayout.LayoutHelper
import com.solrobex.KrorainaApplication
import com.solrobex.R

class BottomAdapter(mData: String, layoutHelper: LayoutHelper) :
    BaseRecyclerViewVlayoutAdapter<String>(mData, layoutHelper) {
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.layout_footer_view
    }

    override fun doThingsInViewHolder(itemView: View) {
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // This is checked at bind time only, so the footer changes state only when it is rebound.
        if (KrorainaApplication.currAudioInfoEntry!=null) {
            holder.itemView.findViewById<View>(R.id.bottomView).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<View>(R.id.bottomView).visibility = View.GONE
        }
    }

}
