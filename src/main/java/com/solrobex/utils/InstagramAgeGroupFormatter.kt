/*
 * Turns the numeric x positions of the age bar chart into the text labels drawn under each bar.
 */
package com.solrobex.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Maps the bar positions 1..6 to age ranges.
 */
internal class InstagramAgeGroupFormatter : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // Matches exact floats only, so 1.5f or 7f gets an empty label.
        return when (value) {
            1f -> "18-24"
            2f -> "25-34"
            3f -> "35-44"
            4f -> "45-54"
            5f -> "55-64"
            6f -> "65+"
            else -> ""
        }
    }
}
