package com.solrobex.api

/**
 * All five values, including the time bounds and period, are plain strings.
 */
class ChartDataParameter(var startTimeParam: String, var endTimeParam:String, var metric:String, var period:String,var oauthUserId:String):BaseParameter()
