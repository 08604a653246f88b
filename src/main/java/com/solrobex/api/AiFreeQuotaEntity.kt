/*
 * Serializable BaseEntity wrapping one read-only AiFreeQuotaInfo payload in its data property.
 */
package com.solrobex.api

import java.io.Serializable

data class AiFreeQuotaEntity(val data: AiFreeQuotaInfo) : BaseEntity(), Serializable
