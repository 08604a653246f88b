/*
 * Appends a percent sign to the float's default text, so the value 12 renders as "12.0%".
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

internal class InstagramInitData7PercentFormatter : ValueFormatter() {
  override fun getAxisLabel(value: Float, axis: AxisBase?): String {
    return "${value}%"
  }
}
