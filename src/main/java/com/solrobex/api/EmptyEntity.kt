/*
 * Serializable BaseEntity subclass whose only own field is a single mutable string.
 */
package com.solrobex.api

import java.io.Serializable

data class EmptyEntity(var empty: String = "") : BaseEntity(), Serializable {
}
