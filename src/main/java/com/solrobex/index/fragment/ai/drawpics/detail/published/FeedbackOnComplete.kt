package com.solrobex.index.fragment.ai.drawpics.detail.published

/**
 * Completion handler that takes no argument and performs no action.
 */
object FeedbackOnComplete : () -> Unit {
    override fun invoke() {
    }

}
