package com.solrobex.api

import java.io.Serializable

/**
 * Unlike the delete entities, this is not a BaseEntity, and every property is read-only.
 */
data class DetectImageData(
    val code: String,
    val request_id: String,
    val output: DetectImageOutput,
    val usage: DetectImageUsage,
    val message:String,
    val errorMessage:String
) : Serializable
