/*
 * Turns a line-chart x position into a month-day label from the date part of the matching entry's
 * x string.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

internal class InstagramLineChart2Formatter(private val data: ArrayList<ChartDataInfo>) :
  ValueFormatter() {
  override fun getAxisLabel(value: Float, axis: AxisBase?): String {
    val valueInt = value.toInt()
    var result = ""
    // Both bounds are checked first, and the float is compared so that small negative positions
    // cannot truncate to index 0.
    if (valueInt < data.size && !(value < 0)) {
      val date = data[valueInt].x.split(" ")[0].split("-")
      result = "${date[1]}-${date[2]}"
    }
    return result
  }
}
