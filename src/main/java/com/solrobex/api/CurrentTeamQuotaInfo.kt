/*
 * Describes one team by id, name and creator, plus one PackageQuota and a list of PackageQuota.
 */
package com.solrobex.api

import java.util.ArrayList

data class CurrentTeamQuotaInfo(
    var id: String,
    var teamName: String,
    var createUserId: String,
    var packageQuota: PackageQuota,
    var packageQuotas: ArrayList<PackageQuota>
)
