/*
 * A single linked account: its id, nickname and oauthType, all non-null strings.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamWithSocialAccountPlatformInfoEntity(
        var id: String,
        var nick: String,
        var oauthType: String
) : Serializable
