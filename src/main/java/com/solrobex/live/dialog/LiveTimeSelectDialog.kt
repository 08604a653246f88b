/*
 * Builds a bottom-anchored, full-screen dialog with three linked pickers for day, hour and minute,
 * and passes the chosen strings to onResult when the confirm view is tapped. The hour and minute
 * arrays are rebuilt with setTimeNumber whenever the day or hour changes, so that on the first day
 * entry the lists start from the current time read out of getTodayTime. Picker values are used as
 * one-based indexes into these arrays, and curLeftValue, curMiddleValue and curRightValue hold the
 * latest selection. Callers construct it, then call show, hide or dismiss.
 */
package com.solrobex.live.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R
import com.solrobex.utils.getTodayTime
import com.solrobex.utils.setTimeNumber
import com.solrobex.widget.livetimeselect.LiveTimeNumberPicker

class LiveTimeSelectDialog(
    mActivity: AppCompatActivity, onResult: (String, String, String) -> Unit
) {
    private lateinit var dialog: Dialog
    private lateinit var mActivity: AppCompatActivity
    private lateinit var day: Array<String>
    /**
     * Both lists start from 0 here, and init replaces them with lists that start at the current
     * hour and minute.
     */
    private var hour: Array<String?> = setTimeNumber(24, 0)
    private var minute: Array<String?> = setTimeNumber(60, 0)
    private lateinit var curLeftValue: String
    private var curMiddleValue: String
    private var curRightValue: String

    init {
        curMiddleValue = ""
        curRightValue = ""

        this.mActivity = mActivity
        curLeftValue = mActivity.getString(R.string.fragment_index_data_change_today)

        dialog = Dialog(mActivity, R.style.ReviewOpinionDialogTheme)// 创建Dialog并设置样式主题

        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_live_time_select, null))

        day = arrayOf(
            mActivity.getString(R.string.fragment_index_data_change_today),
            mActivity.getString(R.string.note_add_tomorrow)
        )
        // Characters 12–13 and 15–16 of getTodayTime() are parsed as the current hour and minute
        // and used as each list's start, so the dialog opens at the present time for today.
        hour = setTimeNumber(24, getTodayTime().substring(12, 14).toInt())
        minute = setTimeNumber(60, getTodayTime().substring(15, 17).toInt())
        // The first entries are the default result, so confirming without scrolling returns them.
        curMiddleValue = hour[0]!!
        curRightValue = minute[0]!!

        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Tapping cancel or the empty area closes the dialog without calling onResult.
        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.emptyView).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.fixTV).setOnClickListener {
            onResult.invoke(curLeftValue, curMiddleValue, curRightValue)
            dialog.dismiss()
        }


        // maxValue is day.size because the listeners subtract 1 from the picker value to index
        // day.
        dialog.findViewById<LiveTimeNumberPicker>(R.id.dayNP).displayedValues = day
        dialog.findViewById<LiveTimeNumberPicker>(R.id.dayNP).maxValue = day.size
        dialog.findViewById<LiveTimeNumberPicker>(R.id.dayNP).setOnValueChangedListener { _, _, newVal ->
            curLeftValue = day[newVal - 1]
            // The hour and minute shown before the switch are read now so they can be kept if they
            // are still in range.
            val oldValue1 =
                hour[dialog.findViewById<LiveTimeNumberPicker>(R.id.hourNP).value - 1]!!
            val oldValue2 =
                minute[dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).value - 1]!!
            // On today, hours start at the current hour, and the minutes are full only if the kept
            // hour is later than that. For example, at 14:35 a kept hour of 16 gives minutes from
            // 0, while a kept hour of 14 gives minutes from 35. Tomorrow gets full lists for both.
            if (curLeftValue == day[0]) {
                hour = setTimeNumber(24, getTodayTime().substring(12, 14).toInt())
                minute = if (oldValue1.toInt() > hour[0]!!.toInt()) setTimeNumber(60, 0) else setTimeNumber(60, getTodayTime().substring(15, 17).toInt())
            } else {
                hour = setTimeNumber(24, 0)
                minute = setTimeNumber(60, 0)
            }
            // displayedValues is cleared before maxValue changes so the old labels are not checked
            // against the new range, then the new array is applied.
            dialog.findViewById<LiveTimeNumberPicker>(R.id.hourNP).displayedValues = null
            dialog.findViewById<LiveTimeNumberPicker>(R.id.hourNP).maxValue = hour.size
            dialog.findViewById<LiveTimeNumberPicker>(R.id.hourNP).displayedValues = hour
            dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).displayedValues = null
            dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).maxValue = minute.size
            dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).displayedValues = minute

            // If the old hour lies inside the new list, it is reselected by its one-based
            // position, otherwise the first entry is used. For example, hour 10 carried over from
            // tomorrow becomes entry 1 on today at 14:35.
            if (hour[0]!!.toInt() <= oldValue1.toInt() && hour[hour.size - 1]!!.toInt() >= oldValue1.toInt()) {
                dialog.findViewById<LiveTimeNumberPicker>(R.id.hourNP).value =
                    hour.indexOf(oldValue1) + 1
            } else {
                dialog.findViewById<LiveTimeNumberPicker>(R.id.hourNP).value = 1
            }
            if (minute[0]!!.toInt() <= oldValue2.toInt() && minute[minute.size - 1]!!.toInt() >= oldValue2.toInt()) {
                dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).value =
                    minute.indexOf(oldValue2) + 1
            } else {
                dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).value = 1
            }
            // Both results are re-read from the adjusted pickers so they match what is displayed.
            curMiddleValue =
                hour[dialog.findViewById<LiveTimeNumberPicker>(R.id.hourNP).value - 1]!!
            curRightValue =
                minute[dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).value - 1]!!
        }

        dialog.findViewById<LiveTimeNumberPicker>(R.id.hourNP).displayedValues = hour
        dialog.findViewById<LiveTimeNumberPicker>(R.id.hourNP).maxValue = hour.size
        dialog.findViewById<LiveTimeNumberPicker>(R.id.hourNP).setOnValueChangedListener { _, _, newVal ->
            curMiddleValue = hour[newVal - 1]!!
            val oldValue =
                minute[dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).value - 1]!!
            // Only the first hour of today limits the minutes to start at the current minute. Any
            // later hour, or tomorrow, gets the full list from 0.
            if (curLeftValue == day[0] && newVal - 1 == 0) {
                minute = setTimeNumber(60, getTodayTime().substring(15, 17).toInt())
            } else {
                minute = setTimeNumber(60, 0)
            }
            dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).displayedValues = null
            dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).maxValue = minute.size
            dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).displayedValues = minute
            // The prior minute is kept when it is still listed, otherwise the first entry is
            // selected.
            if (minute[0]!!.toInt() <= oldValue.toInt() && minute[minute.size - 1]!!.toInt() >= oldValue.toInt()) {
                dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).value =
                    minute.indexOf(oldValue) + 1
            } else {
                dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).value = 1
            }
            curRightValue =
                minute[dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).value - 1]!!
        }
        dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).displayedValues = minute
        dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).maxValue = minute.size
        // Minute changes affect no other picker and only update the result.
        dialog.findViewById<LiveTimeNumberPicker>(R.id.minuteNP).setOnValueChangedListener { _, _, newVal ->
            curRightValue = minute[newVal - 1]!!
        }

    }

    fun show(){
        dialog.show()
    }

    /**
     * hide keeps the Dialog instance so a later show can redisplay it, while dismiss closes it.
     */
    fun hide(){
        dialog.hide()
    }

    fun dismiss(){
        dialog.dismiss()
    }

}
