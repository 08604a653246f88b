/*
 * Serializable paged result: FacebookCommentListBean items with pages, size and total counts.
 */
package com.solrobex.api

data class FacebookCommentListModel(
    var list: ArrayList<FacebookCommentListBean>,
    var pages: Int,
    var size: Int,
    var total: Int
):java.io.Serializable {
}
