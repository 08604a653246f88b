/*
 * Wraps one YouTubeCommentData in a BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class YouTubeCommentListEntity(
    val data: YouTubeCommentData
) : BaseEntity(), Serializable
