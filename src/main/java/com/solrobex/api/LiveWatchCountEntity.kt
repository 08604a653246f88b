/*
 * Carries a live watch count in data, kept as a string.
 */
package com.solrobex.api

import java.io.Serializable

data class LiveWatchCountEntity(
    var data: String
) : BaseEntity(), Serializable
