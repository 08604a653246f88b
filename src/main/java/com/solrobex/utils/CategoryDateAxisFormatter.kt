/*
 * Labels chart axis positions with the month and day taken from the matching entry's category, and
 * returns an empty label for negative or out-of-range positions.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

class CategoryDateAxisFormatter(private val data: ArrayList<ChartDataInfo>) :
    ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        val index = value.toInt()
        if (index < data.size && value >= 0) {
            // Keeps the second and third dash-separated parts of the text before the first space,
            // so a category shaped "YYYY-MM-DD hh:mm" becomes "MM-DD".
            return data[index].category.split(" ")[0].split("-").let {
                return@let "${it[1]}-${it[2]}"
            }

        }
        return ""
    }
}
