/*
 * Handles an UploadEntity result by looking only at the first entry of success. With no errorInfo,
 * that entry's url goes to onSuccess. Otherwise the errors are added to PushService and
 * examineError is triggered. An unsuccessful upload cancels publishing with msg.
 */
package com.solrobex.service

import com.solrobex.api.UploadEntity

class RequestSnapshotUrlHandler constructor(
    private val onSuccess: (snapshotUrl: String) -> Unit,
    private val pushService: PushService
) : Function1<Any?, Unit> {
    override fun invoke(d: Any?) {
        if (d is UploadEntity) {
            if (d.succ) {
                // A null success list makes errorInfo null, so this branch runs and onSuccess
                // receives an empty url.
                if (d.success?.get(0)?.errorInfo.isNullOrEmpty()) {
                    onSuccess(d.success?.get(0)?.url ?: "")
                } else {
                    pushService.examineErrorImgList.addAll(d.success?.get(0)?.errorInfo ?: ArrayList())
                    // examineErrorMsgList is also checked, so messages collected elsewhere in
                    // PushService keep examineError(true) firing even when no image errors were
                    // added.
                    if (pushService.examineErrorMsgList.isNotEmpty() or pushService.examineErrorImgList.isNotEmpty())
                        pushService.examineError(true)
                }
            } else {
                pushService.cancelPublish(d.msg)
            }
        }
    }
}
