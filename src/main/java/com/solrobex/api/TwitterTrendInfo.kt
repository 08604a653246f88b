/*
 * Serializable data class holding seven non-null String fields, so counts such as tweet_volume are
 * kept as text.
 */
package com.solrobex.api

import java.io.Serializable

data class TwitterTrendInfo (
    var volume : String,
    var topicUrl : String,
    var promoted_content : String,
    var tweet_volume : String,
    var name : String,
    var topic : String,
    var url : String
): Serializable
