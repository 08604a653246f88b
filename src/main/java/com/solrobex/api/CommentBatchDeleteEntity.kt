/*
 * Wraps one CommentBatchDelete result in data, extending BaseEntity and marked Java-serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class CommentBatchDeleteEntity(var data: CommentBatchDelete) : BaseEntity(), Serializable
