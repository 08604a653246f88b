/*
 * Pairs a success flag with a mutable list of string ids, both reassignable.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class CommentBatchDelete(var success: Boolean, var ids: ArrayList<String>) :
    Serializable
