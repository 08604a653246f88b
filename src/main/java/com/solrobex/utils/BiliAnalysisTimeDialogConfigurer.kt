/*
 * A callback that copies the type of the given BiliAnalysisSetDataUtil onto each ChartTimeDialog
 * passed to it.
 */
package com.solrobex.utils

import com.solrobex.chart.ChartTimeDialog

private class BiliAnalysisTimeDialogConfigurer(private val util: BiliAnalysisSetDataUtil) :
    (ChartTimeDialog) -> Unit {
    override fun invoke(it: ChartTimeDialog) {
        it.type = util.type
    }
}
