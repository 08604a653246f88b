/*
 * A no-argument callback whose invoke does nothing, so completion is ignored.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.published

object AiWorksLikeOnComplete : () -> Unit {
    override fun invoke() {
    }

}
