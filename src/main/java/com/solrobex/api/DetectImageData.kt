package com.solrobex.api

/**
 * Unlike the delete entities, this is neither Serializable nor a BaseEntity, and every property is
 * read-only.
 */
data class DetectImageData(
    val code: String,
    val request_id: String,
    val output: DetectImageOutput,
    val usage: DetectImageUsage,
    val message:String,
    val errorMessage:String
)
