/*
 * Holds backlog counters as mutable Ints that default to zero, so any omitted argument leaves its
 * count at 0.
 */
package com.solrobex.api

import java.io.Serializable

data class BacklogData(
    var todayToBePublishedCount: Int = 0,
    var unprocessedCommentCount28: Int = 0,
    var todaySuccessPublishedCount: Int = 0,
    var pendingAuditCount: Int = 0,
    var pushContentSuccessCount: Int = 0,
    var oauthUserCount: Int = 0,
    var userAuditedPushContentCount: Int = 0,
    var replyCount: Int = 0
) : Serializable
