/*
 * Wraps a single WsTokenInfo in a BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class WsTokenEntity(
    val data: WsTokenInfo
) : BaseEntity(), Serializable
