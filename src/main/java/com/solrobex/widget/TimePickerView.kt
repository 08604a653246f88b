/*
 * The init block builds the whole dialog: a top bar, the chosen wheels and a bottom-anchored
 * window, and finally turns the wheels to the current time. The dialog shows only when show() is
 * called. All six wheels always exist and all feed selectedCalendar, so a field whose wheel is not
 * shown keeps the value last set by setDate. Year and month changes, and setDate, shorten or
 * lengthen the day wheel through updateDayRange.
 */
package com.solrobex.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.solrobex.R
import java.util.Calendar

/**
 * Date-time picker in a dialog at the bottom of the screen: one wheel for each field chosen by
 * type (year, month, day, hour, minute, second), "取消" and "确定" above them. "确定" hands the
 * chosen time to the listener and leaves the dialog open: the caller dismisses it once it accepts
 * the time. The day wheel follows the month's length.
 */
class TimePickerView(
    context: Context,
    private val listener: OnTimeSelectListener,
    private val type: BooleanArray
) {

    /**
     * Hidden wheels are still created and configured, because selectedCalendar reads every one of
     * them.
     */
    private val dialog = Dialog(context)
    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)
    private val hourPicker = NumberPicker(context)
    private val minutePicker = NumberPicker(context)
    private val secondPicker = NumberPicker(context)

    init {
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val topBar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val padding = (15 * density).toInt()
        val cancelView = AppCompatTextView(context).apply {
            setText(R.string.widget_time_picker_cancel)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setTextColor(Color.parseColor("#999999"))
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dismiss() }
        }
        val submitView = AppCompatTextView(context).apply {
            setText(R.string.widget_time_picker_submit)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setTextColor(Color.parseColor("#438AFF"))
            setPadding(padding, padding, padding, padding)
            setOnClickListener { listener.onTimeSelect(selectedCalendar().time, it) }
        }
        topBar.addView(cancelView)
        // A zero-width spacer with weight 1 takes all the free width, pushing the submit text to
        // the right end.
        topBar.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
        topBar.addView(submitView)
        root.addView(topBar)

        val wheels = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // NumberPicker pins a value outside these bounds to the nearer end, so setDate with a year
        // before 1900 shows 1900.
        setUp(yearPicker, 1900, 2100, "年")
        setUp(monthPicker, 1, 12, "月")
        setUp(dayPicker, 1, 31, "日")
        setUp(hourPicker, 0, 23, "时")
        setUp(minutePicker, 0, 59, "分")
        setUp(secondPicker, 0, 59, "秒")
        val pickers = arrayOf(yearPicker, monthPicker, dayPicker, hourPicker, minutePicker, secondPicker)
        // The index matches the order of type; indexes past the end of a short array count as
        // false, so booleanArrayOf(true, true, true) shows only year, month and day.
        pickers.forEachIndexed { index, picker ->
            if (type.getOrElse(index) { false }) {
                wheels.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        // Only year and month change how many days there are: February 2024 gives 29 days,
        // February 2023 gives 28.
        yearPicker.setOnValueChangedListener { _, _, _ -> updateDayRange() }
        monthPicker.setOnValueChangedListener { _, _, _ -> updateDayRange() }
        root.addView(wheels)

        // The no-title feature has to be requested before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        // The window is sized after its content is set, so it spans the full width and sits at the
        // bottom.
        dialog.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setDate(Calendar.getInstance())
    }

    private fun setUp(picker: NumberPicker, min: Int, max: Int, unit: String) {
        picker.minValue = min
        picker.maxValue = max
        picker.wrapSelectorWheel = false
        // Blocking descendant focus keeps each wheel's inner edit field from taking focus and
        // opening the keyboard, so values change only by scrolling.
        picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // The unit is appended to the number, so month 5 shows as "5月".
        picker.setFormatter { value -> "$value$unit" }
    }

    private fun updateDayRange() {
        // clear() resets every field, so only the year and the month decide the result. The
        // wheel's month is 1-based and Calendar's is 0-based, hence the minus one. If the current
        // day is above the new maximum, NumberPicker lowers it to that maximum.
        val calendar = Calendar.getInstance().apply {
            clear()
            set(yearPicker.value, monthPicker.value - 1, 1)
        }
        dayPicker.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * After clear(), milliseconds stay zero, so the returned time falls on a whole second.
     */
    private fun selectedCalendar(): Calendar = Calendar.getInstance().apply {
        clear()
        set(yearPicker.value, monthPicker.value - 1, dayPicker.value, hourPicker.value, minutePicker.value, secondPicker.value)
    }

    /**
     * Turns the wheels to calendar's time.
     */
    fun setDate(calendar: Calendar) {
        // Month goes before updateDayRange and day after it; otherwise a day of 31 could be
        // clamped by a shorter month still set on the wheel, such as February's 28.
        yearPicker.value = calendar.get(Calendar.YEAR)
        monthPicker.value = calendar.get(Calendar.MONTH) + 1
        updateDayRange()
        dayPicker.value = calendar.get(Calendar.DAY_OF_MONTH)
        hourPicker.value = calendar.get(Calendar.HOUR_OF_DAY)
        minutePicker.value = calendar.get(Calendar.MINUTE)
        secondPicker.value = calendar.get(Calendar.SECOND)
    }

    fun show() {
        dialog.show()
    }

    /**
     * The cancel text calls this; the submit text does not, so the caller has to dismiss the
     * dialog itself.
     */
    fun dismiss() {
        dialog.dismiss()
    }
}
