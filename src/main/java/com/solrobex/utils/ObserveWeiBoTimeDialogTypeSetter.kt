/*
 * Callback that sets a ChartTimeDialog's type from util.type, read at each invocation.
 */
package com.solrobex.utils

import com.solrobex.chart.ChartTimeDialog

class ObserveWeiBoTimeDialogTypeSetter(private val util: ObserveWeiBoAnalysisSetDataUtil) :
    (ChartTimeDialog) -> Unit {
    override fun invoke(it: ChartTimeDialog) {
        it.setType(util.type)
    }

}
