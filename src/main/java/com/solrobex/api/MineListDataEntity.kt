package com.solrobex.api

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor on the JVM. As
 * java.io.Serializable, any non-null nested object (resourceInfos, oauthUser, auditLogs,
 * latestComment) whose class is not Serializable makes writing throw NotSerializableException. No
 * serialVersionUID is declared, so the JVM derives one from the class shape: adding, removing or
 * retyping a field makes earlier serialized instances fail to read with InvalidClassException.
 * Counts such as viewCount are Strings and must be parsed before any arithmetic. Some text fields
 * default to null and others to "", so callers that care must check both. equals and hashCode
 * cover every var, so an instance changed while held in a HashSet or used as a HashMap key can no
 * longer be found there.
 */
data class MineListDataEntity(
    var id: String? = null,
    var topicId: String? = null,
    var topicTitle: String? = null,
    var content: String? = null,
    var contentType: String? = null,
    var pushType: String? = null,
    var scheduleTime: String? = null,
    var resourcesUrl: ArrayList<String>? = null,
    var resourceInfos: ArrayList<UploadMediaObjInfoEntity>? = null,
    var editorId: String? = null,
    var editorNickName: String? = null,
    var checkedUsers: String? = null,
    var socialPlatform: String? = null,
    var socialAccount: String? = null,
    var socialAccountId: String? = null,
    var createdTime: String? = null,
    var pushSuccess: String? = null,
    var pushStatus: String? = null,
    var favouriteCount: String? = null,
    var totalPlay: String? = null,
    var clicksCount: String? = null,
    var replayCount: String? = null,
    var shareCount: String? = null,
    var dislikeCount: String? = null,
    var viewCount: String? = null,
    var vkViewsCount: String? = null,
    var socialCountUpdatedTime: String? = null,
    var videoTitle: String? = null,
    var resultMessage: String? = null,
    var resultCode: String? = null,
    var createdTimeString: String? = null,
    var rejectionReason: String? = null,
    var reviewer: ArrayList<String>? = null,
    var lastAuditorPeople: String? = null,
    var oauthUser: MineListOauthInfoEntity? = null,
    var rate: String? = null,//review = undefine 0 审核中 5 有赞 1 一颗星 2 中评 3 差评
    var teamId: String? = null,
    var tags: String? = null,
    var permalink: String? = null,
    var pushId: String? = null,
    var hyperTextContent: String? = null,
    var hyperTopicTitle: String? = null,
    var auditLogs: ArrayList<PostAuditLogsEntity>? = null,
    var latestComment: YouTubeNewestCommentInfo? = null,
    var refreshed: Boolean = false,
    var commentCount: Int = 0,//comment数量
    var platformDeleted: Boolean = false,//true平台已删除,该贴不能再被删除
    var teamName: String? = "",//组织名
    var enableDelete: Boolean = true,//false调用删除接口将不会同步删除平台贴,该贴只能被自己组织的人删除并且组织亦只能自身组织发的帖子
    var userDelete: Boolean = false,//true-用户自身手动删除
    var enableSchedule: Boolean? = true,//表示能否进行点击编辑操作
    var cover: String? = "",//封面图
    var desc: String? = "",
    var btitle: String? = "",//订阅视频的标题
    var btags: String? = "",
    var copySource: String? = "",//订阅的B站视频地址
    var tid: String? = "",//分区ID
    var no_reprint: String? = "",//是否显示未经允禁止转载版权开关，
    var copyright: String? = "",//录播视频类型，默认为1(自制)2(转载)
    var bilibiliAuditStatus: String? = "",
    var bilibiliAudiErrorMessage: String? = "",
    var typeName: String? = "",//弹窗中分区显示全名
    var category: String = "",//分区id(行业)
    var categoryName: String = "",//分区名称(行业)
    var coin: String? = null,//投币数
    var collect: String? = null,//收藏数
    var danmaku: String? = null,//弹幕数
    var publishTime: String? = "",//投稿时间
    var timeWatched: String? = "",//观看总时长
    var scheduleStr: String? = "",//定时发布 视频发布时间
    var rawResultMessage: String? = "",//错误信息
    var reachCount: String? = "",//曝光量
    var enableEdite: Boolean = true,//审核完能立马编辑,当审核拒绝能立马编辑
    var enablePublish: Boolean = true,//编辑成功后能直接调用立即发布接口 退回的评论不能直接删除 只能修改 并 发布
    var downloadCount: String? = "",//下载量
    var poiName: String? = "",//定位
    var poiId: String? = "",//定位ID
    var interactionCount: String = "",//互动
    var disable_duet: Boolean = false,//Optional. whether to disallow duet = (only applicable to video posts) the user setting of 'allow_duet = ' is exposed in the UI	 when false, the value of allow_<stitch/duet = > in the openapi response indicates the creator's toggle settings
    var disable_comment: Boolean = false,//Optional. whether to disallow comment = the user setting of 'allow_comment = ' is exposed in the UI	allow_comment = is the creator's setting, which can only be changed by the creator
    var disable_stitch: Boolean = false,//Optional. whether to disallow stitch = (only applicable to video posts) the user setting of 'allow_stitch = ' is exposed in the UI	 when false, the value of allow_<stitch/duet = > in the openapi response indicates the creator's toggle settings
    var brand_content_toggle: Boolean = false,//Optional. whether to turn on brand content toggle	 brand_content_toggle and brand_organic_toggle can both be turned on
    var brand_organic_toggle: Boolean = false,//Optional. whether to turn on brand organic toggle	 就告诉观众，此视频为您自己的品牌宣传，例如：您的公司产品、服务、核心价值或您的公司本身。 	brand_content_toggle and brand_organic_toggle can both be turned on
    var privacy_level: String? = "",//"PUBLIC_TO_EVERYONE"/"MUTUAL_FOLLOW_FRIENDS"/"SELF_ONLY" [allowed options]	user's ability to set privacy level allowed options from /creator_info/query is decided by user's privacy setting on IOS/android app for example, "privacy_level": "MUTUAL_FOLLOW_FRIENDS"
    var video_cover_timestamp_ms: Int = 0,
    var shareId: String = "",//douyin平台返回的shareid
    var douYinShareSchema: String = "", //douyin 分享的链接,只有复制链接时候才拼接了账号链接

    ) : Serializable
