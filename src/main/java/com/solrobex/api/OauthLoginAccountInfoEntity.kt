/*
 * Pairs an account id with its source string, as serializable data only.
 */
package com.solrobex.api

import java.io.Serializable

data class OauthLoginAccountInfoEntity(
        var id: String,
        var source: String
) : Serializable
