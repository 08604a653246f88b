/*
 * Holds one team's record: identity, creator, status flags, quota, member and content counts, and
 * role and display fields.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Every property has a default, so a no-argument instance exists; Serializable requires
 * PackageQuota to be serializable too, or writing fails.
 */
data class TeamInfoEntity(
    var id: String = "",
    var teamName: String = "",
    var createUserId: String = "",
    var frozen: Boolean = false,
    var packageQuota: PackageQuota = PackageQuota(),
    var isSelect: Boolean = false,
    var expiredDate: String = "",
    var disabled: Boolean = false,
    var createUserNickname: String = "",
    var createdTime: String = "",
    val pushContentCount: Int = 0,
    val memberCount: Int = 0,
    val oauthUserCount: Int = 0,
    val maxMemberCount: Int = 0,
    var teamInfoTime: String = "",
    var invitee: Boolean = false,
    var teamRole: Int = 1,
    var memberRoleName: String = "",
    var teamInfoDate: String = "",
    var teamViewType: Int = 1,
    var teamTypeName: String = "",
    var defaultTeam: Boolean = false
) : Serializable
