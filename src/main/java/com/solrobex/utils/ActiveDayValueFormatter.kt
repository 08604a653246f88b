/*
 * Labels bar-chart x positions with the category text of the ChartDataInfo at that index.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo
import java.util.ArrayList

/***
 * 柱状图x轴适配器
 */
class ActiveDayValueFormatter constructor(
    private val data: ArrayList<ChartDataInfo>
) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // The value is truncated toward zero, so 2.7 reads index 2; it must lie within data's
        // indices.
        return data[value.toInt()].category
    }
}
