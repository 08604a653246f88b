package com.solrobex.api

/**
 * 绑定楼兰账号的参数设置
 */
class BindKrorainaAccountParameter(var username: String, var password: String, var oauthId: String, var source: String) : BaseParameter()
