/*
 * Labels bar chart x-axis positions with each entry's category text and gives the last label
 * position a leading "> ".
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo
import java.util.ArrayList

/***
 * 柱状图x轴适配器
 */

class BarChartLabelAxisFormatter constructor(
    private val xAxis: XAxis,
    private val data: ArrayList<ChartDataInfo>
) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        // labelCount is read from the axis on every call, so the marked position follows later
        // changes to the axis.
        val index = xAxis.labelCount - 1
        // With labelCount 5, position 4 shows "> " plus its category with all dashes removed;
        // other positions show the category unchanged.
        return if (index == value.toInt()) "> ${data[value.toInt()].category.replace("-","")}"
        else data[value.toInt()].category
    }
}
