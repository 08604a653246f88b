/*
 * Serializable BaseEntity whose data field holds a FacebookCommentListModel.
 */
package com.solrobex.api

data class FacebookCommentList( var data: FacebookCommentListModel) : BaseEntity(),java.io.Serializable {
}
