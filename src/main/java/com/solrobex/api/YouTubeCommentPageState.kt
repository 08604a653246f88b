/*
 * Pairs one page of comment posts with its refresh time and a mutable refreshed flag that starts
 * false.
 */
package com.solrobex.api

import java.io.Serializable

data class YouTubeCommentPageState(
    val pageResult: YouTubeCommentPostList,
    val refreshTime: String,
    var refreshed: Boolean = false
): Serializable {}
