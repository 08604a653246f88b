/*
 * Wraps one page of LiveInfoEntry items together with the total, size and pages counts.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class LiveListEntry constructor(
    var total: Int,
    var size: Int,
    var pages: Int,
    var list: ArrayList<LiveInfoEntry>
) :Serializable {
}
