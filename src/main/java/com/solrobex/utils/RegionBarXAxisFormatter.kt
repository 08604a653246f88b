/*
 * Labels bar positions with the category of the data entry at that index.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

internal class RegionBarXAxisFormatter(private val data: ArrayList<ChartDataInfo>) :
    ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // value is truncated to the index, so every axis value must fall within data's indices.
        return data[value.toInt()].category
    }
}
