package com.solrobex.utils

/**
 * Shared no-op callback for when a hint dialog needs no action.
 * Does nothing when invoked; usable wherever a no-argument callback is required.
 */
internal object HintDialogCallback: () -> Unit {
    /**
     * Does nothing; one shared instance serves where a () -> Unit callback is required.
     */
    override fun invoke() {

    }
}
