/*
 * Y-axis formatter that labels each axis value with the text formatterNumber gives for it,
 * ignoring the axis.
 */
package com.solrobex.utils

import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class DouYinOverviewYAxisFormatter : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return formatterNumber(value)
    }
}
