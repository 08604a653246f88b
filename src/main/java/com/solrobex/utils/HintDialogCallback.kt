package com.solrobex.utils

internal object HintDialogCallback: () -> Unit {
    /**
     * Does nothing; one shared instance serves where a () -> Unit callback is required.
     */
    override fun invoke() {

    }
}
