package com.solrobex.api

import java.io.Serializable

/**
 * 授权列表
 */
data class AuthAccountHeaderEntity(
    var data: Map<String, MineListOauthInfoEntity>
) : BaseEntity(), Serializable
