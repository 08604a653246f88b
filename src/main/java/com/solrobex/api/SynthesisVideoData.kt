/*
 * Holds a video synthesis reply: code, request id, output, usage and messages.
 */
package com.solrobex.api

 data class SynthesisVideoData(val code: String, val request_id: String, val output: SynthesisVideoOutput, val usage:Any?, val message: String, val errorMessage: String)
