/*
 * Callback that takes one string, ignores it and does nothing.
 */
package com.solrobex.detail.adapter

import kotlin.jvm.internal.Lambda

internal object PostDetailCommentAdapterDoThingsStringCallback : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(it: String) {
    }
}
