/*
 * Applied to a ChartTimeDialog, sets its type to util.type, read afresh at each call.
 */
package com.solrobex.utils

import com.solrobex.chart.ChartTimeDialog

internal class WeiBoTimeDialogTypeSetter(private val util: WeiBoAnalysisSetDataUtil) :
    ((ChartTimeDialog) -> Unit) {
    override operator fun invoke(it: ChartTimeDialog) {
        it.setType(util.type)
    }

}
