/*
 * Serializable record of a type code, a date and a percent string.
 */
package com.solrobex.api

import java.io.Serializable

data class ChartMarkViewData(var type: Int, var date: String, var percent: String) : Serializable
