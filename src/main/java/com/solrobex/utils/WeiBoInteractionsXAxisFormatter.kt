/*
 * X-axis labels come from data, with each position read as an index and shown as part of that
 * entry's date.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.api.ChartDataInfo

class WeiBoInteractionsXAxisFormatter(private val data: ArrayList<ChartDataInfo>) :
    ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        //通过下标获取值
        val index = value.toInt()
        // With four entries, only values from 0 up to just under 4 reach the lookup; others get
        // "".
        if (index < data.size && value >= 0) {
            return data[index].x.split(" ")[0].split("-").let {
                return@let "${it[1]}-${it[2]}"
            }

        }
        return ""
    }
}
