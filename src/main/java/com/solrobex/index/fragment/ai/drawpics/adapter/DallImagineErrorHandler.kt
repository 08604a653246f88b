/*
 * Singleton function taking a Throwable and doing nothing with it.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

internal object DallImagineErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
