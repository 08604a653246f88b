/*
 * Carries uuid, verifyCode, username and password, and only confirmPassword is optional,
 * defaulting to an empty string.
 */
package com.solrobex.api

class SmsResetPasswordParameter (var uuid: String, var verifyCode: String, var username: String, var password: String, var confirmPassword: String = ""):BaseParameter()
