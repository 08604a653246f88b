/*
 * Describes one media item with a required type and url, plus nullable string height and width.
 */
package com.solrobex.api

import java.io.Serializable

data class CommentToPostDetailMediaModel(
  var type: String,
  var url: String,
  var height: String?,
  var width: String?,
): Serializable
