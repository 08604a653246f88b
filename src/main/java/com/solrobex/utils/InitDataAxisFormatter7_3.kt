/*
 * Builds chart axis labels by running the raw axis value through formatterNumber and returning the
 * resulting string as-is.
 */
package com.solrobex.utils

import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class InitDataAxisFormatter7_3 : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return value.formatterNumber()
    }
}
