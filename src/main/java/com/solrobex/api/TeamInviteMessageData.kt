/*
 * Wraps a list of TeamInviteInfo records with an integer status and message text.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class TeamInviteMessageData(
        var status: Int,
        var message: String,
        var response: ArrayList<TeamInviteInfo>) : Serializable
