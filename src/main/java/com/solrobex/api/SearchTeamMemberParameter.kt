/*
 * Carries team-member search filters; teamRole has no default and may be null, and timeZone is the
 * device's short standard-time name.
 */
package com.solrobex.api

import java.util.Calendar
import java.util.TimeZone

class SearchTeamMemberParameter(
    var invitationStatus: String = "",
    var keyword: String = "",
    var teamRole: Int?,
    var c_app_ver: String = "4.0.0",
    var timeZone: String = Calendar.getInstance().timeZone.getDisplayName(
        false,
        TimeZone.SHORT
    )
)
