/*
 * Carries a list of account id and source pairs alongside BaseEntity's fields.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class OauthLoginInfoEntity(
        var data: ArrayList<OauthLoginAccountInfoEntity>
) : BaseEntity(), Serializable
