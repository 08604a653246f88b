/*
 * A file-private dialog callback that takes no arguments and does nothing when invoked.
 */
package com.solrobex.utils

private object BiliAnalysisHintDialogAction : () -> Unit {
    override fun invoke() {
    }
}
