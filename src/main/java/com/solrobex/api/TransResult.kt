/*
 * Serializable pair of src and dst strings, each optional when constructed.
 */
package com.solrobex.api

import java.io.Serializable

data class TransResult(
    val src:String="",
    val dst:String="",
):Serializable
