/*
 * Holds one user's quota record: current and maximum quota, first-login flag, timestamps;
 * updatedTime may be null.
 */
package com.solrobex.api

import java.io.Serializable

data class AiPhotoDanceQuotaData(
    val id: String,
    val userId: String,
    val createdTime: String,
    val updatedTime: String?,
    val quota: Int,
    val firstLogin: Boolean,
    val maximumQuota: Int
) : Serializable
