/*
 * Value type used as data in AliyunVerifyCaptchaEntity; equality compares all three fields.
 */
package com.solrobex.api

data class AliyunVerifyCaptchaInfo(
    var verifyCode: String,
    var verifyResult: Boolean,
    var verifyKey: String,
)
