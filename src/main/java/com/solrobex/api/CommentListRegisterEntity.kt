/*
 * Wraps one LastCommentTimeInfo in data, extending BaseEntity and marked Java-serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class CommentListRegisterEntity(var data: LastCommentTimeInfo) : BaseEntity(), Serializable
