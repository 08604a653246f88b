/*
 * Progress callback that accepts an Int value and ignores it.
 */
package com.solrobex.release

val progress = { _: Int ->
}
