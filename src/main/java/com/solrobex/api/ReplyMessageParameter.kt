package com.solrobex.api

/**
 * 回复评论
 */
class ReplyMessageParameter : BaseParameter()
