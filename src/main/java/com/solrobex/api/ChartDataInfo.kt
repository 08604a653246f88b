/*
 * Describes one chart entry with defaulted string fields and a float y that starts at zero, and
 * its optional data list of the same type lets entries nest.
 */
package com.solrobex.api

import java.io.Serializable

data class ChartDataInfo(
    var x: String = "",
    var y: Float = 0.toFloat(),
    var rate: String = "",
    var category: String = "",
    var value: String = "",
    var proportion: String = "",
    var groupName: String = "",
    var data: ArrayList<ChartDataInfo>? = null
    ):Serializable
