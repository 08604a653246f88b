/*
 * Immutable carrier for a single company string, with value-based equality and copy.
 */
package com.solrobex.event

data class CompanyEventEntity(
    val company:String
)
