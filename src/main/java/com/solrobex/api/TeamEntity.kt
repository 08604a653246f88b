/*
 * Serializable BaseEntity whose mutable data field holds a list of TeamInfoEntity.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamEntity(var data: ArrayList<TeamInfoEntity>) : BaseEntity(),Serializable
