/*
 * Pairs a list of oauth user records with BaseEntity, and is Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class ObserveOauthListEntity(
    var data: ArrayList<OauthUserInfo>
) : BaseEntity(), Serializable
