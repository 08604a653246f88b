/*
 * Describes one media resource by height, width and duration; only resource and originId can be
 * reassigned.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImagePublishResource(
    var resource: String,
    val height: Int,
    val width: Int,
    val duration: Int,
    var originId: String,
) : Serializable
