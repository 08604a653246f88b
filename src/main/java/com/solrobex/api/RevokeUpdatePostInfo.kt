package com.solrobex.api

/**
 * 撤回更新帖子实体info
 */
data class RevokeUpdatePostInfo(var douYinShareSchema: String)
