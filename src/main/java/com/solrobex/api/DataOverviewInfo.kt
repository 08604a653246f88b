/*
 * Holds four counts as strings, so callers must parse them before doing arithmetic.
 */
package com.solrobex.api

import java.io.Serializable

data class DataOverviewInfo(
    val oauthUserCount: String,
    val pushContentSuccessCount: String,
    val newInteractions: String,
    val newFans: String
) : Serializable
