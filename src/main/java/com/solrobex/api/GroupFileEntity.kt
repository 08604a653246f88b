package com.solrobex.api

import java.io.Serializable

/**
 * 群分享的文件
 */
data class GroupFileEntity(
    var title: String,
    var ext: String,
    var resourceType: String,
    var size: String,
    var createdTime: String,
    var url: String
) : Serializable
