/*
 * Carries page number and page size for a paged list request.
 */
package com.solrobex.api

data class AiImageUserPublishListParameter(
    val page: Int,
    val size: Int
) : BaseParameter()
