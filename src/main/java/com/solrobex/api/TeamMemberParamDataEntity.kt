/*
 * Serializable response body whose data field holds a list of team members.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamMemberParamDataEntity(
    val data: ArrayList<TeamMemberEntity>
): BaseEntity(), Serializable
