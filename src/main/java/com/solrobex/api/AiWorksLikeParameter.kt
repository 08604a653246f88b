package com.solrobex.api

/**
 * 点赞请求对象
 */
class AiWorksLikeParameter(
    var action: String = "",
    var objectId: String = ""
) : BaseParameter()
