/*
 * Takes a Throwable and discards it; this failure callback has no effect.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

internal object CreateMjImagineError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
