/*
 * Error callback that accepts a Throwable and ignores it.
 */
package com.solrobex.release

val publishPrepareOnError = { _: Throwable ->
}
