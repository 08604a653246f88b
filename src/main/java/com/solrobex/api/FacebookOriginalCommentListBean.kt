/*
 * Carries one comment's fields as a serializable data class. All fifteen properties are non-null
 * and have no defaults, so every value must be supplied at construction.
 */
package com.solrobex.api

import java.io.Serializable

data class FacebookOriginalCommentListBean(
    var attachmentUrl: String,
    var createdTime: String,
    var dateTime: String,
    var id: String,
    var isDeal: Boolean,
    var is_hidden: Boolean,
    var message: String,
    var name: String,
    var originalId: String,
    var pageId: String,
    var picture: String,
    var postLocalId: String,
    var postOriginalId: String,
    var type: String,
    var userLikes: Boolean
): Serializable
