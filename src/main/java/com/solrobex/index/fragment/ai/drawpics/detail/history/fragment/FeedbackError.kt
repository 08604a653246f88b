package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

internal object FeedbackError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
