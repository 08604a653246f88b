/*
 * Serializable record tying one pushed content id to a social account and platform; both share
 * fields default to empty strings.
 */
package com.solrobex.api

import java.io.Serializable

data class PushPostInfoEntity(
    var pushContentId:String,
    var socialAccountId:String,
    var socialPlatform:String,
    //抖音分享数据
    var douYinShareId: String = "",
    var douYinShareSchema: String = "",
) : Serializable
