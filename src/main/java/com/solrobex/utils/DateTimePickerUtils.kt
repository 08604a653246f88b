/*
 * Builds the label lists for a date-time picker. It produces upcoming days shifted into a chosen
 * UTC offset, then the hours and five-minute steps still selectable on a chosen day, plus year,
 * month and day lists for a plain date picker. getDateList must run first, because it stores the
 * target offset in currentTimeZone, which getHourList and getMinuteList read to shift the current
 * time the same way; before that call they use the device offset and apply no shift. Offsets are
 * '+hhmm' strings turned into signed minutes. The difference from the device offset is added to
 * now, so Calendar fields read as wall-clock time in the target zone.
 */
package com.solrobex.utils

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Five-minute steps for the minute column. getMinuteList often returns this same instance, so any
 * change a caller makes to it shows up in later calls.
 */
private val minuteList = arrayListOf("00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55")
private val date by lazy { Date() }
/**
 * Filled by getDateList in step with its labels, as 'year-month-day' keys and cleared on every
 * call. The month is taken raw from Calendar.MONTH, so it is zero-based: 5 January 2025 becomes
 * '2025-0-5'.
 */
val originalDateList = ArrayList<String>()

/**
 * The device's own UTC offset, such as '+0800', taken from SimpleDateFormat's default zone at load
 * time. The GMT calendar only supplies an instant to format.
 */
private val defaultTimeZone = SimpleDateFormat("Z").format(
    Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).time
)
private var currentTimeZone = defaultTimeZone

private var oldTimeZone = defaultTimeZone

fun getDateList(dayCount: Int, timeZone: String = defaultTimeZone): ArrayList<String> {
    oldTimeZone = currentTimeZone
    currentTimeZone = timeZone
    val tempCalendar = Calendar.getInstance()
    // "+hhmm" offsets converted to signed minutes
    val minutes = (timeZone.first().toString() + (timeZone.substring(1, 3).toInt() * 60 + timeZone.substring(3).toInt()).toString()).toInt()
    val oldMinutes = (defaultTimeZone.first().toString() + (defaultTimeZone.substring(1, 3).toInt() * 60 + defaultTimeZone.substring(3).toInt()).toString()).toInt()
    // Example: a device offset of '+0800' (480) and a target of '+0530' (330) give a shift of -150
    // minutes.
    tempCalendar.add(Calendar.MINUTE, minutes - oldMinutes)
    var currentYear = tempCalendar.get(Calendar.YEAR)
    val data = Calendar.getInstance().apply {
        add(Calendar.MINUTE, minutes - oldMinutes)
    }.time
    Log.e("suaobo", "tempCalendar:${sdf.format(tempCalendar.time)}   data:${sdf.format(data)}")
    originalDateList.clear()
    val isToday = tempCalendar.get(Calendar.MINUTE)
    val hourList = tempCalendar.get(Calendar.HOUR_OF_DAY)
    return ArrayList<String>().apply {
        // From 23:55 on in the target zone no five-minute slot is left today, and getHourList
        // would return nothing, so the list starts tomorrow; otherwise it starts today. Both
        // branches yield dayCount entries.
        if (hourList == 23 && isToday >= 55) {
            (1..dayCount).forEach {
                tempCalendar.time = data
                tempCalendar.add(Calendar.DAY_OF_MONTH, it)
                // Only the first label in a new year carries the year, because currentYear then
                // moves on. Starting 30 December 2024 with dayCount 4 gives '12月30日', '12月31日',
                // '2025年1月1日', '1月2日'.
                add(
                    if (currentYear == tempCalendar.get(Calendar.YEAR)) {
                        "${tempCalendar[Calendar.MONTH] + 1}月${tempCalendar[Calendar.DAY_OF_MONTH]}日"
                    } else {
                        currentYear = tempCalendar.get(Calendar.YEAR)
                        "${tempCalendar[Calendar.YEAR]}年${tempCalendar[Calendar.MONTH] + 1}月${tempCalendar[Calendar.DAY_OF_MONTH]}日"
                    }
                )
                originalDateList.add("${tempCalendar[Calendar.YEAR]}-${tempCalendar[Calendar.MONTH]}-${tempCalendar[Calendar.DAY_OF_MONTH]}")
            }
        } else {
            (0 until dayCount).forEach {
                tempCalendar.time = data
                tempCalendar.add(Calendar.DAY_OF_MONTH, it)
                add(
                    if (currentYear == tempCalendar.get(Calendar.YEAR)) {
                        "${tempCalendar[Calendar.MONTH] + 1}月${tempCalendar[Calendar.DAY_OF_MONTH]}日"
                    } else {
                        currentYear = tempCalendar.get(Calendar.YEAR)
                        "${tempCalendar[Calendar.YEAR]}年${tempCalendar[Calendar.MONTH] + 1}月${tempCalendar[Calendar.DAY_OF_MONTH]}日"
                    }
                )
                originalDateList.add("${tempCalendar[Calendar.YEAR]}-${tempCalendar[Calendar.MONTH]}-${tempCalendar[Calendar.DAY_OF_MONTH]}")
            }
        }
    }
}

/**
 * Compares the day of date with now shifted into currentTimeZone; date's own fields are read in
 * the device zone.
 */
