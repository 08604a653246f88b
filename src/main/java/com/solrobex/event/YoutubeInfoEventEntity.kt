/*
 * Holds mutable title and desc strings, both empty by default, Serializable.
 */
package com.solrobex.event

import java.io.Serializable

data class YoutubeInfoEventEntity(
    var title: String = "",
    var desc: String = ""
) : Serializable
