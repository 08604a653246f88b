/*
 * Carries list filters and paging values; title, pushStatus and id default to empty strings, and
 * the rest must be passed.
 */
package com.solrobex.api

/**
 * Unlike MineExamineByTopicParameter, socialAccountId here is nullable and has no default.
 */
class MineExamineParameter(
    var title:String="",
    var timeRange:ArrayList<String>?,
    var timeStringRange:ArrayList<String>?,
    var page:Int?,
    var limit:Int?,
    var editorId:String?,
    var pushStatus:String="",
    var teamId:String?,
    var socialAccountId:String?,
    var platform:String?,
    var id:String="",
): BaseParameter()
