/*
 * Groups one listed item's metadata with its MineListDataEntity entries held in pushContents.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * pushContents is non-null while the other fields are nullable; userDelete is false when omitted.
 */
data class MineListByTopicDataEntity(
    var id:String?,
    var title:String?,
    var editorId:String?,
    var createdTime:String?,
    var pageviewsUpdatedTime:String?,
    var pageviews:String?,
    var platforms:String?,
    var socialAccountIds:ArrayList<String>?,
    var pushContents:ArrayList<MineListDataEntity>,
    var userDelete:Boolean=false,
):Serializable
