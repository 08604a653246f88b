/*
 * Immutable request holding a prompt, bot type, aspect ratio, base64 images and reference image
 * URLs.
 */
package com.solrobex.api

data class CreateMjImagineParameter(
    val base64Array: List<String>,
    val prompt: String,
    val botType: String,
    val aspect_ratio: String,
    val refImageUrls: java.util.ArrayList<String>,
)
