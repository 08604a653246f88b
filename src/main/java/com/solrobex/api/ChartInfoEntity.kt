/*
 * Serializable holder of a chart's summary fields and its nullable list of points.
 */
package com.solrobex.api

import java.io.Serializable

data class ChartInfoEntity(
    var name: String, var value: String, var rate: String, var count1: Int,
    var count7: Int, var total: Int, val chartData: ArrayList<ChartDataInfo>?
) : Serializable
