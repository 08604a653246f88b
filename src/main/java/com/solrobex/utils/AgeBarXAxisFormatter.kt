/*
 * Labels age-bar x positions with ChartDataInfo categories and marks the last labelled position as
 * an open-ended band.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

internal class AgeBarXAxisFormatter(
    private val xAxis: XAxis,
    private val data: ArrayList<ChartDataInfo>
) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // At index labelCount - 1 hyphens are removed and "> " is prefixed: with 6 labels,
        // category "55-" at index 5 shows "> 55".
        return if (xAxis.labelCount - 1 == value.toInt()) {
            "> ${data[value.toInt()].category.replace("-", "")}"
        } else {
            data[value.toInt()].category
        }
    }
}
