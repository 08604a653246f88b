/*
 * Serializable record of a push topic's id, title, editor id and creation time, all strings.
 */
package com.solrobex.api

import java.io.Serializable

data class PushTopicInfoEntity(
    var id: String,
    var title: String,
    var editorId: String,
    var createdTime: String
) : Serializable
