/*
 * Singleton error callback that prints each received Throwable's stack trace to standard error.
 */
package com.solrobex.index.fragment.index

internal object StatisticsInfoErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
