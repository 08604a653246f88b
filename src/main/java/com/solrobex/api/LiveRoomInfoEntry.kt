/*
 * Wraps a LiveInfoEntry as the data of a BaseEntity result.
 */
package com.solrobex.api

import java.io.Serializable

data class LiveRoomInfoEntry(
    // 请求结果
    var data: LiveInfoEntry
) : BaseEntity(), Serializable
