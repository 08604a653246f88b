package com.solrobex.login

/**
 * Error callback for a user-info request that ignores the throwable.
 */
internal object ThirdLoginUserInfoNoOpError : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}
