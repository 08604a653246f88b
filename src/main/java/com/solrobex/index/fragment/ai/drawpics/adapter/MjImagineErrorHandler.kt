/*
 * Singleton function that accepts any Throwable and performs no action.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

internal object MjImagineErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
