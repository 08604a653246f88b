/*
 * Result callback for a PublishPushContentPrepareEntry. Success needs both the outer succ flag and
 * an inner resultCode of 200; then lockId and preparedId go to onResult. Any other outcome is
 * reported through PushService.pushFailed. Values of other types are ignored.
 */
package com.solrobex.service

import com.solrobex.api.PublishPushContentPrepareEntry

class PublishPushContentPrepareHandler constructor(
    private val onResult: (lockId: String, preparedId: String) -> Unit,
    private val pushService: PushService
) : Function1<Any?, Unit> {
    override fun invoke(md: Any?) {
        if (md is PublishPushContentPrepareEntry) {
            if (md.succ) {
                if (md.data.resultCode == 200) {
                    // If the inner data is null, onResult still runs, with two empty strings.
                    onResult(md.data.data?.lockId ?: "", md.data.data?.preparedId ?: "")
                } else {
                    pushService.pushFailed(md.data.message)
                }
            } else {
                // An outer failure with code 4001 is dropped without calling pushFailed.
                if (md.code != 4001)
                    pushService.pushFailed(md.msg)
            }
        }
    }
}