fun getHourList(date: Date): ArrayList<String> {
    val tempCalendar = Calendar.getInstance().apply {
        time = date
    }
    val data = Calendar.getInstance().apply {
        val minutes = (currentTimeZone.first().toString() + (currentTimeZone.substring(1, 3).toInt() * 60 + currentTimeZone.substring(3).toInt()).toString()).toInt()
        val oldMinutes = (defaultTimeZone.first().toString() + (defaultTimeZone.substring(1, 3).toInt() * 60 + defaultTimeZone.substring(3).toInt()).toString()).toInt()
        add(Calendar.MINUTE, minutes - oldMinutes)
    }

    val isToday = "${data[Calendar.YEAR]}${data[Calendar.MONTH]}${data[Calendar.DAY_OF_MONTH]}" == "${tempCalendar[Calendar.YEAR]}${tempCalendar[Calendar.MONTH]}${tempCalendar[Calendar.DAY_OF_MONTH]}"

    // For today, hours start at the current one, or at the next one from minute 55: 14:57 gives
    // '15' to '23', and 23:57 gives an empty list. Other days get all 24 hours, unpadded, which
    // matches the chooseHour strings that getMinuteList compares.
    return if (isToday) {
        val isHour = data.get(Calendar.MINUTE)
        if (isHour >= 55) {
            ArrayList<String>().apply {
                for (i in data.get(Calendar.HOUR_OF_DAY) + 1..23) {
                    add(i.toString())
                }
            }
        } else {
            ArrayList<String>().apply {
                for (i in data.get(Calendar.HOUR_OF_DAY)..23) {
                    add(i.toString())
                }
            }
        }
    } else {
        ArrayList<String>().apply {
            for (i in 0..23) {
                add(i.toString())
            }
        }
    }
}

/**
 * chooseHour is an unpadded hour like those from getHourList, and it replaces the hour of date
 * before the comparison with shifted now.
 */
fun getMinuteList(date: Date, chooseHour: String): ArrayList<String> {
    val tempCalendar = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, chooseHour.toInt())
    }

    val data = Calendar.getInstance().apply {
        val minutes = (currentTimeZone.first().toString() + (currentTimeZone.substring(1, 3).toInt() * 60 + currentTimeZone.substring(3).toInt()).toString()).toInt()
        val oldMinutes = (defaultTimeZone.first().toString() + (defaultTimeZone.substring(1, 3).toInt() * 60 + defaultTimeZone.substring(3).toInt()).toString()).toInt()
        add(Calendar.MINUTE, minutes - oldMinutes)
    }
    val isTodayAndHour =
        "${data[Calendar.YEAR]}${data[Calendar.MONTH]}${data[Calendar.DAY_OF_MONTH]}${data[Calendar.HOUR_OF_DAY]}" == "${tempCalendar[Calendar.YEAR]}${tempCalendar[Calendar.MONTH]}${
            tempCalendar[Calendar.DAY_OF_MONTH]
        }$chooseHour"
    // The list is cut only for the current hour of today, keeping the minutes after the current
    // five-minute slot. At minute 23, 23 / 5 + 1 = 5 gives '25' to '55'; at minute 50 only '55'
    // remains. From minute 55 the full list comes back.
    return if (isTodayAndHour) {
        when {
            data[Calendar.MINUTE] >= 55 -> minuteList
            data[Calendar.HOUR_OF_DAY] != tempCalendar[Calendar.HOUR_OF_DAY] -> minuteList
            else -> ArrayList<String>().apply {
                for (i in data[Calendar.MINUTE] / 5 + 1 until minuteList.size) {
                    add(minuteList[i])
                }
            }
        }
    } else {
        minuteList
    }
}

/**
 * Runs from five years before currentYear through currentYear when isDataLimit is set (6 entries),
 * otherwise through five years after (11 entries).
 */
fun getYearList(currentYear: Int, isDataLimit: Boolean): ArrayList<String> {
    return ArrayList<String>().apply {
        for (i in currentYear - 5..if (isDataLimit) currentYear else currentYear + 5) {
            add("${i}年")
        }
    }
}

/**
 * With isDataLimit in the real current year, months stop at the current one: in April, '1月' to
 * '4月'.
 */
fun getMonthList(currentYear: Int, isDataLimit: Boolean): ArrayList<String> {
    return if (Calendar.getInstance().get(Calendar.YEAR) == currentYear && isDataLimit) {
        ArrayList<String>().apply {
            for (i in 1..Calendar.getInstance().get(Calendar.MONTH) + 1) {
                add("${i}月")
            }
        }
    } else {
        ArrayList<String>().apply {
            for (i in 1..12) {
                add("${i}月")
            }
        }
    }
}

/**
 * month is zero-based like Calendar.MONTH, so it is one less than the getMonthList labels. In the
 * real current month with isDataLimit, days run up to yesterday: on the 10th, '1日' to '9日'; on the
 * 1st the list is empty.
 */
fun getDayList(currentYear: Int, month: Int, isDataLimit: Boolean): ArrayList<String> {
    return if (Calendar.getInstance().get(Calendar.YEAR) == currentYear &&
        Calendar.getInstance().get(Calendar.MONTH) == month && isDataLimit
    ) {
        ArrayList<String>().apply {
            for (i in 1 until Calendar.getInstance().get(Calendar.DATE)) {
                add("${i}日")
            }
        }
    } else {
        // Otherwise the month's real length is used, leap years included: February 2024 gives 29
        // days.
        val day = Calendar.getInstance().apply {
            set(currentYear, month, 1)
        }.getActualMaximum(Calendar.DATE)
        ArrayList<String>().apply {
            for (i in 1..day) {
                add("${i}日")
            }
        }
    }
}
