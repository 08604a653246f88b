package com.solrobex.api

import java.io.Serializable

/**
 * 消息列表实体类
 */
data class MessageListEntity (
    val data:MessageEntity
) : BaseEntity() ,Serializable
