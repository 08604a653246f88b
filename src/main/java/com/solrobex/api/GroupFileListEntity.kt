package com.solrobex.api

import java.io.Serializable

/**
 * 群分享的文件列表
 */
data class GroupFileListEntity(
    var list: ArrayList<GroupFileEntity>,
    var total: Int
) : BaseEntity(), Serializable
