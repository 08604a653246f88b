/*
 * Carries the outcome of a live-room update as a Boolean in data.
 */
package com.solrobex.api

import java.io.Serializable

data class LiveRoomUpdateResultEntry(
    // 请求结果
    var data: Boolean
) : BaseEntity(), Serializable
