/*
 * Groups two Int values, notDeal and isDeal, with a YoutubeCommentResult.
 */
package com.solrobex.api

import java.io.Serializable

data class YouTubeCommentData(
    val notDeal: Int,
    val isDeal: Int,
    val pageResult: YoutubeCommentResult
) : Serializable
