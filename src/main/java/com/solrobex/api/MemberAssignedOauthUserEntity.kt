/*
 * Wraps a list of SocialAccountInfo items in a Serializable BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class MemberAssignedOauthUserEntity(
    val data: ArrayList<SocialAccountInfo>
):BaseEntity(),Serializable
