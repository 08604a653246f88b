/*
 * X-axis formatter that labels position i with the "m-d" fields of entry i's x in data.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

class PropagationAxisFormatter(data: ArrayList<ChartDataInfo>) : ValueFormatter() {

    private val data = data

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return if (value.toInt() < data.size && !(value < 0)) {
            // Splitting "y-m-d hh:mm" on the space then on dashes leaves [y, m, d], joined back as
            // "m-d".
            val split = data[value.toInt()].x.split(" ")[0].split("-")
            split[1] + "-" + split[2]
        } else {
            ""
        }
    }

}
