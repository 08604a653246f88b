/*
 * Wraps a single Boolean as this entity's data; Java-serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class IsAuditEntity(
    var data: Boolean,
) : BaseEntity(), Serializable
