/*
 * Carries query filters and paging values; title and socialAccountId default to empty strings, and
 * every other argument must be passed.
 */
package com.solrobex.api

class MineExamineByTopicParameter(
    var title:String="",
    var pushContentAuditStatus:String?,
    var page:Int?,
    var limit:Int?,
    var teamId:String?,
    var socialAccountId:String="",
    var editorId:String?,
    var timeRange:ArrayList<String>?,
    var timeStringRange:ArrayList<String>?,
    var platform:String?
):BaseParameter()
