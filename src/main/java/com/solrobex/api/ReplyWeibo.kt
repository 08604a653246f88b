package com.solrobex.api

/**
 * 微博发送点击的返回
 */
class ReplyWeibo : BaseEntity()
