/*
 * Serializable page of comments: the total, size and pages counts plus the comment list.
 */
package com.solrobex.api

import java.io.Serializable

data class FacebookDetailCommentModel(
    var total: Int, var size: Int, var pages: Int, var list: ArrayList<FacebookCommentListBean>
) : Serializable
