/*
 * Maps exact x-axis values 1 through 6 to age-bracket labels. Any other value, including a
 * fraction such as 1.5, gets an empty label.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

internal class InstagramGroupBarChartAgeFormatter : ValueFormatter() {

  override fun getAxisLabel(value: Float, axis: AxisBase?): String {
    // Compares floats exactly, so only whole-number axis positions receive a bracket label.
    return if (value == 1f) "18-24" else {
      if (value == 2f) "25-34" else {
        if (value == 3f) "35-44" else {
          if (value == 4f) "45-54" else {
            if (value == 5f) "55-64" else {
              if (value == 6f) "65+" else ""
            }
          }
        }
      }
    }
  }
}
