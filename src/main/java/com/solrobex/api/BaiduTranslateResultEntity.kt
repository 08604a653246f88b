/*
 * Carries a translation response's language pair, result list, and error code, which defaults to
 * 0.
 */
package com.solrobex.api

import java.io.Serializable

data class BaiduTranslateResultEntity(
    val from: String,
    val to: String,
    val trans_result: ArrayList<TransResult>,
    val error_code: Int = 0,
    val error_msg: String
) : Serializable
