package com.solrobex.api

/**
 * 消息列表请求参数
 */
class MessageListParameter(
    var pageSize : Int,
    var pageNum : Int,
    var receiveId : String,
    var typeId : String = "", //typeId String 消息类型id
    var readStatus : String ="", //readStatus String 消息阅读状态
    var endTime : String = "", //endTime String 查询时间段，结束时间
    var beginTime : String = "", //beginTime String 查询时间段，开始时间
    var sysMsg : Boolean = false, //sysMsg Boolean 是否是系统推送消息
    var groupMsg : Boolean = false  //groupMsg ，是否是群聊消息
) : BaseParameter()
