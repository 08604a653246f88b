/*
 * Handles a time-range choice: it shows the label and remembers the type on the fragment, then
 * works out yyyy-MM-dd bounds ending yesterday in the fragment's time zone. It sets those bounds
 * and a period name on the presenter, reloads chart data, and closes the dialog.
 */
package com.solrobex.chart.fragment

import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R
import java.util.Calendar

internal class TimeSelectedAction(private val fragment: ChartFragment) : (Int, String) -> Unit {
    override fun invoke(type: Int, time: String) {
        fragment.requireView().findViewById<AppCompatTextView>(R.id.timeView).text = time
        fragment.type = type
        val calendar = Calendar.getInstance(fragment.timeZone)
        // Every range ends yesterday, not today, and the end date is taken before the same
        // calendar is shifted any further.
        calendar.add(Calendar.DATE, -1)

        // Calendar.MONTH is zero-based, so one is added. Month and day are zero-padded to two
        // digits, so month index 2 and day 5 give "03" and "05", while the year is not padded.
        val day = "${calendar.get(Calendar.YEAR)}-" +
                "${if (calendar.get(Calendar.MONTH) + 1 < 10) "0" + (calendar.get(Calendar.MONTH) + 1) else calendar.get(Calendar.MONTH) + 1}-" +
                if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                    //日为个位数时，前面补0
                    "0" + calendar.get(Calendar.DAY_OF_MONTH)
                } else {
                    calendar.get(Calendar.DAY_OF_MONTH)
                }

        // Types other than 3, 4 and 5 leave the presenter's dates and period unchanged, yet chart
        // data is still reloaded.
        when (type) {
            3 -> {
                //昨天
                fragment.mPresenter.calendarStartTime = day
                fragment.mPresenter.calendarEndTime = day
                fragment.mPresenter.period = "day"
            }
            4 -> {
                //过去7天
                calendar.add(Calendar.DATE, -6)

                val startDay = "${calendar.get(Calendar.YEAR)}-" +
                        "${if (calendar.get(Calendar.MONTH) + 1 < 10) "0" + (calendar.get(Calendar.MONTH) + 1) else calendar.get(Calendar.MONTH) + 1}-" +
                        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                            //日为个位数时，前面补0
                            "0" + calendar.get(Calendar.DAY_OF_MONTH)
                        } else {
                            calendar.get(Calendar.DAY_OF_MONTH)
                        }

                fragment.mPresenter.calendarStartTime = startDay
                fragment.mPresenter.calendarEndTime = day
                fragment.mPresenter.period = "week"
            }
            5 -> {
                //过去28天
                calendar.add(Calendar.DATE, -27)

                val startDay = "${calendar.get(Calendar.YEAR)}-" +
                        "${if (calendar.get(Calendar.MONTH) + 1 < 10) "0" + (calendar.get(Calendar.MONTH) + 1) else calendar.get(Calendar.MONTH) + 1}-" +
                        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                            //日为个位数时，前面补0
                            "0" + calendar.get(Calendar.DAY_OF_MONTH)
                        } else {
                            calendar.get(Calendar.DAY_OF_MONTH)
                        }

                fragment.mPresenter.calendarStartTime = startDay
                fragment.mPresenter.calendarEndTime = day
                fragment.mPresenter.period = "days_28"
            }
        }

        fragment.mPresenter.getChartData(true)
        fragment.timeDialog.dismiss()
    }
}
