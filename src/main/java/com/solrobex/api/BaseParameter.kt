/*
 * Gives request parameters defaults computed at each construction: the app version, the current
 * userInfoEntity id, and the short standard-time zone name.
 */
package com.solrobex.api

import com.solrobex.KrorainaApplication
import java.util.Calendar
import java.util.TimeZone

abstract class BaseParameter(
    var c_app_ver: String = "4.0.0",
    var userId: String =
        KrorainaApplication.userInfoEntity.id,
    var timeZone: String = Calendar.getInstance().timeZone.getDisplayName(
        false,
        TimeZone.SHORT
    )
)
