/*
 * Shows a date as three linked wheels: dateView holds year labels, hourView month labels and
 * minuteView day labels, each built by the util list functions. Wheel values are 1-based, so a
 * wheel's label is displayedValues[value - 1] and its maxValue equals its list size. A year change
 * rebuilds both lower lists, a month change rebuilds only the day list, and every wheel change
 * reports the joined labels to the listener. initView must finish before any setter runs, since
 * the setters look up labels in the lists it builds.
 */
package com.solrobex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.solrobex.R
import com.solrobex.utils.getDayList
import com.solrobex.utils.getMonthList
import com.solrobex.utils.getYearList
import com.solrobex.widget.livetimeselect.LiveTimeNumberPicker
import java.util.Calendar
import java.util.Date

class PostChooseDateView : FrameLayout {

    interface DateTimeChangedListener {
        fun onDateTimeChanged(dateTime: String)
    }

    /**
     * Only one listener is held; each call to setOnDateTimeChangedListener replaces it.
     */
    private var dateTimeChangedListener: DateTimeChangedListener? = null
    /**
     * First used inside initView, so the default date is the moment the view is built and does not
     * advance afterwards.
     */
    private val calendar by lazy {
        Calendar.getInstance()
    }
    private val date by lazy {
        Date()
    }
    /**
     * Passed unchanged to every list builder; nothing in this class assigns it, so it stays false.
     */
    private var isDataLimit = false

    constructor(mContext: Context) : super(mContext) {
        initView(mContext)
    }

    constructor(mContext: Context, attributeSet: AttributeSet) : super(mContext, attributeSet) {
        initView(mContext)
    }

    fun setOnDateTimeChangedListener(dateTimeChangedListener: DateTimeChangedListener) {
        this.dateTimeChangedListener = dateTimeChangedListener
    }

