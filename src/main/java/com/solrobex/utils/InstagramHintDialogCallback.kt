/*
 * Empty lambda: invoking it takes no arguments and does nothing.
 */
package com.solrobex.utils

internal val InstagramHintDialogCallback: () -> Unit = {}
