/*
 * Extends BaseParameter with mutable email and captchaVerifyParam properties, both set from
 * constructor arguments.
 */
package com.solrobex.api

class ForgetParameter(email: String, captchaVerifyParam: String) :
    BaseParameter() {
    var email: String = email
    var captchaVerifyParam: String = captchaVerifyParam
}
