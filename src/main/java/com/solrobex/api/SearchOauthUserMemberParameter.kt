/*
 * Carries a member-search keyword and authorized user id, plus app version and the device's short
 * standard-time zone name, read at construction.
 */
package com.solrobex.api

import java.util.Calendar
import java.util.TimeZone

class SearchOauthUserMemberParameter(
        var keyword: String = "",
        var oauthUserId: String, //授权用户id
        var c_app_ver: String = "4.0.0",
        var timeZone: String = Calendar.getInstance().timeZone.getDisplayName(
                false,
                TimeZone.SHORT
        )
)
