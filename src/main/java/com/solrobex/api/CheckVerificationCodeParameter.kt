/*
 * Carries three required verification strings in a BaseParameter subclass.
 */
package com.solrobex.api

class CheckVerificationCodeParameter(
    var code: String,
    var verifyKey: String,
    var verifyCode: String

) : BaseParameter()
