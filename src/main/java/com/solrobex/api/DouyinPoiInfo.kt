/*
 * Serializable location record whose fields all default to empty strings, so it can be built with
 * no arguments, and every field stays mutable for later assignment.
 */
package com.solrobex.api

import java.io.Serializable

data class DouyinPoiInfo(
    var address: String = "",
    var city: String = "",
    var city_code: String = "",
    var country: String = "",
    var country_code: String = "",
    var district: String = "",
    var location: String = "",
    var poi_id: String = "",
    var poi_name: String = "",
    var province: String = "",
) : Serializable
