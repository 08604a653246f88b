package com.solrobex.api

/**
 * Vk group info
 */
class OauthVkGroupParameter(
    var uuid: String,
    var username: String,
    var nickname: String,
    var source: String,
    var avatar: String,
    var rawAvatar: String,
)
