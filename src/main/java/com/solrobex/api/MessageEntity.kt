package com.solrobex.api

import java.io.Serializable

data class MessageEntity(
    val examineNoRead: Int,
    val allNoRead: Int,
    val totalNum: Int,
    val sysNoRead: Int,
    var groupNoRead :Int,
    val data: ArrayList<MessageInfo>
) : Serializable
