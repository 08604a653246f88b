/*
 * A shared singleton error callback that accepts any Throwable and silently discards it.
 */
package com.solrobex.binding

internal object IgnoreErrorHandler : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
    }
}
