/*
 * Serializable, mutable record of a classified item's tag, cover, title, description, permission,
 * type and source; every property has a default, so a no-argument constructor exists.
 */
package com.solrobex.event

import java.io.Serializable

data class BiLiInfoEventEntity(
    var classifyId: String = "",
    var classifyName: String = "",
    var tag: String = "",
    var parentPosition: Int = -1,
    var cover: String = "",
    var title: String = "",
    var desc: String = "",
    var permission: String = "",
    var type: String = "",
    var source: String = ""
) : Serializable
