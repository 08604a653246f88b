/*
 * Carries a key and a loginCode string, each defaulting to empty, as a serializable BaseEntity.
 */
package com.solrobex.api

import java.io.Serializable

data class SendSmsCodeEntity (
    var key:String = "",
    var loginCode:String = ""
):BaseEntity(), Serializable
