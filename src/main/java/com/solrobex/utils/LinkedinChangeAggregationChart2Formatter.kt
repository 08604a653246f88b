/*
 * Builds month.day x-axis labels by indexing the held data list with the axis position and
 * reducing that entry's x string to its date.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

internal class LinkedinChangeAggregationChart2Formatter(
  private val data: ArrayList<ChartDataInfo>
) : ValueFormatter() {
  override fun getAxisLabel(value: Float, axis: AxisBase?): String {
    val valueInt = value.toInt()
    var result = ""
    // A negative float is rejected before toInt can truncate it to 0. Positions beyond the list
    // yield an empty string.
    if (valueInt < data.size && !(value < 0)) {
      val date = data[valueInt].x.split(" ")[0].split("-")
      result = "${date[1]}.${date[2]}"
    }
    return result
  }
}
