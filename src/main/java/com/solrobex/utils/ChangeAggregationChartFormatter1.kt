/*
 * Maps each x-axis position to a label built from the x field of the data entry at that index.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

/**
 * X 轴标签格式化
 *
 * 将 x 的日期时间截取为 "月-日"
 *
 */
internal class ChangeAggregationChartFormatter1(private val data: ArrayList<ChartDataInfo>) :
    ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return if (value.toInt() >= data.size || value < 0) {
            ""
        } else {
            // Text before the first space is split on dashes and fields 1 and 2 kept, so "Y-M-D
            // h:m" becomes "M-D".
            data[value.toInt()].x.split(" ")[0].split("-").run {
                "${this[1]}-${this[2]}"
            }
        }
    }
}
