/*
 * Holds one user account's login and profile data as a Realm object, keyed by appId so that no two
 * stored records share an appId. The no-argument constructor passes the same defaults as the field
 * initializers to the full constructor, which copies each argument into its field.
 */
package com.solrobex.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The constructors stay secondary because Realm needs a public no-argument constructor, and the
 * suppression stops the IDE from suggesting a primary one.
 */
@Suppress("ConvertSecondaryConstructorToPrimary")
open class UserAccountInfoRealm : RealmObject {
    var username = ""
    var password = ""
    var thirdAccountUUID = ""
    var thirdAccountSource = ""
    var userId = ""
    var appToken = ""
    var nick = ""
    var email = ""
    var company = ""
    /**
     * Only avatar is nullable, so a null passed in is stored unchanged.
     */
    var avatar: String? = ""
    var randomPassword = true
    @PrimaryKey
    var appId = ""

    constructor(): this("", "", "", "", "", "", "", "", "", "", true, "")
    constructor(
        username: String = "",
        password: String = "",
        thirdAccountUUID: String = "",
        thirdAccountSource: String = "",
        userId: String = "",
        appToken: String = "",
        nick: String = "",
        email: String = "",
        company: String = "",
        avatar: String? = "",
        randomPassword: Boolean = true,
        appId: String = "",
    ) : super() {
        this.username = username
        this.password = password
        this.thirdAccountUUID = thirdAccountUUID
        this.thirdAccountSource = thirdAccountSource
        this.userId = userId
        this.appToken = appToken
        this.nick = nick
        this.email = email
        this.company = company
        this.avatar = avatar
        this.randomPassword = randomPassword
        this.appId = appId
    }
}
