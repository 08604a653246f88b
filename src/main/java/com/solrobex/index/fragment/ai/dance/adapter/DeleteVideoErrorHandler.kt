/*
 * A callback that takes a Throwable, ignores it and returns Unit.
 */
package com.solrobex.index.fragment.ai.dance.adapter

internal object DeleteVideoErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Unit
}
