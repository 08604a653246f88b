package com.solrobex.api

import java.io.Serializable

/**
 * 群信息列表
 */
data class GroupListEntity(
    var data: LinkedHashMap<String, ArrayList<GroupInfo>>
) : BaseEntity(), Serializable
