/*
 * Serializable data class for one Facebook comment in detail, keeping Facebook-side ids next to
 * the local database ids, with replies nested in childComment.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Every field is a non-null String except childComment and isDeal, so values that are absent have
 * to be passed as strings such as "".
 */
data class FacebookDetailCommentBean(
    var postOriginalId: String,//fb原帖的id，相当于帖子区id
    var id: String,
    var picture: String, //头像
    var name: String,
    var author: String,
    var dateTime: String,
    var attachmentUrl: String,
    var message: String,
    var type: String,
    var userLikes: String,
    var is_hidden: String,
    var parentType: String,
    var commentLocalId: String,//自己数据库的评论id，相当于自己服务器的评论id
    var postLocal: String,
    var originalId: String,//有些为""
    var postLocalId: String,//自己数据库的帖子id的id，相当于自己服务器的帖子id
    var createdTime: String,
    var pageId: String,
    var childComment: ArrayList<FacebookCommentListBean>,
    var commentParentLocalId: String,//有些为""
    var isDeal: Boolean
) : Serializable
