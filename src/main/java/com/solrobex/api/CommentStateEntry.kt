/*
 * Holds one comment's state as a Serializable value; only id, buttonState and buttonType must be
 * given, and every other field has a default.
 */
package com.solrobex.api

import java.io.Serializable

data class CommentStateEntry(
  var id: String,
  var buttonState: Boolean,
  var buttonType: Int,
  var platform: String = "FACEBOOK",
  var parentId: String = "",
  var num: Int = 0,
  var isAllDelete: Boolean = false,
  var content: String = "",
  var replyNum: Int = 0,
  var likeState: Boolean = false,
  var dealState: Boolean = false
) : Serializable
