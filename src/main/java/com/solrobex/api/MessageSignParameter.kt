package com.solrobex.api

import com.solrobex.KrorainaApplication

/**
 * 单条消息读取参数
 */
class MessageSignParameter (
    var readStatus : String, // 消息阅读状态
    var id : String = "",
    var receiveId : String = KrorainaApplication.Companion.userInfoEntity.id,
    var typeId : String = ""
) : BaseParameter()
