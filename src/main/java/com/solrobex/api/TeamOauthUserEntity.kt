/*
 * Serializable response body whose data field holds social accounts grouped by platform.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamOauthUserEntity(
    val data: TeamOauthUserGroupInfo
): BaseEntity(), Serializable
