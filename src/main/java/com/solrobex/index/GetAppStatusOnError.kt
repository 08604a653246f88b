/*
 * Singleton (Throwable) -> Unit callback whose invoke ignores the error it receives.
 */
package com.solrobex.index

object GetAppStatusOnError: (Throwable) -> Unit{
    override fun invoke(it: Throwable) {

    }
}
