/*
 * Presents a three-column date, hour and minute picker and reports each selection as a formatted
 * text line. The date column covers today through the end of next month. Its position n stands for
 * entry n-1 of originalDateList. The hour and minute columns are rebuilt from that entry through
 * setHourData and then setMinuteData, since the minute list depends on chooseHour. chooseDate,
 * chooseHour and chooseMinute hold the current choice and feed every listener callback, while
 * setDefaultChooseDate moves the selection to a given instant after shifting it between time-zone
 * offsets.
 */
package com.solrobex.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.solrobex.R
import com.solrobex.utils.getDateList
import com.solrobex.utils.getHourList
import com.solrobex.utils.getMinuteList
import com.solrobex.utils.originalDateList
import com.solrobex.utils.sdf
import com.solrobex.widget.livetimeselect.LiveTimeNumberPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Each constructor runs initView first, and every other method relies on that, since they all look
 * up the three pickers inflated there.
 */
class ChooseDateView : FrameLayout {

    /**
     * Lists shown by the hour and minute pickers, where picker value v maps to element v-1; they
     * are null only until initView fills them.
     */
    private var hourList: ArrayList<String>? = null
    private var minuteList: ArrayList<String>? = null
    /**
     * Shared clock that initView moves one month ahead, so afterwards only its hour field is read,
     * for the initial chooseHour and the setHourData fallback.
     */
    private val calendar by lazy {
        Calendar.getInstance()
    }
    private val date by lazy {
        Date()
    }
    /**
     * Scratch count: days left in the current month including today, plus all days of the next
     * month.
     */
    private var daysCount = 0
    private var currentDay = 0
    private var dateTimeChangedListener: DateTimeChangedListener? = null
    /**
     * Held as year-month-day with a zero-based month, matching Calendar.MONTH; the month gets +1
     * only when the text line is built.
     */
    var chooseDate = ""
    /**
     * May be unpadded, e.g. "9"; it is padded to "09" only in the emitted text.
     */
    var chooseHour = calendar.get(Calendar.HOUR_OF_DAY).toString()
    var chooseMinute = "00"

    /**
     * SimpleDateFormat writes the instant in its own default zone, so the GMT calendar only
     * supplies the instant and this holds the device offset at construction, such as "+0800".
     */
    private var currentTimeZone: String =
        SimpleDateFormat("Z").format(
            Calendar.getInstance(
                TimeZone.getTimeZone("GMT"), Locale.getDefault()
            ).time
        )
    /**
     * Fixed reference offset; setDefaultChooseDate measures how far the requested zone is from it
     * to find today's date there.
     */
    private var defaultTimeZone =
        SimpleDateFormat("Z").format(
            Calendar.getInstance(
                TimeZone.getTimeZone("GMT"), Locale.getDefault()
            ).time
        )

    /**
     * Offset from the previous setDefaultChooseDate call, used to shift the given instant from
     * that zone into the new one.
     */
    private var oldTimeZone: String = currentTimeZone

    constructor(mContext: Context) : super(mContext) {
        initView(mContext)
    }

    constructor(mContext: Context, attributeSet: AttributeSet) : super(
        mContext,
        attributeSet
    ) {
        initView(mContext)
    }

    fun setOnDateTimeChangedListener(dateTimeChangedListener: DateTimeChangedListener) {
        this.dateTimeChangedListener = dateTimeChangedListener
    }

