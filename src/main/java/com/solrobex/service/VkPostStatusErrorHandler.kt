/*
 * Error callback that only prints the throwable's stack trace, with no recovery.
 */
package com.solrobex.service

class VkPostStatusErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
