/*
 * BaseParameter copying its constructor's access token and Long expireIn into mutable properties.
 */
package com.solrobex.api

class FacebookAuthorizeInfo (accessToken:String,expireIn:Long): BaseParameter(){
    var accessToken = accessToken
    var expireIn = expireIn
}
