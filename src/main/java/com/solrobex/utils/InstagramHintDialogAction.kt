/*
 * A no-argument function object whose invocation does nothing.
 */
package com.solrobex.utils

internal object InstagramHintDialogAction : () -> Unit {
  override fun invoke() {
  }
}
