/*
 * Shows three linked pickers that let the user choose a calendar day between 31 days ago and
 * yesterday in a given time zone, and reports each choice as a string such as "2024年1月14日".
 * initData reads the year, month and day bounds from two calendars and fills the pickers. The
 * month list depends on the chosen year and the day list on the chosen month, so each picker's
 * change listener rebuilds the pickers after it. chooseYear and chooseMonth carry the current
 * choice between these rebuilds, and setChooseDate or setDefaultChooseDate move the pickers to a
 * given day.
 */
package com.solrobex.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.solrobex.R
import com.solrobex.widget.livetimeselect.LiveTimeNumberPicker
import kotlinx.android.synthetic.main.dialog_post_date_time.view.*
import java.util.Calendar
import java.util.TimeZone

class PostChooseDateLimitView : FrameLayout {
    // Selectable range: from 31 days ago up to yesterday
    private var minCalendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-7"))
        .apply { add(Calendar.DATE, -31) }
    /**
     * Upper bound of the range; its year, month and day end the last lists that can be chosen.
     */
    private var maxCalendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-7"))
        .apply { add(Calendar.DATE, -1) }
    /**
     * Plain numbers taken from the two calendars in initData; the month fields are 1-based, so
     * they can be compared directly with the numbers in the "月" labels.
     */
    private var minYear = 0
    private var minMouth = 0
    private var minDay = 0
    private var maxYear = 0
    private var maxMouth = 0
    private var maxDay = 0
    /**
     * Labels with their suffix kept, for example "2024年" and "1月"; initData strips the last
     * character to know which month and day lists to build.
     */
    private lateinit var chooseYear: String
    private lateinit var chooseMonth: String
    private var dateTimeChangedListener: DateTimeChangedListener? =
        null

    /**
     * The empty labels are replaced inside initData, because it runs with userInitChooseDate left
     * at true.
     */
    constructor(mContext: Context) : super(mContext) {
        chooseYear = ""
        chooseMonth = ""
        initView(mContext)
    }

    constructor(mContext: Context, attributeSet: AttributeSet) : super(
        mContext,
        attributeSet
    ) {
        chooseYear = ""
        chooseMonth = ""
        initView(mContext)
    }

