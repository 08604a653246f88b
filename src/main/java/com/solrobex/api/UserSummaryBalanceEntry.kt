/*
 * Wraps one non-null summary balance record inside a BaseEntity.
 */
package com.solrobex.api

import java.io.Serializable

data class UserSummaryBalanceEntry(
    var data: UserSummaryBalanceEntryData
) : BaseEntity(), Serializable
