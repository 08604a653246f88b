/*
 * Sends deletion of the adapter's chosen comment to a per-platform request on the adapter, picked
 * by that item's platformName.
 */
package com.solrobex.message.comment.adapter

/**
 * desc ： 删除评论
 */
internal class DeleteCommentAction(private val adapter: CommentDetailAdapter) : () -> Unit {

    override fun invoke() {
        // choosePosition must be a valid index into mData; any other platformName does nothing.
        when ((adapter.mData[adapter.choosePosition]).platformName) {
            "FACEBOOK" -> {
                adapter.deleteCommentRequest()
            }
            "WEIBO" -> {
                adapter.deleteWeiBoCommentRequest()
            }
            "LINKEDIN" -> {
                adapter.deleteLinkedInCommentRequest()
            }
        }
    }
}
