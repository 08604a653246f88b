/*
 * Error callback for third-party login that drops the throwable.
 */
package com.solrobex.login

internal object ThirdLoginNoOpError : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}
