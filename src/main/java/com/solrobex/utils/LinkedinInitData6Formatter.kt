/*
 * Axis label formatter that hands each axis value to the formatterNumber extension on Float and
 * returns that text.
 */
package com.solrobex.utils

import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

internal class LinkedinInitData6Formatter : ValueFormatter() {
  override fun getAxisLabel(value: Float, axis: AxisBase?): String {
    return value.formatterNumber()
  }
}
