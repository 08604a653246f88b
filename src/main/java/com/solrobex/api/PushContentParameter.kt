package com.solrobex.api

/**
 * delayedStr has no default but comes after defaulted parameters, so every caller must always
 * supply it. Passing it by position means also giving every defaulted field before it, so named
 * arguments are the practical way to build this. This is not a data class, so two instances are
 * equal only when they are the same object.
 */
class PushContentParameter(
    var checkedUsers: ArrayList<AuthAccountInfoParameter>,//账户id  多选
    var delayed: ArrayList<String>, // 是否设置延迟
    var resourcesUrl: ArrayList<String>, // 图片地址集合
    var resourceInfos: ArrayList<UploadMediaObjInfoEntity>,
    var content: String, //文字内容
    var linkUrl: String, //输入的链接
    var contentType: String, //MEDIA：图文推广 VIDEO：视频推广 LINK：链接推广 TEXT：文本推广
    var pushType: String, //PUSH_NOW：立即推送 PUSH_WITH_REVIEW：审核后推送  SCHEDULE_PUSH：定时推送
    var scheduleTime: String, //定时发送任务时间
    var topicId: String, //小红书话题id 多选
    var topicTitle: String, //小红书话题名称 多选
    var teamId: String, //小红书分组id

    var id: String = "",//本地数据使用id
    //抖音提交字段  videoUrl 视频地址  categoryContent分类id  tags话题  item_coverImgurl封面地址 watermarkPosition水印  adLockId推广id contentCensorValidToken抖音审核id socialPlatform账号
    var video_url: String = "",//视频地址
    var category: String = "",//分类id
    var tags: String = "",//话题名字
    var imgurl: String = "", //封面地址 对应item_coverImgurl
    var watermark_position: String = "0",//水印 1开启 0不开启
    var lockId: String = "",//推广id
    var contentCensorValidToken: String = "",//抖音审核id
    var socialPlatform: String = "",//账号
    var requestId: String = "",

    var videoTitle: String = "", //B站 视频 标题
    var copyright: String = "", // 复制来源
    var no_reprint: String = "", // 视频推荐
    var copySource: String = "", // 视频链接
    var cover: String = "", // 视频封面
    var desc: String = "", // 视频描述
    var tid: String = "", // 视频分区
    var btitle: String = "", // 视频标题
    var btags: String = "", // 视频标签
    var typeName: String = "", // 分区
    //延迟使用
    var delayedStr:ArrayList<String>,

    var linkedinCover: String = "", // 领英 缩略图

) : BaseParameter()
