package com.solrobex.api

/**
 *  Youtube评论帖子
 */
class YouTubeCommentPostsParameter(
    var page:Int,
    var size:String,
    var isDeal:String?="",
    var startTimeRange: String?="",
    var endTimeRange: String?="",
    var keywords: String?="",
    var ouId: String?="",
    var id: String="",
    var pushContentId: String="",
    var parentCommentId: String="",
    var pageToken: String="",
): BaseParameter() {}
