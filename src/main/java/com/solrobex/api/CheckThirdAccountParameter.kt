/*
 * Bundles a third-party account's profile strings, its source and an AuthTokenParameter token into
 * a BaseParameter subclass whose fields have no defaults.
 */
package com.solrobex.api

class CheckThirdAccountParameter(
    var uuid: String,
    var username: String,
    var nickname: String,
    var avatar: String,
    var blog: String,
    var company: String,
    var location: String,
    var email: String,
    var remark: String,
    var source: String,
    var token: AuthTokenParameter,
    var unPublished: String

) : BaseParameter()
