/*
 * Carries one TeamMemberEntity in data; the generated equals compares only data, not BaseEntity
 * state.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamMemberInfoEntity(
    val data: TeamMemberEntity,
) : BaseEntity(), Serializable
