package com.solrobex.platform

/**
 * A function object that accepts a Throwable, ignores it without rethrowing, and returns Unit.
 */
internal object QueryTeamsError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) = Unit
}
