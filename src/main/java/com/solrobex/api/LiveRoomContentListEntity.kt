/*
 * Wraps one page of live-room content as the data of a BaseEntity result.
 */
package com.solrobex.api

import java.io.Serializable

data class LiveRoomContentListEntity(
    // 请求结果
    var data: LiveRoomContentListInfoEntity
) : BaseEntity(), Serializable
