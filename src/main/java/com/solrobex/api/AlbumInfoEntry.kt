/*
 * Serializable BaseEntity wrapper exposing one mutable AudioInfoEntry under data.
 */
package com.solrobex.api

import java.io.Serializable

data class AlbumInfoEntry(
        var data: AudioInfoEntry
) : BaseEntity(), Serializable {
}
