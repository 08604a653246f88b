/*
 * Holds one synthesis task's id, status, template id, check result, reason and video URL.
 */
package com.solrobex.api

 data class SynthesisVideoOutput(val check_pass: Any?, val reason: String, val bodystyle: String, val task_id: String, val template_id: String, val task_status: String, val video_url: String, val code: String, val message: String)
