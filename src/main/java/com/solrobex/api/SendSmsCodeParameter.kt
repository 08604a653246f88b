/*
 * Bundles the required phone, area, fuc and captchaVerifyParam strings into one BaseParameter.
 */
package com.solrobex.api

class SendSmsCodeParameter (var phone:String,var area:String,var fuc:String,var captchaVerifyParam:String):BaseParameter()
