/*
 * Serializable data class pairing three Int counters with an ArrayList of AudioInfoEntry items.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class CollectionEntry(
    var total: Int,
    var size: Int,
    var pages: Int,
    var list: ArrayList<AudioInfoEntry>
): Serializable
