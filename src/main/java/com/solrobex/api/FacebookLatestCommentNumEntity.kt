/*
 * Serializable response that extends BaseEntity and holds the latest comment-count info in data.
 */
package com.solrobex.api

import java.io.Serializable

data class FacebookLatestCommentNumEntity(
    val data: FacebookLatestCommentNumInfo
): BaseEntity(), Serializable
