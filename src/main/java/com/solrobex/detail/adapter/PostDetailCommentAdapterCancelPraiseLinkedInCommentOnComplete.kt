/*
 * Completion callback for cancelling a LinkedIn comment praise; running it does nothing.
 */
package com.solrobex.detail.adapter

import kotlin.jvm.internal.Lambda

internal object PostDetailCommentAdapterCancelPraiseLinkedInCommentOnComplete : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
    }
}
