/*
 * Immutable request for an image, with prompt, size, quality and aspect ratio, all as strings.
 */
package com.solrobex.api

data class CreateDallImagineParameter(
    val size: String,
    val prompt: String,
    val quality: String,
    val aspect_ratio: String,
)
