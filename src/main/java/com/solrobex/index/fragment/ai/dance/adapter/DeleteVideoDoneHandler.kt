/*
 * A no-argument callback that does nothing and returns Unit.
 */
package com.solrobex.index.fragment.ai.dance.adapter

internal object DeleteVideoDoneHandler : () -> Unit {
    override fun invoke() = Unit
}
