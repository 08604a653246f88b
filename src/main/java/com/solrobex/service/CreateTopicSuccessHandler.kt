/*
 * Result callback that acts only on a PushTopicEntity. When succ is true, it passes data.id to
 * PushService.pushContent. On failure, it cancels publishing with msg, except that code 4001 is
 * ignored. Values of any other type do nothing.
 */
package com.solrobex.service

import com.solrobex.api.PushTopicEntity

class CreateTopicSuccessHandler constructor(
    private val pushService: PushService
) : Function1<Any?, Unit> {
    override fun invoke(md: Any?) {
        if (md is PushTopicEntity) {
            if (md.succ) {
                pushService.pushContent(md.data.id)
            } else {
                if (md.code != 4001)
                    pushService.cancelPublish(md.msg)
            }
        }
    }
}
