/*
 * Serializable, mutable record of a classification, tag, cover and parent position, with every
 * property defaulted.
 */
package com.solrobex.event

import java.io.Serializable

data class CCTVInfoEventEntity(
    var classifyId: String = "",
    var classifyName: String = "",
    var tag: String = "",
    var parentPosition: Int = -1,
    var cover: String = ""
) : Serializable
