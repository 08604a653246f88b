/*
 * Pairs a comment or reply with its type and list positions; data may be null.
 */
package com.solrobex.api

data class GroupCommentRefresh constructor(
    var type: String,
    var position: Int,    //评论或回复所在position
    var momentPosition: Int,    //回复所在动态position
    var data: GroupCommentInfo?
) {
}
