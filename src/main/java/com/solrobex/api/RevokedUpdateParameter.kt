package com.solrobex.api

/**
 * 更新 删除 撤回 相关参数
 */
class RevokedUpdateParameter(
        id: String = "",  // id 更新 操作依据
        content: String = "",  // 更新 文本内容
        videoTitle: String = "",  // 更新 标题
        desc: String = "",  // 更新 描述
        scheduleTime: String = "",  // 更新 预定发布时间
        scheduleTimeStr: String = "",  // 更新 时区日期 发布时间显示
        pushType: String = "",  // 更新 发布类型
        topicTitle: String = ""  // 更新 话题
) : BaseParameter() {
    /**
     * Constructor values land in mutable properties; any field not passed stays an empty string
     * rather than null.
     */
    var id: String = id
    var content: String = content
    var videoTitle: String = videoTitle
    var desc: String = desc
    var scheduleTime: String = scheduleTime
    var scheduleTimeStr: String = scheduleTimeStr
    var pushType: String = pushType
    var topicTitle: String = topicTitle
}
