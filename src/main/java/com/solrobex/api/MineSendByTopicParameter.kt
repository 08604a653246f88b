/*
 * Bundles filter and paging fields for a topic-scoped mine-send request as a BaseParameter
 * subclass.
 */
package com.solrobex.api

import androidx.annotation.Keep

/**
 * Non-null strings default to empty, but nullable fields have no default and must be passed, even
 * as null.
 */
@Keep
class MineSendByTopicParameter(var title: String="", var platform:String?, var timeRange: ArrayList<String>?, var timeStringRange: ArrayList<String>?, var pushSuccess:String?,
                               var page:Int?, var limit:Int?, var editorId: String?, var pushStatus:String="", var teamId:String="",
                               var socialAccountId:String="") :BaseParameter()
