/*
 * Does nothing when invoked; it fills a () -> Unit slot.
 */
package com.solrobex.index.fragment.moment.adapter

internal object MomentAdapterDeleteCancelAction : () -> Unit {
    override fun invoke() {

    }
}
