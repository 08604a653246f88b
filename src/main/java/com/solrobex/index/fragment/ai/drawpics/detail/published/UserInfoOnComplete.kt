package com.solrobex.index.fragment.ai.drawpics.detail.published

/**
 * Invoking this no-argument callback has no effect at all.
 */
object UserInfoOnComplete : () -> Unit {
    override fun invoke() {
    }

}
