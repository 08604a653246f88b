/*
 * Parameter object holding a single content string on BaseParameter.
 */
package com.solrobex.api

class AiTestExamine(
    val content: String
) : BaseParameter() {
}
