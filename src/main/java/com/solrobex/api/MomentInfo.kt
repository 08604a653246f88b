/*
 * Serializable, mutable record of one moment: its content, member fields, reply time, counters,
 * flags and attached MomentResource list.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * The time fields are plain strings; nothing here parses them or keeps them in step.
 */
data class MomentInfo(
    var id: String,
    var content: String,
    var userId: String,
    var memberId: String,
    var memberNickname: String,
    var groupId: String,
    var createdTime: String,
    var createdTimeStr: String,
    var lastReplyTime: String,
    var commentCount: Int,
    var likeCount: Int,
    var isLike: Boolean,
    var memberAvatar: String,
    var enableDelete: Boolean,
    var resourceInfos: ArrayList<MomentResource>
    ) : Serializable
