/*
 * Holds the fields of an access-token response as nullable, mutable strings; Serializable lets
 * instances pass through Java serialization.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * expires_in is kept as a String, not a number, so any expiry arithmetic must parse it first.
 */
data class WChatTokenEntity(var access_token: String?,//接口调用凭证
                            var expires_in: String?,//access_token接口调用凭证超时时间
                            var refresh_token: String?,//用户刷新access_token
                            var openid: String?,//授权用户唯一标识
                            var scope: String?,//	用户授权的作用域
                            var unionid: String?
) : Serializable
