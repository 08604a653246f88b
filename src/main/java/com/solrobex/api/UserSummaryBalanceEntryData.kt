/*
 * Holds a package's summary balance: non-null strings with no defaults, plus PackageQuota entries.
 */
package com.solrobex.api

import java.io.Serializable

data class UserSummaryBalanceEntryData(
    var id: String,
    var packageId: String,
    var packageName: String,
    var beginTime: String,
    var endTime: String,
    var status: String,
    var balanceList: ArrayList<PackageQuota>
) : Serializable
