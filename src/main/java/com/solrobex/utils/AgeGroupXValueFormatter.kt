/*
 * Maps x positions 1 to 6 to fixed age-band labels; any other value, including 0 and fractions,
 * gets an empty label.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class AgeGroupXValueFormatter : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return when {
            value == 1f -> "18-24"
            value == 2f -> "25-34"
            value == 3f -> "35-44"
            value == 4f -> "45-54"
            value == 5f -> "55-64"
            value == 6f -> "65+"
            else -> ""
        }
    }
}
