package com.solrobex.api

/**
 * 绑定手机号的参数设置
 */
class BindPhoneParameter(var uuid: String, var verifyCode: String, var phone: String) : BaseParameter()
