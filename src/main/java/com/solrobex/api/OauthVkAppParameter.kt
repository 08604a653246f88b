/*
 * Carries one VK account from an oauth list response: six strings and a list of group entries, all
 * required by the one constructor.
 */
package com.solrobex.api

/**
 * Vk oauth list response parameter
 */

class OauthVkAppParameter : BaseParameter {
    var uuid: String
    var username: String
    var nickname: String
    var source: String
    var avatar: String
    var rawAvatar: String

    var subUsers: ArrayList<OauthVkGroupParameter>

    constructor(
        uuid: String,
        username: String,
        nickname: String,
        source: String,
        avatar: String,
        rawAvatar: String,
        subUsers: ArrayList<OauthVkGroupParameter>
    ) {
        this.uuid = uuid
        this.username = username
        this.nickname = nickname
        this.source = source
        this.avatar = avatar
        this.rawAvatar = rawAvatar
        // Stores the caller's list reference itself, so the caller's later changes to that list
        // show here.
        this.subUsers = subUsers
    }

}
