/*
 * Read-only serializable holder pairing two AiPhotoDanceQuotaData values with an isFirstLogin
 * flag.
 */
package com.solrobex.api

import java.io.Serializable

data class AiFreeQuotaInfo(
    val dancingQuota: AiPhotoDanceQuotaData,
    val aiFreeQuota: AiPhotoDanceQuotaData,
    val isFirstLogin: Boolean
) : Serializable
