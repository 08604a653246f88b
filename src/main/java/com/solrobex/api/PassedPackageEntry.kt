package com.solrobex.api

import java.io.Serializable

//是否购买主套餐实体
data class PassedPackageEntry(
    var data: PassedPackageInfo?
) : BaseEntity(), Serializable
