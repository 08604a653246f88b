/*
 * Formats axis values as whole-number percents; toInt() truncates, so 42.9 gives "42%" and -3.7
 * gives "-3%".
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/***
 * 坐标轴百分比格式化
 * */
class InitData6PercentAxisFormatter constructor() : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        return "${value.toInt()}%"
    }
}
