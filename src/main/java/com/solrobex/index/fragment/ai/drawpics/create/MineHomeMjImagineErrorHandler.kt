/*
 * Singleton function object of type (Throwable) -> Unit, usable wherever such a handler is
 * expected.
 */
package com.solrobex.index.fragment.ai.drawpics.create

// Errors are ignored.
internal object MineHomeMjImagineErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
