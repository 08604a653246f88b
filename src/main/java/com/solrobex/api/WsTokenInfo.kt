/*
 * Pairs a wsurl with a token; neither field can be reassigned.
 */
package com.solrobex.api

import java.io.Serializable

data class WsTokenInfo(
    val wsurl: String,
    val token: String
) : Serializable
