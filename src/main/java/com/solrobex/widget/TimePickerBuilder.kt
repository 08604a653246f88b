package com.solrobex.widget

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener

/**
 * Builds a TimePickerView. setType chooses the wheels shown, in the order year, month, day,
 * hour, minute, second (all six by default).
 */
class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {

    private var type = BooleanArray(6) { true }

    fun setType(type: BooleanArray): TimePickerBuilder {
        this.type = type
        return this
    }

    fun build(): TimePickerView = TimePickerView(context, listener, type)
}
