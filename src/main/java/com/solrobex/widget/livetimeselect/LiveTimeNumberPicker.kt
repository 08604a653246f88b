package com.solrobex.widget.livetimeselect

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * Wheel picker for dates and times. Its values count from 1, so with displayedValues of size n
 * and maxValue n, value v shows displayedValues[v - 1]. Typing into the wheel is off; only
 * scrolling picks.
 */
class LiveTimeNumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    init {
        minValue = 1
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
    }
}
