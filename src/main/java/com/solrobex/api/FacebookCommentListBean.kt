/*
 * Holds one comment record as a mutable data class that Java serialization can write, with a
 * nullable parent comment and a list of child comments of the same type, so records can form a
 * reply tree.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Only the last three parameters have defaults, so every other field must be passed. The generated
 * equals and hashCode compare every field, including the whole childComment list. Serializing
 * fails unless the nested objects are Serializable too.
 */
data class FacebookCommentListBean(
    var attachmentUrl: String,
    var author: String,
    var createdTime: String,
    var dateTime: String,
    var id: String,
    var isDeal: Boolean,
    var is_hidden: Boolean,
    var message: String,
    var name: String,
    var originalId: String,
    var pageId: String,
    var parentComment: FacebookOriginalCommentListBean?,
    var parentType: String,
    var picture: String,
    var postLocalId: String,
    var postLocalVo: FacebookOriginalPostListBean,
    var postOriginalId: String,
    var type: String,
    var user: User,
    var userLikes: Boolean,
    var commentLocalId: String,
    var commentParentLocalId: String,
    var oauthUserIds: String,
    var originalContent: String,
    var childComment: ArrayList<FacebookCommentListBean>,
    var dateTimeFormat: String,
    var permalink: String,
    var commentType: String,
    var platformName: String,
    var commentCount: Int = 0,
    var comment_count: Int = 0,
    var enableInteraction: Boolean = true
) : Serializable
