/*
 * Extends BaseEntity with a YouTubeCommentPageState carried in the data field.
 */
package com.solrobex.api

import java.io.Serializable

data class YouTubeCommentPostsEntry(
    val data: YouTubeCommentPageState,
): BaseEntity(), Serializable
