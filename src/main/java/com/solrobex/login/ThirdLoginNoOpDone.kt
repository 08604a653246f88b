/*
 * Callback for a finished third-party login that does nothing.
 */
package com.solrobex.login

internal object ThirdLoginNoOpDone : () -> Unit {
    override fun invoke() {
    }
}
