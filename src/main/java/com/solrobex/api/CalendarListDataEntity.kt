package com.solrobex.api

import java.io.Serializable

/**
 * 个人日历的返回参数
 */
data class CalendarListDataEntity(
    var id: String,//id
    var userId: String,//用户id
    var eventType: String,//事件类型
    var eventTime: String? = "",//事件时间
    var things: String,//要做的事情
    var createdTime: String,
    var updatedTime: String,
    var status: Int,//状态
    var beginTime: String? = "",//开始时间
    var endTime: String? = "",//结束时间
    var isTeamPublic: Int,//是否是团队公开的
    var teamId: String? = "",//团队Id
    var userNickName: String? = "",//用户昵称
    var originalNickName: String? = "",//源作者名称
    var originalUserId: String? = "",
    var type: Int=0// 类型
) : Serializable
