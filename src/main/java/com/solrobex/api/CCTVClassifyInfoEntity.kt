package com.solrobex.api

import java.io.Serializable

/**
 * 央视频返回的数据内容
 */
data class CCTVClassifyInfoEntity(
    var value: String,
    var name: String
) : Serializable
