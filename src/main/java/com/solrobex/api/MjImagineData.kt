/*
 * Immutable holder of a code, description, result string and success flag.
 */
package com.solrobex.api

data class MjImagineData(val code: Int, val description: String, val result: String, val success: Boolean)
