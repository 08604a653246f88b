package com.solrobex.api

import io.realm.RealmObject
import java.io.Serializable

/**
 * 搜索历史
 */
open class SearchHistoryInfo(
    var id: String = "",
    var historyType: Int = 1000,   // 1000账号列表、1001团队列表、1002故事、1003成员搜索、1004聊天室搜索、1005聊天记录搜索
    var teamId: String = "",         // 团队id
    var content: String = ""         // 搜索内容
) : RealmObject(), Serializable
