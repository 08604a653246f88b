package com.solrobex.api

/**
 * Plain class, so there is no generated equals or copy. Fields without defaults must be passed by
 * every caller. The lists are stored as given, so later changes to them show here.
 * watermark_position defaults to the string "0", not empty.
 */
class NewPushContentInfo(
    var contentCensorValidToken: String = "",
    var requestId: String = "",
    var lockId: String = "",
    var preparedId: String = "",
    var checkedUsers: ArrayList<AuthAccountInfoParameter>,
    var resourcesUrl: ArrayList<String>,
    var resourceInfos: ArrayList<UploadMediaObjInfoEntity>,
    var content: String,
    var contentType: String,
    var pushType: String,
    var scheduleTime: String,
    var videoTitle: String = "",
    var topicId: String,
    var topicTitle: String,
    var scheduleTimeStr: String,
    var tid: String = "",
    var no_reprint: String = "",
    var tags: String = "",
    var copyright: String = "",
    var typeName: String = "",
    var copySource: String = "",
    var desc: String = "",
    var cover: String = "",
    var id: String = "",
    var video_url: String = "",
    var category: String = "",
    var categoryName: String = "",
    var watermark_position: String = "0",
    var poiId: String = "",
    var poiName: String = "",
    var disable_duet: Boolean = false,
    var disable_comment: Boolean = false,
    var disable_stitch: Boolean = false,
    var brand_content_toggle: Boolean = false,
    var brand_organic_toggle: Boolean = false,
    var privacy_level: String = "",
    var video_cover_timestamp_ms: Int = 0,
)
