/*
 * Wraps one BacklogData with the status fields inherited from BaseEntity.
 */
package com.solrobex.api

import java.io.Serializable

data class BacklogDataEntity(var data: BacklogData) : BaseEntity(), Serializable
