/*
 * Shows a bottom-anchored popup for choosing a chart's time span: a preset (yesterday, seven days,
 * thirty days, month) or a custom start-to-end range picked in a PostChooseDateLimitView. Two
 * pieces of state drive everything: type (see the code table above it) and dataTime, which holds
 * either a preset's label or "start - end". Button clicks change that state and then call
 * setBtnCheck, which repaints every button, field and the picker from it. show() installs the
 * submit and picker listeners, and only a valid submit reports (type, dataTime) through onResult.
 * Every dismissal restores the activity's dimming and hands this instance to onDismiss.
 */
package com.solrobex.chart

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.solrobex.R
import com.solrobex.widget.PostChooseDateLimitView
import cn.tortaren.www.frame.util.showToast
import java.text.SimpleDateFormat
import java.util.Date

/**
 * onDismiss runs on every dismissal, after a submit as well as after a cancel or a backdrop tap,
 * so callers can read type and dataTime back from the instance it receives.
 */
class ChartTimeDialog(
    var mActivity: AppCompatActivity,
    onDismiss: (timeDialogAdapter: ChartTimeDialog) -> Unit
) {
    /**
     * Parses only the dotted form that submit builds from the field text. Y年M月D日 becomes Y.M.D,
     * which this pattern accepts.
     */
    private val sdf1: SimpleDateFormat by lazy { SimpleDateFormat("yyyy.M.d") }
    /**
     * Holds a preset label from string resources, or "start - end" in yyyy.M.d form after a custom
     * submit. The setter's JVM name is changed so it does not clash with the explicit setDataTime
     * below.
     */
    @set:JvmName("dataTime")
    var dataTime: String = ""
    fun setDataTime(dataTime: String) { this.dataTime = dataTime }

    //-1自定义时段@0选开始日期@1选结束日期@2今天@3昨天@4七天@5三十天@6月
    @get:JvmName("type") @set:JvmName("type")
    var type: Int = 4
    /**
     * The property's generated accessors are renamed to type(), so these explicit getType/setType
     * methods can exist beside them without a JVM signature clash.
     */
    fun getType() = type
    fun setType(type: Int) { this.type = type }
    /**
     * Assigned once in init. Every other method reaches the inflated views through
     * popupWindow.contentView.
     */
    var popupWindow: PopupWindow

    init {
        val contentView =
            LayoutInflater.from(mActivity).inflate(R.layout.pop_time, null, false)
        // Full width and content height. Passing false for focusable leaves focus with the
        // activity window.
        popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        )
        popupWindow.animationStyle = R.anim.anim_pop
        // A fully transparent background, so only the layout's own views are drawn over the dimmed
        // activity.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        popupWindow.setOnDismissListener {
            // The picker is visible only for types -1, 0 and 1, so an unsubmitted custom edit over a
            // stored range is marked -1 and the next setBtnCheck rebuilds the range by splitting
            // dataTime on " - ".
            if (contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView).visibility == View.VISIBLE
                && dataTime.contains(" - ")
            ) {
                type = -1
            }
            // Undoes the 0.5 alpha that show() applies to the activity window, whatever way the
            // popup was closed.
            val lp: WindowManager.LayoutParams = mActivity.window.attributes
            lp.alpha = 1f
            mActivity.window.attributes = lp
            onDismiss(this@ChartTimeDialog)
        }
        // Matches the default type 4, so the seven-day preset starts out consistent in both type
        // and label.
        dataTime = mActivity.getString(R.string.fragment_index_data_change_sevenDay)
        // Tapping the backdrop closes the popup without submitting. The dismiss listener still
        // runs.
        contentView.findViewById<View>(R.id.bgView).setOnClickListener {
            popupWindow.dismiss()
        }
        // Switches which custom field the picker edits. Type 0 targets the start field and type 1
        // targets the end field.
        contentView.findViewById<AppCompatTextView>(R.id.startDateView).setOnClickListener {
            type = 0
            setBtnCheck()
        }
        contentView.findViewById<AppCompatTextView>(R.id.endDateView).setOnClickListener {
            type = 1
            setBtnCheck()
        }
        contentView.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            popupWindow.dismiss()
        }
        // Preset buttons only change the state and the highlight. Nothing is reported until
        // submit.
        contentView.findViewById<AppCompatTextView>(R.id.yesterdayView).setOnClickListener {
            dataTime = mActivity.getString(R.string.fragment_index_data_change_yesterday)
            type = 3
            setBtnCheck()
        }
        contentView.findViewById<AppCompatTextView>(R.id.sevenDaysView).setOnClickListener {
            dataTime = mActivity.getString(R.string.fragment_index_data_change_sevenDay)
            type = 4
            setBtnCheck()
        }
        contentView.findViewById<AppCompatTextView>(R.id.thirtyDaysView).setOnClickListener {
            dataTime = mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
            type = 5
            setBtnCheck()
        }
        contentView.findViewById<AppCompatTextView>(R.id.monthDaysView).setOnClickListener {
            dataTime = mActivity.getString(R.string.fragment_index_data_change_month)
            type = 6
            setBtnCheck()
        }
        // Paints the initial seven-day selection before the popup is first shown.
        setBtnCheck()
    }

    /**
     * First resets every preset button to white with grey text, unhighlights both date fields and
     * hides the picker and divider. Then only the branch for the current type turns its own
     * controls back on. Skipping the reset would leave an earlier selection highlighted.
     */
    private fun setBtnCheck() {
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.todayView)
            .setBackgroundResource(R.drawable.bg_corner_white_shadow)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.yesterdayView)
            .setBackgroundResource(R.drawable.bg_corner_white_shadow)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.sevenDaysView)
            .setBackgroundResource(R.drawable.bg_corner_white_shadow)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.thirtyDaysView)
            .setBackgroundResource(R.drawable.bg_corner_white_shadow)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.monthDaysView)
            .setBackgroundResource(R.drawable.bg_corner_white_shadow)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView)
            .setBackgroundResource(R.drawable.bg_search_et)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView)
            .setBackgroundResource(R.drawable.bg_search_et)
        popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView).visibility =
            View.INVISIBLE
        popupWindow.contentView.findViewById<View>(R.id.line1).visibility =
            View.INVISIBLE
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.todayView)
            .setTextColor(Color.parseColor("#666666"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.yesterdayView)
            .setTextColor(Color.parseColor("#666666"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.sevenDaysView)
            .setTextColor(Color.parseColor("#666666"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.thirtyDaysView)
            .setTextColor(Color.parseColor("#666666"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.monthDaysView)
            .setTextColor(Color.parseColor("#666666"))
        Log.e("ChartTimeDialog", "dataTime:" + dataTime + "   type:" + type)
        // Types 0 and 1 show the picker for the start or end field. Types 2 to 6 clear both fields
        // and highlight one preset. Type -1 is rewritten to 0 after restoring a stored range.
        when (type) {
            -1 -> {
                // dataTime must contain " - " here, or index 1 below is out of range. The dismiss
                // listener sets -1 only when it does, and submit always writes that form.
                type = 0
                popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView)
                    .setChooseDate(dataTime.split(" - ")[0])
                // Turns the dotted date back into field text: Y.M.D has its first dot replaced by
                // 年, its next dot by 月, and gets 日 appended, giving Y年M月D日.
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView)
                    .text = dataTime.split(" - ")[0].replaceFirst(".", "年")
                    .replaceFirst(".", "月") + "日"
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView)
                    .text =
                    dataTime.split(" - ")[1].replaceFirst(".", "年").replaceFirst(".", "月") + "日"
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView)
                    .setBackgroundResource(R.drawable.bg_search_checked_et)
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView)
                    .setBackgroundResource(R.drawable.bg_search_et)
                popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView).visibility =
                    View.VISIBLE
                popupWindow.contentView.findViewById<View>(R.id.line1).visibility =
                    View.VISIBLE
            }
            // Loads the picker from the start field when that field has text, converting it back
            // to dotted form. Otherwise the picker falls back to its default date.
            0 -> {
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView)
                    .setBackgroundResource(R.drawable.bg_search_checked_et)
                popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView).visibility =
                    View.VISIBLE
                popupWindow.contentView.findViewById<View>(R.id.line1).visibility =
                    View.VISIBLE
                if (popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text.isEmpty()) {
                    popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView)
                        .setDefaultChooseDate()
                } else {
                    popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView)
                        .setChooseDate(
                            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text.toString()
                                .replace("年", ".")
                                .replace("月", ".")
                                .replace("日", "")
                        )
                }
                // Writes the picker's current date back into the field, so an empty field gets
                // filled as soon as it is selected.
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
                    popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView).getChooseDate()
            }
            // Same as type 0, but for the end field.
            1 -> {
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView)
                    .setBackgroundResource(R.drawable.bg_search_checked_et)
                popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView).visibility =
                    View.VISIBLE
                popupWindow.contentView.findViewById<View>(R.id.line1).visibility =
                    View.VISIBLE
                if (popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text.isEmpty()) {
                    popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView)
                        .setDefaultChooseDate()
                } else {
                    popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView)
                        .setChooseDate(
                            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text.toString()
                                .replace("年", ".")
                                .replace("月", ".")
                                .replace("日", "")
                        )
                }
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text =
                    popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView).getChooseDate()
            }
            // Choosing any preset clears both custom fields, so a later custom edit starts from
            // the picker's default date.
            2 -> {
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
                    ""
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text =
                    ""
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.todayView)
                    .setBackgroundResource(R.drawable.bg_corner_blue)
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.todayView)
                    .setTextColor(Color.WHITE)
            }
            3 -> {
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
                    ""
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text =
                    ""
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.yesterdayView)
                    .setBackgroundResource(R.drawable.bg_corner_blue)
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.yesterdayView)
                    .setTextColor(Color.WHITE)
            }
            4 -> {
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
                    ""
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text =
                    ""
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.sevenDaysView)
                    .setBackgroundResource(R.drawable.bg_corner_blue)
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.sevenDaysView)
                    .setTextColor(Color.WHITE)
            }
            5 -> {
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
                    ""
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text =
                    ""
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.thirtyDaysView)
                    .setBackgroundResource(R.drawable.bg_corner_blue)
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.thirtyDaysView)
                    .setTextColor(Color.WHITE)
            }
            6 -> {
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
                    ""
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text =
                    ""
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.monthDaysView)
                    .setBackgroundResource(R.drawable.bg_corner_blue)
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.monthDaysView)
                    .setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * 设置时区ID
     */
    fun setTimeZoneId(timeZoneId: String) {
        // Forwards the zone to the picker, which decides how it uses it.
        popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView)
            .setTimeZoneId(timeZoneId)
    }

    /**
     * 隐藏数据展示的时区
     */
    fun setGoneTimeZoneView() {
        // GONE, not INVISIBLE, so the label also gives up its space in the layout.
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.timeZoneLayout).visibility =
            View.GONE
    }

    /**
     * 更新展示的时区
     */
    fun setTimeZoneText(text: String) {
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.timeZoneLayout).text = text
    }

    /**
     * Must be called for submit to do anything, because the submit and picker listeners are
     * installed here. Each call replaces them, so only the latest onResult is invoked.
     */
    fun show(v: View, onResult: (type: Int, dataTime: String) -> Unit) {
        // Closes any current showing first. If the popup was open, the dismiss listener runs,
        // which may set type to -1 and calls onDismiss.
        popupWindow.dismiss()
        if (popupWindow.isShowing) return
        // Repaints from the current type and dataTime, which callers may have changed through
        // setType or setDataTime since the last show.
        setBtnCheck()
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitView)
            .setOnClickListener {
                // Types above 1 are presets and are reported as they are. After setBtnCheck, the
                // custom path only sees types 0 and 1, and those are validated below.
                if (type > 1) {
                    onResult(type, dataTime)
                } else {
                    if (popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text.isEmpty()) {
                        showToast(mActivity, mActivity.getString(R.string.input_begin_time))
                        return@setOnClickListener
                    }
                    if (popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text.isEmpty()) {
                        showToast(mActivity, mActivity.getString(R.string.input_end_time))
                        return@setOnClickListener
                    }
                    // Field text is expected in Y年M月D日 form. Removing the Chinese markers yields
                    // the yyyy.M.d string that sdf1 parses.
                    val startDate =
                        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView)
                            .text.toString()
                            .replace("年", ".")
                            .replace("月", ".")
                            .replace("日", "")
                    val endDate =
                        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView)
                            .text.toString()
                            .replace("年", ".")
                            .replace("月", ".")
                            .replace("日", "")
                    val date1: Date = sdf1.parse(startDate)
                    val date2: Date = sdf1.parse(endDate)
                    // Only a start strictly later than the end is rejected. Equal dates pass,
                    // giving a one-day range. On rejection the popup stays open.
                    if (date1.time > date2.time) {
                        showToast(mActivity, mActivity.getString(R.string.search_hint_01))
                        return@setOnClickListener
                    }
                    // A confirmed custom range is always stored as type -1 with "start - end",
                    // which is the form the -1 branch of setBtnCheck splits on.
                    type = -1
                    dataTime = "$startDate - $endDate"
                    onResult(type, dataTime)
                }
                // Reached only after a successful submit, since every validation failure returns
                // earlier.
                popupWindow.dismiss()
            }
        popupWindow.contentView.findViewById<PostChooseDateLimitView>(R.id.chooseDateView)
            .setOnDateTimeChangedListener(object :
                PostChooseDateLimitView.DateTimeChangedListener {
                override fun onDateTimeChanged(dateTime: String) {
                    // Mirrors picker changes into the field being edited, but only while
                    // timeEtLayout is visible. For types other than 0 and 1 the change is ignored.
                    if (popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.timeEtLayout).visibility == View.VISIBLE) {
                        if (type == 0) {
                            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
                                dateTime
                        } else if (type == 1) {
                            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text =
                                dateTime
                        }
                    }
                }
            })
        // Anchored to the bottom of the window that holds v, with no offset.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0)
        val lp: WindowManager.LayoutParams = mActivity.window.attributes
        // Dims the whole activity behind the popup. The dismiss listener sets it back to 1.
        lp.alpha = 0.5f
        mActivity.window.attributes = lp
    }

    /**
     * Also triggers the dismiss listener, including the onDismiss callback.
     */
    fun dismiss() {
        popupWindow.dismiss()
    }

}
