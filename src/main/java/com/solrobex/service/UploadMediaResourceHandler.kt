/*
 * Continuation taking lockId and preparedId. When PushService.isEdit is set, it calls pushEditPost
 * and discards the ids. Otherwise it saves them on IndexActivity and then calls createTopic.
 */
package com.solrobex.service

import com.solrobex.index.IndexActivity

class UploadMediaResourceHandler constructor(
    private val pushService: PushService
) : Function2<String, String, Unit> {
    override fun invoke(lockId: String, preparedId: String) {
        if (pushService.isEdit) {
            pushService.pushEditPost()
        } else {
            IndexActivity.pushContentLockId = lockId
            IndexActivity.pushContentPreparedId = preparedId
            pushService.createTopic()
        }
    }
}
