package com.solrobex.api

import java.io.Serializable

//套餐配额
data class PackageQuota(
    var name: String = "",
    var desc: String = "",
    var group: String = "",
    var quota: Int = 0,
    var balance: Int = 0,
    var resetTime: String = "",
    var unit: String = ""
) : Serializable
