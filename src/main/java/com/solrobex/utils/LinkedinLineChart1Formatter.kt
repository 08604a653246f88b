/*
 * Turns a line-chart x position into a month.day label taken from the date part of the matching
 * data entry's x string.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

internal class LinkedinLineChart1Formatter(private val data: ArrayList<ChartDataInfo>) :
  ValueFormatter() {
  override fun getAxisLabel(value: Float, axis: AxisBase?): String {
    val valueInt = value.toInt()
    var result = ""
    // A negative float is excluded before truncation, which would otherwise map -0.5 to index 0.
    // Positions at or past the list size give an empty label.
    if (valueInt < data.size && !(value < 0)) {
      val date = data[valueInt].x.split(" ")[0].split("-")
      result = "${date[1]}.${date[2]}"
    }
    return result
  }
}
