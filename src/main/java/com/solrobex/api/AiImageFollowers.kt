/*
 * Serializable follower entry holding nickname, avatar, user id and integer follow value.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImageFollowers(
	var nickname: String,
	var avatar: String,
	var userId: String,
	var follow: Int
) : Serializable
