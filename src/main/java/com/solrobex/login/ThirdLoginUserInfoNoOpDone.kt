package com.solrobex.login

/**
 * Callback for a finished user-info request that does nothing.
 */
internal object ThirdLoginUserInfoNoOpDone : () -> Unit {
    override fun invoke() {

    }
}
