package com.solrobex.api

import java.io.Serializable

data class MessageInfo(
    val id: String,//消息ID
    val receiveId: String,//收件人ID
    val sendId: String,//发件人ID
    val title: String,//消息标题
    val content: String,//消息内容
    val createTime: String,//消息接收时间
    val updateTime: String,//消息更新时间
    var readStatus: String,//消息阅读状态
    val typeId: String,//消息类型id
    var status: String,
    val ext: String,//扩展字段
    val sysMsg: Boolean,//是否是系统推送消息
    val groupMsg: Boolean//是否群消息
) : Serializable
