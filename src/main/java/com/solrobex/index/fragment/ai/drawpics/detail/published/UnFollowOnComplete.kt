package com.solrobex.index.fragment.ai.drawpics.detail.published

/**
 * Callback that does nothing when invoked; it takes no arguments.
 */
object UnFollowOnComplete : () -> Unit {
    override fun invoke() {
    }

}
