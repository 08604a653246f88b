/*
 * Serializable, read-only group of three strings: a top title, a type name and a reason.
 */
package com.solrobex.api

import java.io.Serializable

data class ReasonInfoEntity(
    val topTitle: String,
    val typeName: String,
    val reason: String
) : Serializable
