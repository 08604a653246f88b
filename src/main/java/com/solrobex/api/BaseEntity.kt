/*
 * Supplies shared response status fields, defaulting to code 200, succ true, and empty strings.
 */
package com.solrobex.api

abstract class BaseEntity(
    var msg: String = "",
    var code: Int = 200,
    var succ: Boolean = true,
    var oper: String = "",
    var notice: CheckInfo = CheckInfo()
)
