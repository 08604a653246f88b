/*
 * Turns every y-axis value into its label through formatterNumber alone, passing the value
 * unchanged and ignoring the axis.
 */
package com.solrobex.utils

import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class DouYinInteractionsYAxisFormatter : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return formatterNumber(value)
    }
}
