/*
 * Carries three non-null strings (email, fuc and captchaVerifyParam) on top of BaseParameter.
 */
package com.solrobex.api

class EmailSendParameter(var email: String, var fuc: String, var captchaVerifyParam: String) : BaseParameter()
