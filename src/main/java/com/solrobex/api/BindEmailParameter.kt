package com.solrobex.api

/**
 * 绑定邮箱的参数设置
 */
class BindEmailParameter(var uuid: String, var verifyCode: String, var email: String) : BaseParameter()