    /**
     * Rebuilds both bounds from the current time in the given zone and refills every picker, which
     * resets the choice to the year and month of yesterday.
     */
    fun setTimeZoneId(timeZoneId: String) {
        minCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId)).apply {
            add(Calendar.DATE, -31)
        }
        maxCalendar =
            Calendar.getInstance(TimeZone.getTimeZone(timeZoneId)).apply {
                add(Calendar.DATE, -1)
            }
        initData()
    }

    fun setOnDateTimeChangedListener(dateTimeChangedListener: DateTimeChangedListener) {
        this.dateTimeChangedListener = dateTimeChangedListener
    }

    /**
     * Moves all three pickers to yesterday. Picker values are 1-based positions, so the index of
     * the matching label is increased by one.
     */
    fun setDefaultChooseDate() {
        Log.e("PostDateLimit","setDefaultChooseDate")
        initData()
        dateView.value = dateView.displayedValues.indexOf("${maxCalendar.get(Calendar.YEAR)}年") + 1
        hourView.value =
            hourView.displayedValues.indexOf("${maxCalendar.get(Calendar.MONTH) + 1}月") + 1
        minuteView.value =
            minuteView.displayedValues.indexOf("${maxCalendar.get(Calendar.DAY_OF_MONTH)}日") + 1
    }

    /**
     * Expects text such as "2024.1.14". Each part must match a label exactly, and labels carry no
     * leading zeros.
     */
    fun setChooseDate(data: String) {
        Log.e("PostDateLimit","setChooseDate:${data}")
        val list = data.split(".")
        if (list.size == 3) {
            chooseYear = "${list[0]}年"
            chooseMonth = "${list[1]}月"
            // Passing false keeps the requested year and month, so the month and day lists are
            // built for them before the pickers are moved.
            initData(false)
            dateView.value = dateView.displayedValues.indexOf("${list[0]}年") + 1
            hourView.value = hourView.displayedValues.indexOf("${list[1]}月") + 1
            minuteView.value = minuteView.displayedValues.indexOf("${list[2]}日") + 1
        } else {
            setDefaultChooseDate()
        }
    }

    private fun initView(mContext: Context) {
        // The pickers come from this inflated layout, so inflation must happen before initData
        // touches them.
        LayoutInflater.from(mContext).inflate(R.layout.dialog_post_date_time, this, true)
        initData()
    }

    /**
     * With userInitChooseDate true, the choice is reset to the year and month of maxCalendar; with
     * false, the choice already in chooseYear and chooseMonth drives the lists.
     */
    private fun initData(userInitChooseDate: Boolean = true){
        minYear = minCalendar.get(Calendar.YEAR)
        minMouth = minCalendar.get(Calendar.MONTH) + 1
        minDay = minCalendar.get(Calendar.DAY_OF_MONTH)
        maxYear = maxCalendar.get(Calendar.YEAR)
        maxMouth = maxCalendar.get(Calendar.MONTH) + 1
        maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH)

        if (userInitChooseDate) {
            chooseYear = "${maxCalendar.get(Calendar.YEAR)}年"
            chooseMonth = "${maxCalendar.get(Calendar.MONTH) + 1}月"
        }

        val yearList = getYearList()
        // displayedValues is cleared before maxValue changes, because a picker rejects a range
        // longer than its current label array; the new labels are set afterwards.
        dateView.displayedValues = null
        dateView.maxValue = yearList.size
        dateView.displayedValues = yearList.toTypedArray()
        // A new year can change which months exist. For that reason the month list is rebuilt,
        // then the day list for the month now shown, and the full date is reported.
        dateView.setOnValueChangedListener { _, _, newVal ->
            chooseYear = dateView.displayedValues[newVal - 1]
            val monthList = getMonthList(chooseYear.substring(0, chooseYear.lastIndex).toInt())
            hourView.displayedValues = null
            hourView.maxValue = monthList.size
            hourView.displayedValues = monthList.toTypedArray()

            // Reads the month at the month picker's current position after its range was replaced,
            // not the month chosen earlier.
            chooseMonth = hourView.displayedValues[hourView.value - 1]
            val dayList = getDayList(chooseMonth.substring(0, chooseMonth.lastIndex).toInt())
            minuteView.displayedValues = null
            minuteView.maxValue = dayList.size
            minuteView.displayedValues = dayList.toTypedArray()
            dateTimeChangedListener?.onDateTimeChanged("${dateView.displayedValues[newVal - 1]}${hourView.displayedValues[hourView.value - 1]}${minuteView.displayedValues[minuteView.value - 1]}")
        }
        // Initial month list for chooseYear. Example: on 15 Jan 2024, the years are 2023年 and
        // 2024年; 2023 gives only 12月 and 2024 gives only 1月.
        val monthList = getMonthList(chooseYear.substring(0, chooseYear.lastIndex).toInt())
        hourView.displayedValues = null
        hourView.maxValue = monthList.size
        hourView.displayedValues = monthList.toTypedArray()
        // A new month only changes the day list, so the year picker is left as it is.
        hourView.setOnValueChangedListener { _, _, newVal ->
            chooseMonth = hourView.displayedValues[newVal - 1]
            val dayList = getDayList(chooseMonth.substring(0, chooseMonth.lastIndex).toInt())
            minuteView.displayedValues = null
            minuteView.maxValue = dayList.size
            minuteView.displayedValues = dayList.toTypedArray()
            dateTimeChangedListener?.onDateTimeChanged("${dateView.displayedValues[dateView.value - 1]}${hourView.displayedValues[newVal - 1]}${minuteView.displayedValues[minuteView.value - 1]}")

        }

        // Initial day list for chooseMonth. Continuing the example, 1月 gives 1日 to 14日 and 12月
        // gives 15日 to 31日.
        val dayList = getDayList(chooseMonth.substring(0, chooseMonth.lastIndex).toInt())
        minuteView.displayedValues = null
        minuteView.maxValue = dayList.size
        minuteView.displayedValues = dayList.toTypedArray()

        // Changing the day needs no rebuild; it only reports the combined label.
        minuteView.setOnValueChangedListener { _, _, newVal ->
            dateTimeChangedListener?.onDateTimeChanged("${dateView.displayedValues[dateView.value - 1]}${hourView.displayedValues[hourView.value - 1]}${minuteView.displayedValues[newVal - 1]}")
        }
    }

    /**
     * Joins the labels at the three current positions into one string, in the same form the
     * listeners receive.
     */
    fun getChooseDate() =
        "${dateView.displayedValues[dateView.value - 1]}${hourView.displayedValues[hourView.value - 1]}${minuteView.displayedValues[minuteView.value - 1]}"

    private fun getYearList(): ArrayList<String> {
        val yearList: ArrayList<String> = ArrayList()
        for (i in minYear..maxYear) {
            yearList.add("${i}年")
        }
        return yearList
    }

    /**
     * Picks months by comparing minYear with maxYear and the given year with each bound. If both
     * bounds lie in one year, only minMouth through maxMouth are listed, for example 2 to 3 when
     * the range is 7 Feb to 9 Mar 2023.
     */
    private fun getMonthList(chooseYear: Int): ArrayList<String> {
        val monthList: ArrayList<String>
        when (minYear) {
            maxYear -> {
                monthList = ArrayList()
                for (i in minMouth..maxMouth) {
                    monthList.add("${i}月")
                }
            }
            else -> {
                when (chooseYear) {
                    minYear -> {
                        monthList = ArrayList()
                        // getActualMaximum(MONTH) is 0-based (11 for December), so one is added to
                        // reach the label number 12.
                        for (i in minMouth..minCalendar.getActualMaximum(Calendar.MONTH) + 1) {
                            monthList.add("${i}月")
                        }
                    }
                    maxYear -> {
                        monthList = ArrayList()
                        for (i in (maxCalendar.getActualMinimum(Calendar.MONTH) + 1)..maxMouth) {
                            monthList.add("${i}月")
                        }
                    }
                    else -> {
                        monthList = ArrayList()
                        for (i in 1..12) {
                            monthList.add("${i}月")
                        }
                    }
                }
            }
        }
        return monthList
    }

    /**
     * Chooses days by comparing the given month with the bounding months: the last month ends at
     * maxDay, and the first month starts at minDay and runs to the month length of minCalendar.
     */
    private fun getDayList(chooseMonth: Int): ArrayList<String> {
        Log.e("PostDateLimit","chooseMonth:${chooseMonth}")
        val dayList: ArrayList<String>
        when (minYear) {
            maxYear -> {
                when (chooseMonth) {
                    maxMouth -> {
                        dayList = ArrayList()
                        // In the 7 Feb to 9 Mar 2023 range, 3月 yields 1日 to 9日.
                        for (i in maxCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)..maxDay) {
                            dayList.add("${i}日")
                        }
                    }
                    minMouth -> {
                        dayList = ArrayList()
                        // In the same range, 2月 yields 7日 to 28日, the length of February 2023.
                        for (i in minDay..minCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            dayList.add("${i}日")
                        }
                    }
                    else -> {
                        dayList = ArrayList()
                        for (i in maxCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)..maxCalendar.getActualMaximum(
                            Calendar.DAY_OF_MONTH
                        )) {
                            dayList.add("${i}日")
                        }
                    }
                }
            }
            else -> {
                // Here the range crosses a year boundary, so the chosen month is checked against
                // the ending and starting months.
                when (chooseMonth) {
                    maxMouth -> {
                        dayList = ArrayList()
                        for (i in maxCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)..maxDay) {
                            dayList.add("${i}日")
                        }
                    }
                    minMouth -> {
                        dayList = ArrayList()
                        for (i in minDay..minCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            dayList.add("${i}日")
                        }
                    }
                    else->{
                        dayList = ArrayList()
                    }
                }
            }
        }
        return dayList
    }

    /**
     * Receives the joined year, month and day labels each time any of the three pickers changes
     * value.
     */
    interface DateTimeChangedListener {
        fun onDateTimeChanged(dateTime: String)
    }
}
