/*
 * Error callback that prints the received Throwable's stack trace to standard error and does
 * nothing else.
 */
package com.solrobex.index

/**
 * 获取团队列表和单账号列表
 * 的出错
 */
object GetTeamAndSingleAccountDataOnError: (Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }

}
