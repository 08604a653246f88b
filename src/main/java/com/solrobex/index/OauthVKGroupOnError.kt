/*
 * Error callback that only prints the stack trace of the throwable it receives.
 */
package com.solrobex.index

object OauthVKGroupOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
