package com.solrobex.index.fragment.ai.drawpics.detail.published

/**
 * Error handler that receives a Throwable and discards it unhandled.
 */
object FeedbackOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }

}
