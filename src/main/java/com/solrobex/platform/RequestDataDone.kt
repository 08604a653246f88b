package com.solrobex.platform

/**
 * A no-argument function object whose call has no effect and returns Unit.
 */
internal object RequestDataDone : () -> Unit {
    override fun invoke() = Unit
}
