package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

/**
 * Labels the x axis with the month and day of the point's date.
 */
internal class InstagramLineLabelFormatter2(private val data: ArrayList<ChartDataInfo>) : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val index = value.toInt()
        // Tests value, not index, because -0.5f truncates to index 0 and would otherwise be
        // labeled.
        return if (index >= data.size || value < 0) {
            ""
        } else {
            // The date part of x must hold two dashes; yyyy-MM-dd yields "MM-dd".
            val strings = data[index].x.split(" ")[0].split("-")
            "${strings[1]}-${strings[2]}"
        }
    }
}
