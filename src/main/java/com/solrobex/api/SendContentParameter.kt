/*
 * Chat-room send request carrying room, sender name, role, text and uploaded media; init copies
 * each constructor argument into its mutable property.
 */
package com.solrobex.api

import java.util.ArrayList

/**
 * @desc   : 聊天室发送对象
 */
class SendContentParameter(
        roomId: String,
        userName: String,
        role: String,
        content: String,
        resourceUrls: ArrayList<String>,
        resourceInfos: ArrayList<UploadMediaObjInfoEntity>
) : BaseParameter() {

    var roomId: String = ""
    var userName: String = ""
    var role: String = ""
    var content: String = ""
    var resourceUrls: ArrayList<String> = ArrayList()
    var resourceInfos: ArrayList<UploadMediaObjInfoEntity> = ArrayList()

    init {
        this.roomId = roomId
        this.userName = userName
        this.role = role
        this.content = content
        // Stores the caller's list references rather than copies, so later changes to those lists
        // show here; the empty declared lists are discarded.
        this.resourceUrls = resourceUrls
        this.resourceInfos = resourceInfos
    }
}
