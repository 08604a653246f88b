/*
 * Singleton callback that takes a Throwable and ignores it, returning Unit.
 */
package com.solrobex.index

/**
 * 检查的出错信息
 */
object CheckAppOnError: (Throwable) -> Unit{
    override fun invoke(it: Throwable) {

    }

}
