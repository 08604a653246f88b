package com.solrobex.api

/**
 * 回复评论的返回
 */
class ReplyMessageEntity : BaseEntity()
