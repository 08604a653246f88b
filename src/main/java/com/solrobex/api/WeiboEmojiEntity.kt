/*
 * Holds one emoji record; every field has a default, so it can be built with no arguments.
 */
package com.solrobex.api

import java.io.Serializable

data class WeiboEmojiEntity(
    var phrase: String = "",
    var type: String = "",
    var url: String = "",
    var hot: Boolean = false,
    var common: Boolean = false,
    var category: String = "",
    var value: String = "",
    var picid: String = "",
    var icon: String = "",
) : Serializable
