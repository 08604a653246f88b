/*
 * Holds an access token, expiry, refresh token and openId as nullable strings, plus non-null error
 * fields that default when omitted.
 */
package com.solrobex.api

import java.io.Serializable

data class WeChatTokenEntity(var access_token: String?,
                             var expires_in: String?,
                             var refresh_token: String?,
                             var openId: String?,
                             var errcode: String = "",
                             var errmsg: String = ""

) : Serializable
