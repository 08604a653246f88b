package com.solrobex.api

import java.io.Serializable

//是否购买主套餐信息
data class PassedPackageInfo(
    var packageName: String,
    var endTime: String
) : Serializable
