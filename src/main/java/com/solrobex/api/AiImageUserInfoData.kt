/*
 * A user profile with counters; followCount and interestTags can change after creation, and
 * interestTags is null unless supplied.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImageUserInfoData (
    val id: String,
    val userId: String,
    val nickname: String,
    val avatar: String,
    val likesCount: Int,
    val fansCount: Int,
    var followCount: Int,
    val cloneCount: Int,
    val followed: Boolean,
    var interestTags:ArrayList<String>? = null
) : Serializable
