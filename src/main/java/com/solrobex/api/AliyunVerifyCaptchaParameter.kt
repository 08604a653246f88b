package com.solrobex.api

//校验阿里云滑动验证码是否通过
class AliyunVerifyCaptchaParameter(
    var captchaVerifyParam: String,
)
