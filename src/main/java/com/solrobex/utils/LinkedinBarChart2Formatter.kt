/*
 * Returns, as a bar label, the category of the entry at the index obtained by truncating the float
 * axis value.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

internal class LinkedinBarChart2Formatter(private val data: ArrayList<ChartDataInfo>) :
  ValueFormatter() {
  override fun getAxisLabel(value: Float, axis: AxisBase?): String {
    return data[value.toInt()].category
  }
}
