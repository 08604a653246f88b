/*
 * BaseEntity carrying a nullable, mutable list of TwitterTrendInfo items as data.
 */
package com.solrobex.api

import java.io.Serializable

data class TwitterTrendEntity(
    var data: ArrayList<TwitterTrendInfo>?,
) : BaseEntity(), Serializable
