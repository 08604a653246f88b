/*
 * Pairs an attachment type with its URL, both required, as a Serializable value.
 */
package com.solrobex.api

import java.io.Serializable

data class StoryAttachment(
    var type: String,
    var url: String
) : Serializable
