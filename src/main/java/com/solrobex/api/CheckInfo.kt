/*
 * Serializable record of seven string fields, each defaulting to empty, so a no-argument
 * constructor exists.
 */
package com.solrobex.api

import java.io.Serializable

data class CheckInfo(
    var id: String = "", var versionCode: String = "",
    var platform: String = "", var noticeType: String = "",
    var message: String = "", var downloadUrl: String = "",
    var createdTime: String = ""
) : Serializable
