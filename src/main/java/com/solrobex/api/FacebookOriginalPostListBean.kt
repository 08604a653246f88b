/*
 * Carries one post's fields as a serializable data class. Only commentLocalMessages and
 * storyAttachments may be null. commentLocalMessages is untyped, and createdTime and created_time
 * are separate properties.
 */
package com.solrobex.api

import java.io.Serializable

data class FacebookOriginalPostListBean(
     var commentLocalMessages: Any?,
     var createdTime: String,
     var created_time: String,
     var id: String,
     var is_hidden: Boolean,
     var is_published: Boolean,
     var message: String,
     var name: String,
     var parent_id: String,
     var picture: String,
     var storyAttachments: List<StoryAttachment>?
    ,
    var type: String
): Serializable
