/*
 * Read-only serializable cover: resource, height, width, duration and originId, fixed at
 * construction.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImagePublishCover(
	val resource: String,
	val height: Int,
	val width: Int,
	val duration: Int,
	val originId: String
) : Serializable
