/*
 * Serializable page of AlbumEntry items with total, size and pages counts alongside.
 */
package com.solrobex.api

import java.io.Serializable

data class AttentionInfoEntry(
    var total: Int,
    var size: Int,
    var pages: Int,
    var list: ArrayList<AlbumEntry>
) : Serializable
