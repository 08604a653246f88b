/*
 * Draws one indicator line per media item. The item whose index matches
 * layout.insIndicatorChoosePosition is fully opaque and the rest are dimmed to 30%. The page
 * listeners update that index, then call notifyDataSetChanged to redraw.
 */
package com.solrobex.widget

import android.view.View
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.luck.picture.lib.entity.LocalMedia

class IndicatorBannerAdapter(private val layout: PostImageLayout,list:ArrayList<LocalMedia>) : BaseRecyclerViewAdapter(list) {
    override fun getLayoutResource(): Int {
        return R.layout.adapter_douyin_indicator_banner
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        if (layout.insIndicatorChoosePosition == position) {
            holder.itemView.findViewById<View>(R.id.IndicatorLineView).alpha = 1F
        } else {
            holder.itemView.findViewById<View>(R.id.IndicatorLineView).alpha = 0.3F
        }
    }
}
