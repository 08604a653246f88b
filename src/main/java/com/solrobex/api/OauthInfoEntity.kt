/*
 * Stores one linked account's profile fields and status flags as a Realm object that can also be
 * Java-serialized.
 */
package com.solrobex.api

import io.realm.RealmObject
import java.io.Serializable

/**
 * It is open and every parameter has a default, so Realm can subclass it and create it without
 * arguments.
 */
open class OauthInfoEntity(
        var id: String? = "",
        var nick: String? = "",
        var avatar: String? = "",
        var unionId: String? = "",
        var oauthType: String? = "",
        var username: String? = "",
        var openId: String? = "",
        var succeed: Int = 0,
        var unAuthorized: Boolean = false,
        var created: String? = "",
        var data: String = "",
        var time: String = "",
        var timeZone: String = "",
        var pushContentsCount: String = "",
        var teamId: String = "false",
        var frozen: Boolean =false,
        var moduleEnabled: Boolean = true
) : RealmObject(), Serializable
