/*
 * Serializable response body carrying a single social account in its mutable data field.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamOauthUserInfoEntity(
    var data: SocialAccountInfo,
): BaseEntity(), Serializable
