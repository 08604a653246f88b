/*
 * Holds a mutable comment count that defaults to zero and is serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class FacebookLatestCommentNumInfo(
    var count: Int = 0
): Serializable
