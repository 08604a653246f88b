/*
 * Wraps a list of WorkplaceListInfo entries in a BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class WorkplaceListEntity(
    val data: ArrayList<WorkplaceListInfo>
) : BaseEntity(), Serializable
