/*
 * Carries six token credentials as mutable properties on top of BaseParameter.
 */
package com.solrobex.api

/**
 * Token授权
 */
class AuthTokenParameter(
    accessToken: String,
    refreshToken: String,
    uid: String,
    openId: String,
    accessCode: String,
    unionId: String
) : BaseParameter() {

    /**
     * Each property starts as its same-named constructor argument and can be reassigned later.
     */
    var accessToken: String = accessToken

    var refreshToken: String = refreshToken

    var uid: String = uid

    var openId: String = openId

    var accessCode: String = accessCode

    var unionId: String = unionId

}
