/*
 * One workplace entry; counts are strings, and only workspaceType has a default value.
 */
package com.solrobex.api

import java.io.Serializable

data class WorkplaceListInfo(
    val id: String,
    val teamName: String,
    val maxMemberCount: String,
    val memberCount: String,
    val invitee: Boolean,
    var workspaceType: Int = 0,
    var memberRoleName: String,
) : Serializable
