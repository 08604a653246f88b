/*
 * One team's name, id and disabled/frozen flags, with a nullable member list that callers must
 * null-check.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamWithSocialAccountInfoEntity(
        val disabled: Boolean,
        val teamName: String,
        val frozen: Boolean,
        val id: String,
        val members: ArrayList<TeamWithSocialAccountMembersInfoEntity>?,
) : Serializable
