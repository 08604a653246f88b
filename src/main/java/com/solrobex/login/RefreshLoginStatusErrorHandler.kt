/*
 * Error callback for a login status refresh that ignores the throwable.
 */
package com.solrobex.login

internal object RefreshLoginStatusErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}
