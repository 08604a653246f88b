/*
 * Wraps a nullable list of ChartInfoEntity items in a Serializable BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class ChartEntity(
    var data: ArrayList<ChartInfoEntity>?
):BaseEntity(), Serializable
