/*
 * Labels the X axis from data: the position is an index, and the label is part of that entry's x
 * date.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

class ProfileViewsXAxisFormatter(private val data: ArrayList<ChartDataInfo>) : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {

        val index = value.toInt()
        // Negative values fail value < 0 even when they truncate to 0, so only real indices reach
        // the lookup.
        return if (index >= data.size || value < 0) "" else {

            // month-day taken from the date part of x
            val time = data[index].x.split(" ")[0].split("-")

            "${time[1]}-${time[2]}"
        }
    }

}
