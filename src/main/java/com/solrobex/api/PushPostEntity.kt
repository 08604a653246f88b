/*
 * Serializable result pairing a string list with per-account PushPostInfoEntity entries.
 */
package com.solrobex.api

import java.io.Serializable

data class PushPostEntity(
    var data: ArrayList<String>,
    var ok: ArrayList<PushPostInfoEntity>
) : BaseEntity(), Serializable
