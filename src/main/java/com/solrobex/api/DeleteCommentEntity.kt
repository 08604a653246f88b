/*
 * Serializable entity whose single mutable data field carries a DeleteCommentModel result.
 */
package com.solrobex.api

import java.io.Serializable

data class DeleteCommentEntity(var data: DeleteCommentModel): BaseEntity(), Serializable