    /**
     * timeZone must use the same sign-and-four-digits form as the fields above, with + or - first.
     * Each call shifts the instant by the new offset minus the previous one, so a first call with
     * the default zone shifts by zero.
     */
    fun setDefaultChooseDate(time: Long, timeZone: String = currentTimeZone) {
        oldTimeZone = currentTimeZone
        currentTimeZone = timeZone
        val tempCalendar = Calendar.getInstance()
        tempCalendar.time = Date(time)

        // Offsets like "+0800" are turned into signed minutes, e.g. "+480"
        val currentSymbol = currentTimeZone[0]
        // Example: "+0530" gives 5*60+30 = 330 minutes, and "-0330" gives "-" plus 210, so the
        // sign covers the whole sum, -210.
        val currentHour = currentTimeZone.substring(1, 3)
        val currentHourInt = Integer.parseInt(currentHour) * 60
        val currentMinute = currentTimeZone.substring(3)
        val currentOffset =
            Integer.parseInt("$currentSymbol${currentHourInt + Integer.parseInt(currentMinute)}")


        val oldSymbol = oldTimeZone[0]
        val oldHour = oldTimeZone.substring(1, 3)
        val oldHourInt = Integer.parseInt(oldHour) * 60
        val oldMinute = oldTimeZone.substring(3)
        val oldOffset =
            Integer.parseInt("$oldSymbol${oldHourInt + Integer.parseInt(oldMinute)}")

        // Example: previous "+0800" (480) and new "+0900" (540) move the instant forward 60
        // minutes.
        tempCalendar.add(
            Calendar.MINUTE, currentOffset
                    - oldOffset
        )

        val temp = Calendar.getInstance()
        temp.time = Date()
        val defaultSymbol = defaultTimeZone[0]
        val defaultHour = defaultTimeZone.substring(1, 3)
        val defaultHourInt = Integer.parseInt(defaultHour) * 60
        val defaultMinute = defaultTimeZone.substring(3)
        val defaultOffset =
            Integer.parseInt("$defaultSymbol${defaultHourInt + Integer.parseInt(defaultMinute)}")

        // temp becomes now as seen in the target zone, e.g. device "+0800" and target "-0500" move
        // it back 780 minutes, so the day range starts at that zone's today.
        temp.add(
            Calendar.MINUTE, currentOffset
                    - defaultOffset
        )
        Log.e(
            "ChooseDateLog", "calendar:${sdf.format(temp.time)}   currentTimeZone:${
                currentOffset
            }    oldTimeZone:${
                defaultOffset
            }"
        )
        daysCount = 0
        currentDay = 0
        currentDay = temp.get(Calendar.DAY_OF_MONTH)
        // Example: on the 20th of a 30-day month followed by a 31-day month, 30 - 20 + 1 = 11,
        // plus 31 gives 42 days.
        daysCount = temp.getActualMaximum(Calendar.DAY_OF_MONTH) - currentDay + 1
        temp.add(Calendar.MONTH, 1)
        daysCount += temp.getActualMaximum(Calendar.DAY_OF_MONTH)
        Log.e("ChooseDateLog", "daysCount:$daysCount")
        val dateView = findViewById<LiveTimeNumberPicker>(
            R.id.dateView
        )
        val yearArr = getDateList(daysCount, timeZone)
        // Cleared before maxValue changes so the old, possibly shorter array is never paired with
        // the new range.
        dateView.displayedValues = null
        findViewById<LiveTimeNumberPicker>(R.id.dateView).maxValue =
            yearArr.size // 为 NumberPicker 设置最大值
        dateView.displayedValues = yearArr.toTypedArray()
        var index = 0
        // Looks for the entry equal to tempCalendar's year, month and day, comparing month parts
        // with the zero-based Calendar.MONTH. If none matches, the pickers keep their previous
        // values and the listener below still fires with the old choice.
        findViewById<LiveTimeNumberPicker>(R.id.dateView).displayedValues.forEach {
            index++
            if (tempCalendar.get(Calendar.YEAR) == originalDateList[index - 1].split("-")[0].toInt()
                && tempCalendar.get(Calendar.MONTH) == originalDateList[index - 1].split("-")[1].toInt()
                && tempCalendar.get(Calendar.DAY_OF_MONTH) == originalDateList[index - 1].split("-")[2].toInt()
            ) {
                findViewById<LiveTimeNumberPicker>(R.id.dateView).value = index
                chooseDate = originalDateList[index - 1]
                // Hours come first, because setMinuteData builds its list from chooseHour.
                setHourData(originalDateList[index - 1])
                setMinuteData(originalDateList[index - 1])
                var indexHour = 0
                findViewById<LiveTimeNumberPicker>(R.id.hourView).apply {
                    displayedValues.forEach { hour ->
                        indexHour++
                        if (tempCalendar.get(Calendar.HOUR_OF_DAY) == hour.toInt()) {
                            findViewById<LiveTimeNumberPicker>(R.id.hourView).value = indexHour
                            chooseHour =
                                hourList?.get(indexHour - 1) ?: temp.get(Calendar.HOUR_OF_DAY)
                                    .toString()
                            // Rebuilt again now that chooseHour holds the matched hour.
                            setMinuteData(originalDateList[index - 1])
                            var indexMinute = 0
                            this@ChooseDateView.findViewById<LiveTimeNumberPicker>(R.id.minuteView).apply {
                                displayedValues.forEach { minute ->
                                    indexMinute++
                                    val minutes = if (tempCalendar.get(Calendar.MINUTE) >= 10)
                                        tempCalendar.get(Calendar.MINUTE).toString()
                                    else
                                        "0${tempCalendar.get(Calendar.MINUTE)}"
                                    if (minutes == minute) {
                                        chooseMinute =
                                            minuteList?.get(indexMinute - 1) ?: "00"
                                        value = indexMinute
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Text form: month part 0 becomes "01", day 5 becomes "05" and hour 9 becomes "09", while
        // minutes are used as stored.
        dateTimeChangedListener?.onDateTimeChanged(
            "${chooseDate.split("-")[0]}年${if ((chooseDate.split("-")[1].toInt() + 1) >= 10) "${chooseDate.split("-")[1].toInt() + 1}" else "0${chooseDate.split("-")[1].toInt() + 1}"}月${if (chooseDate.split("-")[2].toInt() >= 10) chooseDate.split("-")[2] else "0${chooseDate.split("-")[2]}"}日 ${if (chooseHour.toInt() >= 10) chooseHour else "0$chooseHour"}:$chooseMinute"
        )
    }

    private fun initView(mContext: Context) {
        // Attaches the layout holding dateView, hourView and minuteView to this view; every later
        // lookup depends on it.
        LayoutInflater.from(mContext).inflate(R.layout.dialog_date_time, this, true)

        daysCount = 0
        currentDay = 0
        calendar.time = date
        currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        // Same span as in setDefaultChooseDate, but counted from the device's today.
        daysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - currentDay + 1
        calendar.add(Calendar.MONTH, 1)
        daysCount += calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val dateView = findViewById<LiveTimeNumberPicker>(R.id.dateView)
        val yearArr = getDateList(daysCount, currentTimeZone)
        findViewById<LiveTimeNumberPicker>(R.id.dateView).maxValue =
            yearArr.size // 为 NumberPicker 设置最大值
        // The first entry becomes the initial choice.
        chooseDate = originalDateList[0]
        dateView.displayedValues = yearArr.toTypedArray()

        // newVal is a 1-based position, and the hour and minute columns are rebuilt for the new
        // date before the text is sent.
        findViewById<LiveTimeNumberPicker>(R.id.dateView).setOnValueChangedListener { picker, oldVal, newVal ->
            setHourData(originalDateList[newVal - 1])
            setMinuteData(originalDateList[newVal - 1])
            chooseDate = originalDateList[newVal - 1]
            dateTimeChangedListener?.onDateTimeChanged(
                "${chooseDate.split("-")[0]}年${if ((chooseDate.split("-")[1].toInt() + 1) >= 10) "${chooseDate.split("-")[1].toInt() + 1}" else "0${chooseDate.split("-")[1].toInt() + 1}"}月${if (chooseDate.split("-")[2].toInt() >= 10) chooseDate.split("-")[2] else "0${chooseDate.split("-")[2]}"}日 ${if (chooseHour.toInt() >= 10) chooseHour else "0$chooseHour"}:$chooseMinute"
            )
        }
        val hourView = findViewById<LiveTimeNumberPicker>(R.id.hourView)
        val curren = Calendar.getInstance()
        // Calendar.set with three arguments changes only year, month and day, so the current clock
        // time stays in curren and reaches getHourList.
        curren.set(
            Integer.parseInt(originalDateList[0].split("-")[0]), Integer.parseInt(
                originalDateList[0].split("-")[1]
            ), Integer.parseInt(originalDateList[0].split("-")[2])
        )
        val hours = getHourList(curren.time)
        hourList = hours
        findViewById<LiveTimeNumberPicker>(R.id.hourView).maxValue =
            hours.size // 为 NumberPicker 设置最大值
        // The initial hour is the first listed one, and the minute list below is built for it.
        chooseHour = hours[0]
        hourView.displayedValues = hours.toTypedArray()
        findViewById<LiveTimeNumberPicker>(R.id.hourView).setOnValueChangedListener { picker, oldVal, newVal ->
            chooseHour = hourList?.get(newVal - 1) ?: "0"
            // Minutes are rebuilt for the date the date picker shows, keeping chooseMinute if the
            // new list holds it past its first slot.
            setMinuteData(originalDateList[findViewById<LiveTimeNumberPicker>(R.id.dateView).value - 1])
            dateTimeChangedListener?.onDateTimeChanged(
                "${chooseDate.split("-")[0]}年${if ((chooseDate.split("-")[1].toInt() + 1) >= 10) "${chooseDate.split("-")[1].toInt() + 1}" else "0${chooseDate.split("-")[1].toInt() + 1}"}月${if (chooseDate.split("-")[2].toInt() >= 10) chooseDate.split("-")[2] else "0${chooseDate.split("-")[2]}"}日 ${if (chooseHour.toInt() >= 10) chooseHour else "0$chooseHour"}:$chooseMinute"
            )
        }

        val minuteView = findViewById<LiveTimeNumberPicker>(R.id.minuteView)
        val curren1 = Calendar.getInstance()
        curren1.set(
            Integer.parseInt(originalDateList[0].split("-")[0]), Integer.parseInt(
                originalDateList[0].split("-")[1]
            ), Integer.parseInt(originalDateList[0].split("-")[2])
        )
        val minutes = getMinuteList(curren1.time, chooseHour)
        minuteList = minutes
        findViewById<LiveTimeNumberPicker>(R.id.minuteView).maxValue =
            minutes.size // 为 NumberPicker 设置最大值
        chooseMinute = minutes[0]
        minuteView.displayedValues = minutes.toTypedArray()
        // Only chooseMinute changes here; the date and hour columns stay as they are.
        findViewById<LiveTimeNumberPicker>(R.id.minuteView).setOnValueChangedListener { picker, oldVal, newVal ->
            chooseMinute = minuteList?.get(newVal - 1) ?: "00"
            dateTimeChangedListener?.onDateTimeChanged(
                "${chooseDate.split("-")[0]}年${if ((chooseDate.split("-")[1].toInt() + 1) >= 10) "${chooseDate.split("-")[1].toInt() + 1}" else "0${chooseDate.split("-")[1].toInt() + 1}"}月${if (chooseDate.split("-")[2].toInt() >= 10) chooseDate.split("-")[2] else "0${chooseDate.split("-")[2]}"}日 ${if (chooseHour.toInt() >= 10) chooseHour else "0$chooseHour"}:$chooseMinute"
            )
        }

    }


    /**
     * Receives "year年month月day日 hour:minute" with two-digit month, day and hour.
     */
    interface DateTimeChangedListener {
        fun onDateTimeChanged(dateTime: String)
    }

    /**
     * Rebuilds the hour column for a year-month-day entry and keeps chooseHour when possible.
     */
    private fun setHourData(s: String) {
        val hourView = findViewById<LiveTimeNumberPicker>(R.id.hourView)
        val curren = Calendar.getInstance()
        curren.set(s.split("-")[0].toInt(), s.split("-")[1].toInt(), s.split("-")[2].toInt())
        val hours = getHourList(curren.time)
        hourList = hours
        hourView.displayedValues = null
        findViewById<LiveTimeNumberPicker>(R.id.hourView).maxValue =
            hours.size // 为 NumberPicker 设置最大值
        hourView.displayedValues = hours.toTypedArray()
        // The old hour is kept if it sits past the first slot, while index 0 or absent (-1) both
        // select position 1. Example: "14" in ["12","13","14"] gives index 2 and value 3, while a
        // missing "09" gives value 1 and chooseHour becomes "12".
        val hourSize = if ((hourList?.indexOf(chooseHour) ?: 0) > 0)
            (hourList?.indexOf(chooseHour) ?: 0) + 1
        else 1
        findViewById<LiveTimeNumberPicker>(R.id.hourView).value = hourSize
        // Re-read from the list so chooseHour matches the selected label.
        chooseHour = hourList?.get(hourSize - 1) ?: calendar.get(Calendar.HOUR_OF_DAY).toString()
    }

    /**
     * Works like setHourData for minutes; the list depends on chooseHour, so call it after any
     * hour change.
     */
    private fun setMinuteData(s: String) {
        val minuteView = findViewById<LiveTimeNumberPicker>(R.id.minuteView)
        val curren1 = Calendar.getInstance()
        curren1.set(s.split("-")[0].toInt(), s.split("-")[1].toInt(), s.split("-")[2].toInt())
        val minutes = getMinuteList(curren1.time, chooseHour)
        minuteList = minutes
        minuteView.displayedValues = null
        findViewById<LiveTimeNumberPicker>(R.id.minuteView).maxValue =
            minutes.size // 为 NumberPicker 设置最大值
        minuteView.displayedValues = minutes.toTypedArray()
        // Same rule as the hour column: a minute found after the first slot is kept, otherwise
        // position 1 and its label are chosen.
        val minuteSize = if ((minuteList?.indexOf(chooseMinute) ?: 0) > 0)
            (minuteList?.indexOf(chooseMinute) ?: 0) + 1
        else 1
        findViewById<LiveTimeNumberPicker>(R.id.minuteView).value = minuteSize
        chooseMinute = minuteList?.get(minuteSize - 1) ?: "00"
    }

}
