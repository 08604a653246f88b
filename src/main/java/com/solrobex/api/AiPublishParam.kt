package com.solrobex.api

import java.io.Serializable

/**
 * AI发布数据
 */
data class AiPublishParam(
    val imageParam: AiImagePublishParam
): Serializable
