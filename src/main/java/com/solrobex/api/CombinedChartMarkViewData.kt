/*
 * Holds a mutable ArrayList of ChartDataInfo; data-class equality follows the list contents.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class CombinedChartMarkViewData(var data: ArrayList<ChartDataInfo>) : Serializable
