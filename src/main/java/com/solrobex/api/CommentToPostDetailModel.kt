/*
 * Serializable holder for one post's detail: its text and hypertext, author name, link, picture,
 * media attachments, type, platform and metrics. Metric counts come both as separate nullable
 * strings and as an optional MetricDataModel.
 */
package com.solrobex.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CommentToPostDetailModel(
    var created_time: String,
    var formatTime: String,
    var id: String,
    var message: String?,
    var hyperTextMessage:String,
    var name: String,
    var permalink_url: String,
    var picture: String,
    var storyAttachments: MutableList<CommentToPostDetailMediaModel>,
    var type: String?,
    var enableDelete:Boolean = true,
    var platformName:String,

    //MetricDataModel
    var commentCount: String?,
    var impressionUnique: String?,
    var reactionTotal: String?,
    var favouriteCount: String?,
    var engagement: String?,
    var metricData: MetricDataModel?
): Serializable {

}
