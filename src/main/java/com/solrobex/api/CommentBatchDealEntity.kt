/*
 * Wraps a mutable list of strings in data, extending BaseEntity and Java-serializable.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class CommentBatchDealEntity(var data: ArrayList<String>) : BaseEntity(), Serializable
