/*
 * Copies the util's type onto a ChartTimeDialog, reading it at each call so the dialog gets the
 * current value.
 */
package com.solrobex.utils

import com.solrobex.chart.ChartTimeDialog

internal class ObserveFacebookTimeDialogTypeSetter(private val util: ObserveFacebookAnalysisSetDataUtil) :
    (ChartTimeDialog) -> Unit {
    override fun invoke(it: ChartTimeDialog) {
        it.type = util.type
    }
}
