/*
 * Completion callback whose empty invoke body makes completion a no-op.
 */
package com.solrobex.index

object GetYouTubeCommentListOnComplete : () -> Unit {
    override fun invoke() {
    }
}
