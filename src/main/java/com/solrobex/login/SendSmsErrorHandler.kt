/*
 * Error callback for SMS sending that only prints the stack trace.
 */
package com.solrobex.login

internal object SendSmsErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
