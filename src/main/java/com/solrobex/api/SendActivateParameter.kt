/*
 * Verification-code request for adding an account, carrying the email and captcha verification
 * parameter that the init block copies in.
 */
package com.solrobex.api

/**
 * 补充账号 获取验证码
 */
class SendActivateParameter(email: String,captchaVerifyParam: String) : BaseParameter() {
    var email: String = ""
    var captchaVerifyParam: String = ""
    init {
        this.email = email
        this.captchaVerifyParam = captchaVerifyParam
    }
}
