/*
 * Pairs a mutable message string with a success flag; both are non-null.
 */
package com.solrobex.api

import java.io.Serializable

data class GoneCommentModel(var message:String,var success:Boolean):Serializable
