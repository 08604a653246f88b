package com.solrobex.api

/**
 * 回复微博评论的返回
 */
class WeiBoReplyMessageEntity : BaseEntity()
