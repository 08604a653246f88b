/*
 * Carries one social account's profile, authorization and team fields as a mutable Serializable
 * data class, with only the generated equals, hashCode, copy and toString as behavior.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * All parameters have defaults, so a no-argument constructor also exists; the eight String? fields
 * start empty yet accept null.
 */
data class SocialAccountInfo(
    var id: String? = "",
    var nick: String? = "",
    var avatar: String? = "",
    var unionId: String? = "",
    var oauthType: String? = "",
    var username: String? = "",
    var openId: String? = "",
    var succeed: Int = 0,
    var unAuthorized: Boolean = false,
    var created: String? = "",
    var data: String = "",
    var time: String = "",
    var timeZone: String = "",
    var pushContentsCount: String = "",
    var teamId: String = "false",
    var frozen: Boolean = false,
    var moduleEnabled: Boolean = true,
    var sysUsername: String = "",
    var deleted: Boolean = false,
    var teamRole: Int = 1,
    var isCanceled: Boolean = false,
    var accountViewType: Int = 1,
    var createdTime: String = "",
    var authTime: String = "",
    var creator: String = "",
    var teamNames: ArrayList<String> = ArrayList(),
    var statusString: String = "",
    var userId: String = "",
    var assigned: Boolean = false
) : Serializable
