/*
 * A no-argument callback object whose invocation does nothing.
 */
package com.solrobex.review.adapter

internal object FastReviewHintDialogCallback : () -> Unit {
    override fun invoke() {
    }
}
