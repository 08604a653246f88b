/*
 * Singleton error callback; the Throwable it receives is dropped without logging.
 */
package com.solrobex.index

/**
 * 获取当前usr权限信息的出错回调
 */
object GetCurrWorkspaceIdOnError: (Throwable) -> Unit{
    override fun invoke(it: Throwable) {

    }

}
