/*
 * Serializable BaseEntity subclass carrying a mutable list of MomentInfo records.
 */
package com.solrobex.api

import java.io.Serializable

data class MomentListEntity(
    var list: ArrayList<MomentInfo>
    ) : BaseEntity(), Serializable
