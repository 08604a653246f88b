/*
 * Turns an x-axis position into a month-day label taken from the matching entry's x text.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo
import java.util.ArrayList

/***
 * 曲线图x轴适配器
 * */
class LineChart1AxisFormatter constructor(private val data: ArrayList<ChartDataInfo>) :
    ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        val index = value.toInt()
        // Positions below zero or at or past data.size get ""; checking value < 0 also catches
        // -0.5, which truncates to 0.
        if (index < data.size && !(value < 0))
            // Cutting at the first space and splitting on dashes turns "YYYY-MM-DD hh:mm" into
            // "MM-DD".
            data[index].x.split(" ")[0].split("-").also {
                return "${it[1]}-${it[2]}"
            }
        else
            return ""
    }
}
