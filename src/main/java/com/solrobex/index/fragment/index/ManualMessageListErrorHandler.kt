/*
 * Singleton error callback that receives a Throwable and discards it without any action.
 */
package com.solrobex.index.fragment.index

internal object ManualMessageListErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
