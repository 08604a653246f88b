/*
 * One history record holding an id, a user id, a date, an integer sum, and integer counts keyed by
 * string.
 */
package com.solrobex.api

import java.util.HashMap

data class InsightHistoryData(
    val id: String,
    val userId: String,
    val date: String,
    val accountSum: Int,
    val accountCount: HashMap<String, Int>
)
