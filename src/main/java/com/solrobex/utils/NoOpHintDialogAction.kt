package com.solrobex.utils

/**
 * A single shared instance, used wherever this callback should have no effect.
 */
internal object NoOpHintDialogAction : () -> Unit {
    // Intentionally does nothing.
    override fun invoke() {}
}
