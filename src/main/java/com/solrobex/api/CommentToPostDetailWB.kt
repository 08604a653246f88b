package com.solrobex.api

/**
 * 微博评论对应的帖子
 */
class CommentToPostDetailWB : BaseParameter()
