/*
 * Holds the same filters as MineSendByTopicParameter, plus id, createUserId and a pushStatuses
 * list, as a BaseParameter.
 */
package com.solrobex.api

import androidx.annotation.Keep

/**
 * pushStatuses has no default, so callers must supply it, possibly null, beside the single
 * pushStatus string.
 */
@Keep
class MineSendParameter(var title: String="", var platform:String?, var timeRange: ArrayList<String>?, var timeStringRange: ArrayList<String>?, var pushSuccess:String?,
                        var page:Int?, var limit:Int?, var editorId: String?, var pushStatus:String="", var teamId:String="",
                        var socialAccountId:String="", var id:String="", var createUserId:String="", var pushStatuses:ArrayList<String>?) :BaseParameter()
