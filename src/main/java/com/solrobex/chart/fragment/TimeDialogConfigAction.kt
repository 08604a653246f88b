/*
 * Copies the fragment's current time type into the date dialog so that the dialog reflects the
 * last selection.
 */
package com.solrobex.chart.fragment

import com.solrobex.chart.dialog.DateSortDialog

class TimeDialogConfigAction(private val fragment: ChartFragment) : (DateSortDialog) -> Unit {
    override fun invoke(dialog: DateSortDialog) {
        dialog.type = fragment.type
    }
}
