/*
 * Holds a mutable list of audio entries, and as a data class its equality compares list contents.
 */
package com.solrobex.api

import java.io.Serializable

data class DiscoverListEntry(
    var data : ArrayList<AudioInfoEntry>
) : BaseEntity(), Serializable
