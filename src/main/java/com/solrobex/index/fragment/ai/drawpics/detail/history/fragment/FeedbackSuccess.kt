package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

internal object FeedbackSuccess : (Any) -> Unit {
    override fun invoke(it: Any) {}

}
