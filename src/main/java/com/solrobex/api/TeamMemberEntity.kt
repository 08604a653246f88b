/*
 * Holds one team member's record, with a nested team and two lists of platform entities. Every
 * property has a default (empty strings and lists, false or true flags, roles of 1), so it can be
 * built with no arguments. Only the var properties can change after construction.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * As a data class, equals and hashCode cover every property, including the var ones, so changing
 * them alters its hash.
 */
data class TeamMemberEntity(
    val id: String = "",
    val nickname: String = "",
    val email: String = "",
    val phone: String = "",
    val username: String = "",
    val invitationStatus: String = "",
    val team: TeamInfoEntity = TeamInfoEntity(),
    val oauthUserList: ArrayList<TeamWithSocialAccountPlatformInfoEntity> = arrayListOf(),
    val status: String = "",
    var teamRole: Int = 1,
    val disabled: Boolean = false,
    val userDelete: Boolean = false,
    var userId: String = "",
    /** in team of platform */
    var memberPlatform: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity> = arrayListOf(),
    var commonMember: Boolean = false,
    /** 是否被邀请 */
    var invitee: Boolean = false,
    var oauthRole: Int = 1,
    var assigned: Boolean = true,
    var hadAudit: Boolean = true,
    var avatar: String = "",
    var createdTime: String = "",
) : Serializable
