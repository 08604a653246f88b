/*
 * Builds month.day x-axis labels from the date part of the data entry that the axis position
 * indexes.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

internal class LinkedinChangeAggregationChart1Formatter(
  private val data: ArrayList<ChartDataInfo>
) : ValueFormatter() {
  override fun getAxisLabel(value: Float, axis: AxisBase?): String {
    val valueInt = value.toInt()
    var result = ""
    // The float is tested rather than valueInt, so -0.5 is not truncated to 0. Out-of-range
    // positions give an empty label.
    if (valueInt < data.size && !(value < 0)) {
      val date = data[valueInt].x.split(" ")[0].split("-")
      // Keeps the text before the first space, splits it on hyphens, and joins fields 1 and 2 with
      // a dot.
      result = "${date[1]}.${date[2]}"
    }
    return result
  }
}
