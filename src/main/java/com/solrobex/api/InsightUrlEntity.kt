/*
 * Holds a single string as this entity's data, with no other fields.
 */
package com.solrobex.api

data class InsightUrlEntity(
    var data: String
) : BaseEntity()
