/*
 * Describes a chart query, and Gson writes its fields under the keys startTimeParam, endTimeParam,
 * metric, period and oauthUserId, so the Kotlin names can change without altering the JSON.
 */
package com.solrobex.api

import com.google.gson.annotations.SerializedName

class ChartDataParameter(@SerializedName("startTimeParam") var startTime: String, @SerializedName("endTimeParam") var endTime:String, @SerializedName("metric") var dataType:String, @SerializedName("period") var interval:String, @SerializedName("oauthUserId") var uuid:String):BaseParameter()
