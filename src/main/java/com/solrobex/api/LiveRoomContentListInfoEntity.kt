/*
 * One page of content items, with total, size and pages all kept as strings.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class LiveRoomContentListInfoEntity(
    var total: String,
    var size: String,
    var pages: String,
    var list: ArrayList<LiveRoomContentInfoEntity>
) : Serializable
