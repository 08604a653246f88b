/*
 * Singleton (Throwable) -> Unit whose invoke ignores the passed error entirely.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

internal object DeleteHistoryErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
