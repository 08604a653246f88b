package com.solrobex.api

import java.io.Serializable

/**
 * 群信息
 */
data class GroupInfo(
    var id: String,
    var adminNickname: String,
    var adminUserId: String,
    var adminEmail: String,
    var privacyStatus: String,
    var title: String,
    var description: String,
    var logoUrl: String,
    var memberCount: String,
    var momentCount: String,
    var enable: Boolean,
    var censerContent: Boolean,
    var banned: Boolean,
    var createdTime: String,
    var creator: String,
    var convention: String
) : Serializable
