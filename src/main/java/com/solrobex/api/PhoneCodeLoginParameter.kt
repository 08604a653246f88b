package com.solrobex.api

/**
 * Phone code login parameter
 */
class PhoneCodeLoginParameter(
    var uuid:String,
    var verifyCode:String,
    var username:String,
    var loginCode:String
) : BaseParameter()
