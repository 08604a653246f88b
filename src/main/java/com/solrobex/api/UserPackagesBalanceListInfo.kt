package com.solrobex.api

import java.io.Serializable

/**
 * Des：可用套餐列表 实体类
 */
data class UserPackagesBalanceListInfo(
    var name: String? = "",
    var desc: String? = "",
    var group: String? = "",
    var quota: Int = 0,
    var balance: Int = 0,
    var platformType: Int = 0,
    var showName: String = ""
) : Serializable {
}
