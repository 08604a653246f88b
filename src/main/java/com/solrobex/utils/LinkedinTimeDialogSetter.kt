/*
 * When invoked, copies the util's type, read at call time, onto the given ChartTimeDialog.
 */
package com.solrobex.utils

import com.solrobex.chart.ChartTimeDialog

internal class LinkedinTimeDialogSetter(private val util: ObserveLinkedinAnalysisSetDataUtil) : (ChartTimeDialog) -> Unit {
    override fun invoke(dialog: ChartTimeDialog) {
        dialog.type = util.type
    }
}
