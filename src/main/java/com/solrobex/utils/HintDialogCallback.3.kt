package com.solrobex.utils

/**
 * Does nothing when invoked; usable wherever a no-argument callback is required.
 */
internal object HintDialogCallback : () -> Unit {
    override fun invoke() {
    }

}
