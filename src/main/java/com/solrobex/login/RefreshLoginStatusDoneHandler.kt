/*
 * Callback for a finished login status refresh that does nothing.
 */
package com.solrobex.login

internal object RefreshLoginStatusDoneHandler : () -> Unit {
    override fun invoke() {
    }
}
