/*
 * Formats x-axis labels as month-day, indexing data by the truncated axis value and reading that
 * entry's x.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

internal class CountTrendXAxisFormatter(private val data: ArrayList<ChartDataInfo>) :
    ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return if (value.toInt() >= data.size || value < 0) {
            ""
        } else {
            // The first dash-separated date field is dropped, so a leading year never reaches the
            // label.
            data[value.toInt()].x.split(" ")[0].split("-").run {
                "${this[1]}-${this[2]}"
            }
        }
    }
}
