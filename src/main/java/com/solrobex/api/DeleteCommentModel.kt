/*
 * Serializable result pairing a message string with a success flag.
 */
package com.solrobex.api

import java.io.Serializable

data class DeleteCommentModel(var message: String, var success: Boolean): Serializable
