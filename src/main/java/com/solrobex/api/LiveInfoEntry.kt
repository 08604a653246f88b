/*
 * Holds one live broadcast record (user, URLs, status, schedule, view and like counts) as a Realm
 * object that is also Serializable, so it can be stored locally and passed between components.
 */
package com.solrobex.api

import io.realm.RealmObject
import java.io.Serializable

/**
 * The class is open and every parameter has a default, so Kotlin also generates the no-argument
 * constructor Realm needs to build instances.
 */
open class LiveInfoEntry constructor(
    var id: String = "",
    var userId: String = "",
    var userName: String = "",
    var avatar: String = "",
    var status : Int = 0,
    var banned: Boolean = false,
    var liveUrl: String = "",
    var replayUrl: String = "",
    var title: String = "",
    var desc: String = "",
    var cover: String = "",
    var scheduleTime: Long = 0L,
    var createdTime: String = "",
    var views: Int = 0,
    var likes: Int = 0,
    var position : Int = 0

    ) :RealmObject(),Serializable{
}
