/*
 * Binds ChartDataInfo items into rows that show each category name and its proportion text.
 */
package com.solrobex.chart.adapter

import androidx.appcompat.app.AppCompatActivity
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import kotlinx.android.synthetic.main.adapter_douyin_ranking_item.view.*

class DataCenterDouYinRankingAdapter(
    val data: ArrayList<ChartDataInfo>,
    val mActivity: AppCompatActivity
) : BaseRecyclerViewAdapter(data) {
    override fun doThings(holder: BaseViewHolder, position: Int) {
        // An empty category shows the " - - " placeholder; proportion is shown unchanged.
        holder.itemView.nameView.text = (if (data[position].category.isEmpty()) " - - " else data[position].category).toString()
        holder.itemView.valueView.text = data[position].proportion
    }

    override fun getLayoutResource(): Int = R.layout.adapter_douyin_ranking_item
}
