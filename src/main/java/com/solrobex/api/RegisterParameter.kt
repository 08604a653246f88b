package com.solrobex.api

/**
 * 注册
 */

class RegisterParameter(var username: String, var password: String, var captchaVerifyParam: String) : BaseParameter()
