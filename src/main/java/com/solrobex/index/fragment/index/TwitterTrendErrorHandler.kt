/*
 * Singleton error callback that accepts any Throwable and discards it without action.
 */
package com.solrobex.index.fragment.index

internal object TwitterTrendErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
