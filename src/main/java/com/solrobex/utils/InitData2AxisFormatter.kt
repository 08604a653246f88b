/*
 * Turns each axis value into a label by passing the float to formatterNumber, ignoring the axis
 * argument.
 */
package com.solrobex.utils

import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class InitData2AxisFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return formatterNumber(value)
    }
}
