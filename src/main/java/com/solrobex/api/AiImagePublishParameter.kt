/*
 * Bundles a history id, external ids, title and introduction with both numeric and free-text
 * categories.
 */
package com.solrobex.api

data class AiImagePublishParameter(
    val historyId: String,
    val externalIds: List<String>,
    val title: String,
    val introduction: String,
    val categories: List<Int>,
    val customCategories: List<String>
) : BaseParameter()
