/*
 * Moment publish request holding text and uploaded media info; init assigns the arguments over the
 * declared defaults.
 */
package com.solrobex.api

import java.util.ArrayList

/**
 * 发布朋友圈
 */
class SendMomentParameter(
        content: String,
        resourceInfos: ArrayList<UploadMomentMediaObjInfoEntity>
) : BaseParameter() {
    var content: String = ""
    var resourceInfos: ArrayList<UploadMomentMediaObjInfoEntity> = ArrayList()

    init {
        this.content = content
        // Keeps the caller's list itself, not a copy.
        this.resourceInfos = resourceInfos
    }
}
