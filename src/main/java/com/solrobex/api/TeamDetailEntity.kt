/*
 * Serializable BaseEntity whose mutable data field holds one TeamInfoEntity.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamDetailEntity(var data: TeamInfoEntity) : BaseEntity(),Serializable
