/*
 * Data class with three required strings (prompt, negative_prompt and aspect_ratio) that compares
 * by value.
 */
package com.solrobex.api

data class CreateStabImagineParameter(
    val prompt: String,
    val negative_prompt: String,
    val aspect_ratio: String,
)
