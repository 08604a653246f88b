/*
 * When invoked with a time dialog, copies the held analysis util's type onto that dialog.
 */
package com.solrobex.utils

import com.solrobex.chart.ChartTimeDialog

internal class InstagramTimeDialogAction(
  private val util: InstagramAnalysisSetDataUtil
) : (ChartTimeDialog) -> Unit {
  override fun invoke(it: ChartTimeDialog) {
    it.type = util.type
  }
}
