/*
 * Holds a replaceable User in data; the generated equals and hashCode ignore BaseEntity state.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamMemberIsExistEntity(
    var data: User,
) : BaseEntity(), Serializable
