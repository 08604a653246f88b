/*
 * Holds one group comment or reply as a Serializable record; replies nest as this same type,
 * forming a tree.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Only replies has a default (an empty list); all other fields are required.
 */
data class GroupCommentInfo constructor(
    var id: String,
    var targetId: String,
    var groupId: String,
    var userId: String,
    var momentId: String,
    var memberNickname: String,
    var memberAvatar: String,
    var content: String,
    var createdTime: String,
    var repliedUserId: String,
    var repliedMemberNickname: String,
    var type: String,
    var commentCount: Int,
    var likeCount: Int,
    var isLike: Boolean,
    var replies: ArrayList<GroupCommentInfo> = ArrayList(),//该评论下的回复
    var enableDelete: Boolean//是否显示删除评论/回复功能
) : Serializable {
}
