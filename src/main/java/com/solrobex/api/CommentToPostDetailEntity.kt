/*
 * Wraps a CommentToPostDetailModel as data, inheriting BaseEntity's members, and is Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class CommentToPostDetailEntity(var data: CommentToPostDetailModel) : BaseEntity(), Serializable
