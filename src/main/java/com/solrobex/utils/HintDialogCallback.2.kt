package com.solrobex.utils

/**
 * Shared no-op callback for when a hint dialog needs no action.
 */
internal object HintDialogCallback : () -> Unit {
    override fun invoke() {
    }
}
