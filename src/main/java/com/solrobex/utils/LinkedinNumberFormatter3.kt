/*
 * Labels every axis value by passing the raw float to formatterNumber; the axis argument is not
 * used.
 */
package com.solrobex.utils

import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

internal class LinkedinNumberFormatter3 : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return value.formatterNumber()
    }
}
