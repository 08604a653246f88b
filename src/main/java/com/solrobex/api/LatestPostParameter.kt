package com.solrobex.api

/**
 * Paging and time bounds stay strings; nothing here checks their format.
 */
class LatestPostParameter(

       var limit:String,
       var page:String,
       var startTimeParam:String,
       var endTimeParam:String,
       var oauthUserId:String):BaseParameter() {

}
