package com.solrobex.api

import java.io.Serializable

/**
 * 评论结果集合
 */
data class YoutubeCommentResult(
    //总评论数量
    val total:Int,
    val pages:Int,
    val size:Int,
    //评论集合列表
    val list:ArrayList<YouTubeNewestCommentInfo>
) :Serializable
