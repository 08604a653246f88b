/*
 * Serializable, mutable holder for a cover and a POI name and id.
 */
package com.solrobex.event

import java.io.Serializable

data class DouyinInfoEventEntity(
    var cover: String = "",
    var poi_name: String = "",
    var poi_id: String = ""
):Serializable
