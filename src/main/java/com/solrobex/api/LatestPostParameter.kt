/*
 * Request body for fetching the latest posts, paged and bounded by start and end times; Gson
 * writes each property under its annotated JSON key, so pageSize goes out as "limit".
 */
package com.solrobex.api

import com.google.gson.annotations.SerializedName

class LatestPostParameter(

       @SerializedName("limit") var pageSize:String,
       @SerializedName("page") var pageNum:String,
       @SerializedName("startTimeParam") var startTime:String,
       @SerializedName("endTimeParam") var endTime:String,
       @SerializedName("oauthUserId") var uuid:String):BaseParameter() {

}
