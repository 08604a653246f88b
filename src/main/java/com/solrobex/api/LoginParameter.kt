/*
 * Carries username, password, instCode and key for a login, on top of BaseParameter.
 */
package com.solrobex.api

class LoginParameter(
    var username: String,
    var password: String,
    var instCode: String,
    var key: String
) : BaseParameter() {

}
