/*
 * Labels each axis position with the category of the data entry at that index; 2.7f truncates to
 * data[2], so positions must stay inside data.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

internal class LinkedinBarCategoryFormatter(private val data: ArrayList<ChartDataInfo>) : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return data[value.toInt()].category
    }
}
