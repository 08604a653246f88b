/*
 * Groups a member's linked accounts under one platform name; the account list may be null.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamWithSocialAccountMembersPlatformInfoEntity(
        var name: String,
        var oauthUserList: ArrayList<TeamWithSocialAccountPlatformInfoEntity>?
) : Serializable
