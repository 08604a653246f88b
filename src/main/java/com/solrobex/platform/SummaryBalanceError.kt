package com.solrobex.platform

/**
 * A function object that receives a Throwable, discards it without rethrowing, and returns Unit.
 */
internal object SummaryBalanceError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) = Unit
}
