/*
 * A member's user id and nickname, a nullable platform list, and a userDelete flag that defaults
 * to false.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamWithSocialAccountMembersInfoEntity(
        var userId: String,
        var nickname: String,
        val memberPlatform: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>?,
        val userDelete: Boolean = false
) : Serializable
