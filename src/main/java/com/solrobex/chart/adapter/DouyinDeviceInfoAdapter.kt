/*
 * Binds one ChartDataInfo per row into the shared source-info layout, showing category, value and
 * proportion exactly as given. Each row sits over a background whose shade is chosen only by its
 * position; no text is formatted or parsed here.
 */
package com.solrobex.chart.adapter

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.R
import com.solrobex.api.ChartDataInfo

class DouyinDeviceInfoAdapter(
    private val data: ArrayList<ChartDataInfo>,
    val mActivity: AppCompatActivity
) : BaseRecyclerViewAdapter(data) {

    /**
     * Returns the backing list that doThings indexes.
     */
    fun getData(): ArrayList<ChartDataInfo> {
        return data
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Position 0 gets the full theme colour, and each later position takes the next resource
        // in the _95, _90 … sequence, down to colorTheme_10 at position 18. Position 19 and beyond
        // all share colorTheme_5, so rows past the twentieth are not told apart by colour.
        holder.itemView.findViewById<View>(R.id.bgView).setBackgroundColor(
            when (position) {
                0 -> mActivity.resources.getColor(R.color.colorTheme)
                1 -> mActivity.resources.getColor(R.color.colorTheme_95)
                2 -> mActivity.resources.getColor(R.color.colorTheme_90)
                3 -> mActivity.resources.getColor(R.color.colorTheme_85)
                4 -> mActivity.resources.getColor(R.color.colorTheme_80)
                5 -> mActivity.resources.getColor(R.color.colorTheme_75)
                6 -> mActivity.resources.getColor(R.color.colorTheme_70)
                7 -> mActivity.resources.getColor(R.color.colorTheme_65)
                8 -> mActivity.resources.getColor(R.color.colorTheme_60)
                9 -> mActivity.resources.getColor(R.color.colorTheme_55)
                10 -> mActivity.resources.getColor(R.color.colorTheme_50)
                11 -> mActivity.resources.getColor(R.color.colorTheme_45)
                12 -> mActivity.resources.getColor(R.color.colorTheme_40)
                13 -> mActivity.resources.getColor(R.color.colorTheme_35)
                14 -> mActivity.resources.getColor(R.color.colorTheme_30)
                15 -> mActivity.resources.getColor(R.color.colorTheme_25)
                16 -> mActivity.resources.getColor(R.color.colorTheme_20)
                17 -> mActivity.resources.getColor(R.color.colorTheme_15)
                18 -> mActivity.resources.getColor(R.color.colorTheme_10)
                else -> mActivity.resources.getColor(R.color.colorTheme_5)
            }
        )
        holder.itemView.findViewById<AppCompatTextView>(R.id.sourceTitleView).text = data[position].category
        holder.itemView.findViewById<AppCompatTextView>(R.id.valueView).text = data[position].value
        holder.itemView.findViewById<AppCompatTextView>(R.id.proportionView).text = data[position].proportion
    }

    /**
     * Reuses the same row layout as DouyinSourceInfoAdapter, so both adapters depend on bgView,
     * sourceTitleView, valueView and proportionView being present in it.
     */
    override fun getLayoutResource(): Int {
        return R.layout.adapter_douyin_source_info
    }
}
