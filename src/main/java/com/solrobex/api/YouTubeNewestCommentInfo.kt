package com.solrobex.api

import java.io.Serializable

/**
 * 评论详情
 */
data class YouTubeNewestCommentInfo(
    val id: String,
    val authorChannelUrl:String,
    val authorDisplayName:String,
    val authorProfileImageUrl:String,
    val canRate: Boolean,
    val likeCount: Int,
    val moderationStatus:String,
    val parentId: String,
    val publishedAt: String,
    val textOriginal:String,
    val textDisplay:String,
    val updatedAt: String,
    val videoId: String,
    val viewerRating: String,
    val canReply: Boolean,
    val isPublic: Boolean,
    var totalReplyCount: Int,
    var isDeal: Boolean,
    //是否允许点赞 true是 false 否
    var enableInteraction: Boolean = true
) : Serializable
