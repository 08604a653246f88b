package com.solrobex.api

/**
 * 撤回更新帖子实体
 */
data class RevokeUpdatePostEntity(
        var data: RevokeUpdatePostInfo
) : BaseEntity()
