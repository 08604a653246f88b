package com.solrobex.index.fragment.ai.drawpics.adapter

/**
 * Its invoke takes the Throwable and returns without reading it.
 */
internal object StabImagineErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
