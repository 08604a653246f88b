package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

internal object FeedbackDone : () -> Unit {
    override fun invoke() {}

}
