/*
 * Serializable BaseEntity whose data field holds one TeamMemberGroupInfo.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamAllMemberEntity(val data: TeamMemberGroupInfo) : BaseEntity(),Serializable
