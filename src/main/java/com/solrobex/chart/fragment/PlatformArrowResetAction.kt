/*
 * Puts the platform arrow image in the chart fragment's view back to zero rotation when this
 * no-argument callback runs.
 */
package com.solrobex.chart.fragment

import androidx.appcompat.widget.AppCompatImageView
import com.solrobex.R

class PlatformArrowResetAction(private val fragment: ChartFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireView().findViewById<AppCompatImageView>(R.id.platformArrowView).rotation = 0F
    }
}
