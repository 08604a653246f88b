/*
 * Serializable product record with goods and exchange begin and end times, comment, creator,
 * status and code, every field stored as a string.
 */
package com.solrobex.api

import java.io.Serializable

data class ExchangePackageInfo(var productId: String,var productName: String,var goodsBeginTime: String,var goodsEndTime: String,var exchangeBeginTime: String,var exchangeEndTime: String,var comment: String,var creater: String,var createTime: String,var status: String,var code: String): Serializable {
}
