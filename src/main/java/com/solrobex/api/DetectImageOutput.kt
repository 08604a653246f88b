/*
 * Immutable, serializable record pairing an image check verdict and its reason with task,
 * template, status and video fields.
 */
package com.solrobex.api

import java.io.Serializable

data class DetectImageOutput(

	val check_pass: Boolean,
	val reason: String,
	val bodystyle: String,
	val task_id: String,
	val template_id: String,
	val task_status: String,
	val video_url: String,
	val code: String,
	val message: String

) : Serializable
