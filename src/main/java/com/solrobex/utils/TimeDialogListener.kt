/*
 * Sets a ChartTimeDialog's type to the util's type, read anew on each invoke.
 */
package com.solrobex.utils

import com.solrobex.chart.ChartTimeDialog

internal class TimeDialogListener(private val util: DouYinAnalysisSetDataUtil): (ChartTimeDialog) -> Unit {
    override fun invoke(dialog: ChartTimeDialog) {
        dialog.setType(util.type)
    }
}
