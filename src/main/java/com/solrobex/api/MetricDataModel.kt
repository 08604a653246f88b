/*
 * Holds engagement metric counts, all kept as strings, and is Serializable for Java serialization.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Only dislikeCount is non-null, so each construction must pass a string for it.
 */
data class MetricDataModel(
    var shareCount:String?,
    var engagement:String?,
    var favouriteCount:String?,
    var reactionTotal:String?,
    var linkClicksCount:String?,
    var impressionUnique:String?,
    var saved:String?,
    var impressions:String?,
    var totalPlay:String?,
    var commentCount:String?,
    var dislikeCount:String
):Serializable
