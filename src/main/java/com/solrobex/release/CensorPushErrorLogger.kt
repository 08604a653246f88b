/*
 * Error callback that prints the Throwable's stack trace to standard error.
 */
package com.solrobex.release

val logger = { throwable: Throwable ->
    // 打印失败原因
    throwable.printStackTrace()
}
