package com.solrobex.api

/**
 * 微博评论对应帖子的返回
 */
class WeibocommentPost : BaseEntity()
