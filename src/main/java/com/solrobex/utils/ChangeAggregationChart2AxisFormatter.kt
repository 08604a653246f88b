package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

// Shows the "MM-dd" part of the point's date as the axis label
class ChangeAggregationChart2AxisFormatter(private val data : ArrayList<ChartDataInfo>) : ValueFormatter() {
    /**
     * Example: an x of "yyyy-MM-dd HH:mm" form is shown as "MM-dd".
     */
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val index = value.toInt()
        // Values in (-1, 0) truncate to index 0, but value < 0 still blanks them.
        return if (index >= data.size || value < 0){
            ""
        } else {
            val x = data[index].x.split(" ")[0].split("-")
            x[1] + "-" + x[2]
        }
    }
}
