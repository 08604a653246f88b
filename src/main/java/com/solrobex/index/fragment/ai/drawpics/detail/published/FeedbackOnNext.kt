package com.solrobex.index.fragment.ai.drawpics.detail.published

/**
 * Accepts any emitted value and ignores it; nothing is stored.
 */
object FeedbackOnNext : (Any) -> Unit {
    override fun invoke(it: Any) {
    }

}
