/*
 * A chart value formatter that builds each axis tick label by passing its float value through
 * formatterNumber. The axis argument is ignored.
 */
package com.solrobex.utils

import cn.tortaren.www.frame.util.formatterNumber

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class BiliAnalysisInitDataFormatter1 : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return value.formatterNumber()
    }
}
