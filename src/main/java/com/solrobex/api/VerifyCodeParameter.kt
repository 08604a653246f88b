/*
 * Carries mutable uuid, verifyCode and phone strings as a BaseParameter subclass.
 */
package com.solrobex.api

class VerifyCodeParameter(
        var uuid: String,
        var verifyCode: String,
        var phone: String
): BaseParameter(){
}
