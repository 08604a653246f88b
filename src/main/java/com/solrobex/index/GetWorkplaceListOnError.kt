/*
 * Singleton error callback; the Throwable passed in is ignored and nothing is logged.
 */
package com.solrobex.index

/**
 * 获取工作台列表的出错回调
 */
object GetWorkplaceListOnError: (Throwable) -> Unit{
    override fun invoke(it: Throwable) {

    }

}
