package com.solrobex.api

import java.io.Serializable

/**
 * AI绘图记录-响应数据
 *
 */
data class AiPhotoDanceRecordResp(
    val data: AiPhotoDanceRecordData,

    ) : BaseEntity(),Serializable
