/*
 * Serializable response carrying msg, code, succ and oper around one ExchangePackageInfo payload.
 */
package com.solrobex.api

import java.io.Serializable

data class ExchangePackageEntry(var msg: String, var code: Int, var succ: Boolean, var oper: String,var data: ExchangePackageInfo) : Serializable{
}
