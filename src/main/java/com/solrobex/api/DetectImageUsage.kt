/*
 * Serializable value record of an image count plus video ratio and duration strings.
 */
package com.solrobex.api

import java.io.Serializable

data class DetectImageUsage(

	val image_count: Int,
	val video_duration: String,
	val video_ratio: String,
	val template_duration: String

) : Serializable
