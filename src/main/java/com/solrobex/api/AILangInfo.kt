/*
 * Serializable language record where only language is mutable; all three strings default to empty.
 */
package com.solrobex.api

import java.io.Serializable

data class AILangInfo(
    var language: String = "",
    val name: String = "",
    val nameZH: String = ""
) : Serializable
