/*
 * Y-axis label text is whatever formatterNumber returns for the raw value; the axis argument is
 * never read.
 */
package com.solrobex.utils

import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/***
 * 坐标轴数值格式化
 * */
class PraiseYValueFormatter constructor() : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        return formatterNumber(value)
    }
}
