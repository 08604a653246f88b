/*
 * Wraps a single quota record in a BaseEntity; data stays reassignable.
 */
package com.solrobex.api

data class AiPhotoDanceQuotaDataEntity(
    var data: AiPhotoDanceQuotaData
) : BaseEntity()
