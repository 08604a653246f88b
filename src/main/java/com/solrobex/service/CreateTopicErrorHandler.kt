/*
 * Error callback that prints the throwable's stack trace and then calls PushService.cancelPublish
 * with a fixed message.
 */
package com.solrobex.service

class CreateTopicErrorHandler constructor(private val pushService: PushService) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        pushService.cancelPublish("发布失败")
    }
}
