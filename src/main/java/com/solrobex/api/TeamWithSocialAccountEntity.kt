/*
 * Wraps the team list at the root of a nested, Serializable team, member and account data tree.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamWithSocialAccountEntity(
        var data: ArrayList<TeamWithSocialAccountInfoEntity>,

        ) : BaseEntity(), Serializable
