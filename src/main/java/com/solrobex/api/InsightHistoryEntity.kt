/*
 * Wraps a mutable ArrayList of InsightHistoryData records as this entity's data.
 */
package com.solrobex.api

import java.util.ArrayList

data class InsightHistoryEntity(
    var data: ArrayList<InsightHistoryData>
) : BaseEntity()
