/*
 * Gson writes each field under its annotated key rather than its Kotlin name, so pageSize goes out
 * as limit and uuid as oauthUserId. Because all seven values are Strings, even limit is sent as a
 * JSON string.
 */
package com.solrobex.api

import com.google.gson.annotations.SerializedName

class HostPostParameter(
    @SerializedName("startTimeParam") var startTime: String,
    @SerializedName("endTimeParam") var endTime: String,
    @SerializedName("period") var interval: String,
    @SerializedName("oauthUserId") var uuid: String,
    @SerializedName("order") var orderType: String,
    @SerializedName("metric") var orderBy: String,
    @SerializedName("limit") var pageSize: String
) : BaseParameter()
