/*
 * Carries the page, size, category and content type for one paged list request.
 */
package com.solrobex.api

data class AiImagePublishListParameter(
    val page: Int,
    val size: Int,
    val category: String,
    val contentType: String
) : BaseParameter()
