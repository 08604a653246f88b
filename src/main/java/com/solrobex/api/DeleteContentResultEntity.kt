/*
 * Serializable result pairing an integer code with an exceptionMsg string.
 */
package com.solrobex.api

import java.io.Serializable

data class DeleteContentResultEntity(var code:Int, var exceptionMsg:String): Serializable
