/*
 * Copies util's type onto the dialog it is invoked with, reading it at each call, not at
 * construction.
 */
package com.solrobex.utils

import com.solrobex.chart.ChartTimeDialog

internal class ObserveDouYinTimeDialogTypeSetter(private val util: ObserveDouYinAnalysisSetDataUtil) :
    Function1<ChartTimeDialog, Unit> {
    override fun invoke(it: ChartTimeDialog) {
        it.type = util.type
    }
}
