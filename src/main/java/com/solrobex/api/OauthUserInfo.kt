/*
 * Models one account's profile and statistics as a serializable data class, with counts, rates and
 * timestamps all held as strings.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Every field except the two Boolean flags defaults to an empty string, so only those flags must
 * be passed.
 */
data class OauthUserInfo(
    var id: String = "",
    var nickname: String = "",
    var username: String = "",
    var avatar: String = "",
    var interactionCountTotal: String = "",
    var publishedCountTotal: String = "",
    var newFansTotal: String = "",
    var createdTime: String = "",
    var source: String = "",
    var uuid: String = "",
    var fansCount: String = "",
    var fansCount_rate: String = "",
    var fansGrowth: String = "",
    var fansGrowth_rate: String = "",
    var engagement: String = "",
    var engagement_rate: String = "",
    var postCount: String = "",
    var postCount_rate: String = "",
    var updated: String = "",
    var isBilibiliEnable: Boolean,
    var isMontiorAccount: Boolean,
) : Serializable
