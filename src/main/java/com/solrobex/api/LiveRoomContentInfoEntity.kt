/*
 * Holds one content item posted in a live room: its author and role, the text, the creation time
 * as two strings, and attached resource URLs with their media details.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class LiveRoomContentInfoEntity(
    var id: String,
    var roomId: String,
    var userId: String,
    var userName: String,
    var role: String,
    var content: String,
    var createdTime: String,
    var createdTimestamp: String,
    var resourceUrls: ArrayList<String>,
    var resourceInfos: ArrayList<UploadMediaObjInfoEntity>
) : Serializable
