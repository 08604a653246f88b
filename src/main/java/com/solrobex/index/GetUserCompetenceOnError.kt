/*
 * Singleton error callback; the Throwable passed in is ignored entirely.
 */
package com.solrobex.index

/**
 * 获取用户权限的出错回调
 */
object GetUserCompetenceOnError: (Throwable) -> Unit{
    override fun invoke(it: Throwable) {

    }

}