    /**
     * Calendar months are 0-based, hence the + 1. indexOf + 1 turns a list index into the 1-based
     * wheel value, and a label that is not found gives -1 + 1 = 0.
     */
    fun setDefaultChooseDate() {
        findViewById<LiveTimeNumberPicker>(R.id.dateView).value =
            findViewById<LiveTimeNumberPicker>(R.id.dateView).displayedValues.indexOf("${calendar[Calendar.YEAR]}年") + 1
        findViewById<LiveTimeNumberPicker>(R.id.hourView).value =
            findViewById<LiveTimeNumberPicker>(R.id.hourView).displayedValues.indexOf("${calendar[Calendar.MONTH] + 1}月") + 1
        // Rebuilds the lists for the chosen year and month so the day lookup below searches that
        // month's day list.
        setMonthAndDayLists()
        findViewById<LiveTimeNumberPicker>(R.id.minuteView).value =
            findViewById<LiveTimeNumberPicker>(R.id.minuteView).displayedValues.indexOf(
                "${
                    calendar[Calendar.DAY_OF_MONTH]
                }日"
            ) + 1
    }

    /**
     * Expects year, month and day numbers joined by dots, without label suffixes. For "2024.3.15",
     * if the year list holds 2023 and 2024, then "2024" is at index 1 and the year wheel gets
     * value 2. Month and day are matched the same way.
     */
    fun setChooseDate(data: String) {
        val list = data.split(".")
        if (list.size == 3) {
            findViewById<LiveTimeNumberPicker>(R.id.dateView).value =
                findViewById<LiveTimeNumberPicker>(R.id.dateView).displayedValues.indexOf("${list[0]}年") + 1
            findViewById<LiveTimeNumberPicker>(R.id.hourView).value =
                findViewById<LiveTimeNumberPicker>(R.id.hourView).displayedValues.indexOf("${list[1]}月") + 1
            setMonthAndDayLists()
            findViewById<LiveTimeNumberPicker>(R.id.minuteView).value =
                findViewById<LiveTimeNumberPicker>(R.id.minuteView).displayedValues.indexOf("${list[2]}日") + 1
        } else {
            // Any other number of parts, such as an empty string (one part) or "2024.3", falls
            // back to today's date.
            setDefaultChooseDate()
        }
    }

    /**
     * Rebuilds the month list for the year the year wheel shows, then the day list for that year and
     * the month the month wheel shows, so the day wheel lists only that month's days.
     */
    private fun setMonthAndDayLists() {
        // Each label ends in a one-character suffix, so substring(0, lastIndex) leaves only the
        // number.
        val chooseYear =
            findViewById<LiveTimeNumberPicker>(R.id.dateView).displayedValues[findViewById<LiveTimeNumberPicker>(
                R.id.dateView
            ).value - 1]
        findViewById<LiveTimeNumberPicker>(R.id.hourView).apply {
            val monthArr =
                getMonthList(
                    Integer.parseInt(chooseYear.substring(0, chooseYear.lastIndex)),
                    isDataLimit
                )
            // Labels are cleared before maxValue changes and set again afterwards, so the wheel
            // never pairs a new maxValue with the previous list.
            displayedValues = null
            this@PostChooseDateView.findViewById<LiveTimeNumberPicker>(R.id.hourView).maxValue = monthArr.size
            displayedValues =
                monthArr.toTypedArray()
        }
        // Read after the month list is rebuilt; the wheel keeps its old index, so this is whatever
        // month now sits there.
        val chooseMonth =
            findViewById<LiveTimeNumberPicker>(R.id.hourView).displayedValues[findViewById<LiveTimeNumberPicker>(
                R.id.hourView
            ).value - 1]
        findViewById<LiveTimeNumberPicker>(R.id.minuteView).apply {
            // The parsed month is reduced by 1 because getDayList takes the 0-based month, the
            // same form initView passes from Calendar.MONTH; a label for December gives 12, and 11
            // is passed.
            val dayArr =
                getDayList(
                    Integer.parseInt(chooseYear.substring(0, chooseYear.lastIndex)),
                    Integer.parseInt(chooseMonth.substring(0, chooseMonth.lastIndex)) - 1,
                    isDataLimit
                )
            displayedValues = null
            this@PostChooseDateView.findViewById<LiveTimeNumberPicker>(R.id.minuteView).maxValue = dayArr.size
            displayedValues =
                dayArr.toTypedArray()
        }
    }

    private fun initView(mContext: Context) {
        // Inflated and attached first, since every findViewById below relies on the layout's three
        // wheels.
        LayoutInflater.from(mContext).inflate(R.layout.dialog_post_date_time, this, true)

        val dateArr = getYearList(calendar[Calendar.YEAR], isDataLimit)
        findViewById<LiveTimeNumberPicker>(R.id.dateView).maxValue = dateArr.size
        findViewById<LiveTimeNumberPicker>(R.id.dateView).displayedValues =
            dateArr.toTypedArray()
        // The callback runs once the month and day lists are rebuilt, so it reports the date the
        // wheels show after this year change.
        findViewById<LiveTimeNumberPicker>(R.id.dateView).setOnValueChangedListener { _, _, _ ->
            setMonthAndDayLists()
            dateTimeChangedListener?.onDateTimeChanged(getChooseDate())
        }
        // Built for the current year; setDefaultChooseDate at the end rebuilds it for the chosen
        // year.
        val monthArr = getMonthList(calendar[Calendar.YEAR], isDataLimit)
        findViewById<LiveTimeNumberPicker>(R.id.hourView).maxValue = monthArr.size
        findViewById<LiveTimeNumberPicker>(R.id.hourView).displayedValues =
            monthArr.toTypedArray()
        val currMonth = findViewById<LiveTimeNumberPicker>(R.id.dateView).value
        // Only the day list depends on the month, so the year and month lists stay as they are;
        // newVal is the new 1-based month value.
        findViewById<LiveTimeNumberPicker>(R.id.hourView).setOnValueChangedListener { _, _, newVal ->
            val chooseYear =
                findViewById<LiveTimeNumberPicker>(R.id.dateView).displayedValues[findViewById<LiveTimeNumberPicker>(
                    R.id.dateView
                ).value - 1]
            val chooseMonth =
                findViewById<LiveTimeNumberPicker>(R.id.hourView).displayedValues[newVal - 1]

            findViewById<LiveTimeNumberPicker>(R.id.minuteView).apply {
                val dayArr =
                    getDayList(
                        Integer.parseInt(chooseYear.substring(0, chooseYear.lastIndex)),
                        Integer.parseInt(chooseMonth.substring(0, chooseMonth.lastIndex)) - 1,
                        isDataLimit
                    )
                displayedValues = null
                this@PostChooseDateView.findViewById<LiveTimeNumberPicker>(R.id.minuteView).maxValue = dayArr.size
                displayedValues =
                    dayArr.toTypedArray()
            }
            dateTimeChangedListener?.onDateTimeChanged(getChooseDate())
        }
        val dayArr =
            getDayList(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                isDataLimit
            )
        findViewById<LiveTimeNumberPicker>(R.id.minuteView).maxValue = dayArr.size
        findViewById<LiveTimeNumberPicker>(R.id.minuteView).displayedValues =
            dayArr.toTypedArray()
        // Builds the same joined string as getChooseDate, but takes the day from newVal.
        findViewById<LiveTimeNumberPicker>(R.id.minuteView).setOnValueChangedListener { _, _, newVal ->
            dateTimeChangedListener?.onDateTimeChanged(
                "${findViewById<LiveTimeNumberPicker>(R.id.dateView).displayedValues[findViewById<LiveTimeNumberPicker>(R.id.dateView).value - 1]}${
                    findViewById<LiveTimeNumberPicker>(R.id.hourView).displayedValues[findViewById<LiveTimeNumberPicker>(R.id.hourView).value - 1]
                }${findViewById<LiveTimeNumberPicker>(R.id.minuteView).displayedValues[newVal - 1]}"
            )
        }

        // Runs last because it needs all three lists in place.
        setDefaultChooseDate()
    }

    /**
     * Joins the three shown labels with no separator, so the result keeps its suffixes and differs
     * from the dotted form setChooseDate reads.
     */
    fun getChooseDate(): String {
        return (findViewById<LiveTimeNumberPicker>(R.id.dateView).displayedValues[findViewById<LiveTimeNumberPicker>(
            R.id.dateView
        ).value - 1]
                + findViewById<LiveTimeNumberPicker>(R.id.hourView).displayedValues[findViewById<LiveTimeNumberPicker>(
            R.id.hourView
        ).value - 1]
                + findViewById<LiveTimeNumberPicker>(R.id.minuteView).displayedValues[findViewById<LiveTimeNumberPicker>(
            R.id.minuteView
        ).value - 1])
    }
}
