package com.solrobex.api

import java.io.Serializable

/**
 * 群信息
 */
data class GroupInfoEntity(
    var data: GroupInfo
) : BaseEntity(), Serializable
