/*
 * Singleton no-argument callback; invoking it has no effect and returns Unit.
 */
package com.solrobex.index.fragment.index

internal object DouyinSwitchMapEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
