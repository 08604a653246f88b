/*
 * Mutable request parameter carrying a comment's id, message, local id, type and deal flag; the
 * hidden flag and both attachment fields have defaults and may be omitted.
 */
package com.solrobex.api

class PostCommentParameter(
        var id: String,
        /**
         * comment content
         */
        var message: String,
        /**
         * comment local id
         */
        var commentLocalId: String,
        var type: String,
        var isDeal: Boolean,
        /**
         * 是否隐藏评论
         */
        var is_hidden: Boolean = false,
        var attachment_url: String = "",
        var attachment_share_url: String = ""): BaseParameter()
