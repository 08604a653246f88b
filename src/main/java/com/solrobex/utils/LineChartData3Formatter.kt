/*
 * Labels each x-axis position from the list entry at that index; negative or past-end positions
 * get an empty label.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

class LineChartData3Formatter(
    private val data: ArrayList<ChartDataInfo>
) : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?) =
        if (value.toInt() < data.size && !(value < 0f)) {
            // From the x text before the first space, dash parts two and three are joined: "a-b-c
            // d" gives "b-c".
            val t = data[value.toInt()].x.split(" ")[0].split("-")
            "${t[1]}-${t[2]}"
        } else ""
}
