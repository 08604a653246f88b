/*
 * Error callback that accepts a Throwable and ignores it.
 */
package com.solrobex.release

val douyinSwitchOnError = { _: Throwable ->
}
