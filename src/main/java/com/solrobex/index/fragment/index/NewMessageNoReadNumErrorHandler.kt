/*
 * Singleton error callback that receives a Throwable and ignores it entirely.
 */
package com.solrobex.index.fragment.index

internal object NewMessageNoReadNumErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
