/*
 * Serializable LinkedIn page record; nickName and logo default to empty strings, while the urn,
 * username and every flag, including selection, must be passed.
 */
package com.solrobex.api

import java.io.Serializable

data class LinkedInPageInfo(
        var urn:String,
        var username:String,
        var nickName: String="",
        var logo:String="",
        var authorized:Boolean,
        var linkedinOrganization:Boolean,
        var inUse:Boolean,
        //是否选中状态。
        var isCheck:Boolean,
        var frozen:Boolean) : Serializable {
}
