/*
 * Builds a bottom-anchored dialog where a start date and an end date are typed as separate year,
 * month and day fields, and hands both back to the caller as "yyyy/MM/dd" strings. Text watchers
 * move focus forward as fields fill: a four-character year goes to its month, a two-character
 * month goes to its day, and the start day goes to the end year. A month above 12 or a day above
 * 31 is cut to its last typed digit. Focus-loss listeners pad a single-digit month or day with a
 * leading zero. Submitting runs that padding, checks every field, parses strictly and rejects a
 * start after the end before calling onResult, while show() and clear() reuse the one dialog built
 * in init.
 */
package com.solrobex.index.fragment.index.dialog

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * onResult runs at most once per submit click, and only after every check passes, with a map
 * holding the keys "startDate" and "endDate".
 */
class IndexWriteDaysDialog(mActivity: AppCompatActivity, onResult: (datas: Map<String, String>) -> Unit) {
    /**
     * Assigned as the first step of init, so every listener below can use it. Views are found
     * again through findViewById on each use rather than held in fields.
     */
    private lateinit var dialog: Dialog

    init {
        dialog = Dialog(mActivity, R.style.SendChooseTypeDialogTheme)
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_index_write_days, null))

        // The window can be null, and then the ?. calls are skipped and the dialog keeps its
        // theme's default gravity, animation and size.
        val window: Window? = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Cancel only dismisses: onResult is not called and the typed text stays for the next
        // show().
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<AppCompatTextView>(R.id.submitView).setOnClickListener {
            // Clearing focus first fires the focus-loss listeners, so a single-digit month or day
            // is zero-padded before its text is read. Order matters: padding a month re-fires its
            // watcher, which asks for focus on the matching day field, and the following
            // clearFocus in this list releases it again; the same holds from start day to end
            // year.
            dialog.findViewById<AppCompatEditText>(R.id.startYearView).clearFocus()
            dialog.findViewById<AppCompatEditText>(R.id.startMonthView).clearFocus()
            dialog.findViewById<AppCompatEditText>(R.id.startDayView).clearFocus()
            dialog.findViewById<AppCompatEditText>(R.id.endYearView).clearFocus()
            dialog.findViewById<AppCompatEditText>(R.id.endMonthView).clearFocus()
            dialog.findViewById<AppCompatEditText>(R.id.endDayView).clearFocus()

            // Fields that hold only spaces count as empty here, but the date strings below are
            // built from the untrimmed text.
            if (dialog.findViewById<AppCompatEditText>(R.id.startYearView).text.toString().trim().isEmpty() || dialog.findViewById<AppCompatEditText>(R.id.startMonthView).text.toString().trim().isEmpty() || dialog.findViewById<AppCompatEditText>(
                    R.id.startDayView
                ).text.toString().trim().isEmpty()
            ) {
                showToast(mActivity, "请填写开始时间")
                return@setOnClickListener
            }

            if (dialog.findViewById<AppCompatEditText>(R.id.endYearView).text.toString().trim()
                    .isEmpty() || dialog.findViewById<AppCompatEditText>(R.id.endMonthView).text.toString().trim()
                    .isEmpty() || dialog.findViewById<AppCompatEditText>(R.id.endDayView).text.toString().trim()
                    .isEmpty()
            ) {
                showToast(mActivity, "请填写结束时间")
                return@setOnClickListener
            }

            //开始时间
            val startDate = "${dialog.findViewById<AppCompatEditText>(R.id.startYearView).text}/${
                dialog.findViewById<AppCompatEditText>(
                    R.id.startMonthView
                ).text
            }/${dialog.findViewById<AppCompatEditText>(R.id.startDayView).text}"
            //结束时间
            val endDate = "${dialog.findViewById<AppCompatEditText>(R.id.endYearView).text}/${
                dialog.findViewById<AppCompatEditText>(
                    R.id.endMonthView
                ).text
            }/${dialog.findViewById<AppCompatEditText>(R.id.endDayView).text}"

            // Both strings parse in the same default zone, so the zone cancels out of the
            // comparison. Equal dates pass, because only a start strictly later than the end is
            // rejected. Parsing is strict, so a month or day of 0, or a day past the month's
            // end, cannot be parsed and is rejected.
            val startTime = try {
                // A ParseException shows a toast and leaves the dialog open with its input, so the
                // user can correct the field.
                sdf.parse(startDate).time
            } catch (e: ParseException) {
                showToast(mActivity, "开始时间无效")
                return@setOnClickListener
            }
            val endTime = try {
                sdf.parse(endDate).time
            } catch (e: ParseException) {
                showToast(mActivity, "结束时间无效")
                return@setOnClickListener
            }
            // Both values are epoch milliseconds, so a plain Long comparison orders the two dates.
            if (startTime > endTime) {
                showToast(mActivity, "开始时间不能大于结束时间")
                return@setOnClickListener
            }

            // The caller gets the same strings that were parsed, not the parsed Date values.
            val datas = HashMap<String, String>()
            datas["startDate"] = startDate
            datas["endDate"] = endDate
            // 回调
            onResult(datas)

            // The fields are not emptied after a successful submit; callers that want a blank form
            // call clear().
            dialog.dismiss()
        }

        // Runs on every show, so the start year gets focus even when the dialog is reopened with
        // old text.
        dialog.setOnShowListener {
            dialog.findViewById<AppCompatEditText>(R.id.startYearView).isFocusable = true
            dialog.findViewById<AppCompatEditText>(R.id.startYearView).isFocusableInTouchMode = true
            dialog.findViewById<AppCompatEditText>(R.id.startYearView).requestFocus()
        }

        dialog.findViewById<AppCompatEditText>(R.id.startYearView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only an exact length of 4 moves on; deleting back below 4 keeps focus in the
                // year field.
                if (s!!.length == 4) {
                    dialog.findViewById<AppCompatEditText>(R.id.startYearView).clearFocus()
                    dialog.findViewById<AppCompatEditText>(R.id.startMonthView).isFocusable = true
                    dialog.findViewById<AppCompatEditText>(R.id.startMonthView).isFocusableInTouchMode = true
                    dialog.findViewById<AppCompatEditText>(R.id.startMonthView).requestFocus()
                }
            }

        })

        dialog.findViewById<AppCompatEditText>(R.id.startMonthView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // For example, typing 1 then 3 gives 13, which is above 12, so the field is
                    // reset to "3".
                    val month = s.toString().toInt()
                    if (month > 12) {
                        // setText re-enters this watcher with the one-character value, which is at
                        // most 9, so that pass only leaves the text as it is.
                        dialog.findViewById<AppCompatEditText>(R.id.startMonthView).setText(s.toString().substring(1, 2))
                        dialog.findViewById<AppCompatEditText>(R.id.startMonthView).setSelection(1)
                    } else {
                        // A two-character month of 12 or less, such as 07 or 11, completes the
                        // field and moves focus to the start day.
                        if (s.length == 2) {
                            dialog.findViewById<AppCompatEditText>(R.id.startMonthView).clearFocus()
                            dialog.findViewById<AppCompatEditText>(R.id.startDayView).isFocusable = true
                            dialog.findViewById<AppCompatEditText>(R.id.startDayView).isFocusableInTouchMode = true
                            dialog.findViewById<AppCompatEditText>(R.id.startDayView).requestFocus()
                        }
                    }
                }
            }
        })

        // 月改变
        dialog.findViewById<AppCompatEditText>(R.id.startMonthView).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Padding "7" to "07" calls setText, which fires the month watcher with a length
                // of 2 and so requests focus on the start day. A lone "0" is left as it is and
                // later fails the strict parse.
                if (dialog.findViewById<AppCompatEditText>(R.id.startMonthView).text.toString().trim().length == 1) {
                    if (dialog.findViewById<AppCompatEditText>(R.id.startMonthView).text.toString() != "0") {
                        dialog.findViewById<AppCompatEditText>(R.id.startMonthView).setText("0${
                            dialog.findViewById<AppCompatEditText>(
                                R.id.startMonthView
                            ).text
                        }")
                    }
                }
            }
        }

        dialog.findViewById<AppCompatEditText>(R.id.startDayView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // Same trimming as the month: typing 3 then 5 gives 35, above 31, so the field
                    // becomes "5" with the cursor after it.
                    val day = s.toString().toInt()
                    if (day > 31) {
                        dialog.findViewById<AppCompatEditText>(R.id.startDayView).setText(s.toString().substring(1, 2))
                        dialog.findViewById<AppCompatEditText>(R.id.startDayView).setSelection(1)
                    } else {
                        // A complete two-digit start day moves focus across to the end year,
                        // linking the two halves of the form.
                        if (s.length == 2) {
                            dialog.findViewById<AppCompatEditText>(R.id.startDayView).clearFocus()
                            dialog.findViewById<AppCompatEditText>(R.id.endYearView).isFocusable = true
                            dialog.findViewById<AppCompatEditText>(R.id.endYearView).isFocusableInTouchMode = true
                            dialog.findViewById<AppCompatEditText>(R.id.endYearView).requestFocus()
                        }
                    }
                }
            }

        })

        // 日改变
        dialog.findViewById<AppCompatEditText>(R.id.startDayView).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Padding "5" to "05" fires the day watcher, which then requests focus on the end
                // year, the same chain as the month.
                if (dialog.findViewById<AppCompatEditText>(R.id.startDayView).text.toString().trim().length == 1) {
                    if (dialog.findViewById<AppCompatEditText>(R.id.startDayView).text.toString() != "0") {
                        dialog.findViewById<AppCompatEditText>(R.id.startDayView).setText("0${
                            dialog.findViewById<AppCompatEditText>(
                                R.id.startDayView
                            ).text
                        }")
                    }
                }
            }
        }

        dialog.findViewById<AppCompatEditText>(R.id.endYearView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Same four-character rule as the start year, advancing to the end month.
                if (s!!.length == 4) {
                    dialog.findViewById<AppCompatEditText>(R.id.endYearView).clearFocus()
                    dialog.findViewById<AppCompatEditText>(R.id.endMonthView).isFocusable = true
                    dialog.findViewById<AppCompatEditText>(R.id.endMonthView).isFocusableInTouchMode = true
                    dialog.findViewById<AppCompatEditText>(R.id.endMonthView).requestFocus()
                }
            }
        })

        dialog.findViewById<AppCompatEditText>(R.id.endMonthView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // Same rule as the start month: above 12 keeps the last digit, and a two-digit
                    // value moves focus to the end day.
                    val month = s.toString().toInt()
                    if (month > 12) {
                        dialog.findViewById<AppCompatEditText>(R.id.endMonthView).setText(s.toString().substring(1, 2))
                        dialog.findViewById<AppCompatEditText>(R.id.endMonthView).setSelection(1)
                    } else {
                        if (s.length == 2) {
                            dialog.findViewById<AppCompatEditText>(R.id.endMonthView).clearFocus()
                            dialog.findViewById<AppCompatEditText>(R.id.endDayView).isFocusable = true
                            dialog.findViewById<AppCompatEditText>(R.id.endDayView).isFocusableInTouchMode = true
                            dialog.findViewById<AppCompatEditText>(R.id.endDayView).requestFocus()
                        }
                    }
                }
            }
        })

        // Pads a single-digit end month; the resulting setText fires the watcher above and
        // requests focus on the end day.
        dialog.findViewById<AppCompatEditText>(R.id.endMonthView).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (dialog.findViewById<AppCompatEditText>(R.id.endMonthView).text.toString().trim().length == 1) {
                    if (dialog.findViewById<AppCompatEditText>(R.id.endMonthView).text.toString() != "0") {
                        dialog.findViewById<AppCompatEditText>(R.id.endMonthView).setText("0${
                            dialog.findViewById<AppCompatEditText>(
                                R.id.endMonthView
                            ).text
                        }")
                    }
                }
            }
        }

        dialog.findViewById<AppCompatEditText>(R.id.endDayView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // The end day is the last field, so unlike the start day its watcher only
                    // trims values above 31 and never moves focus.
                    val day = s.toString().toInt()
                    if (day > 31) {
                        dialog.findViewById<AppCompatEditText>(R.id.endDayView).setText(s.toString().substring(1, 2))
                        dialog.findViewById<AppCompatEditText>(R.id.endDayView).setSelection(1)
                    }
                }
            }
        })

        // Pads a single-digit end day; with no focus move in its watcher, nothing follows the
        // padding.
        dialog.findViewById<AppCompatEditText>(R.id.endDayView).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (dialog.findViewById<AppCompatEditText>(R.id.endDayView).text.toString().trim().length == 1) {
                    if (dialog.findViewById<AppCompatEditText>(R.id.endDayView).text.toString() != "0") {
                        dialog.findViewById<AppCompatEditText>(R.id.endDayView).setText("0${
                            dialog.findViewById<AppCompatEditText>(
                                R.id.endDayView
                            ).text
                        }")
                    }
                }
            }
        }
    }

    /**
     * Shows the same dialog every time, so earlier input remains unless clear() was called first;
     * the show listener then focuses the start year.
     */
    fun show() {
        dialog.show()
    }

    /**
     * Each setText("") fires the field's watcher with empty text; the year watchers see a length
     * of 0 and the month and day watchers skip empty text, so focus does not move. The dialog is
     * neither shown nor dismissed here.
     */
    fun clear() {
        dialog.findViewById<AppCompatEditText>(R.id.startYearView).setText("")
        dialog.findViewById<AppCompatEditText>(R.id.startMonthView).setText("")
        dialog.findViewById<AppCompatEditText>(R.id.startDayView).setText("")
        dialog.findViewById<AppCompatEditText>(R.id.endYearView).setText("")
        dialog.findViewById<AppCompatEditText>(R.id.endMonthView).setText("")
        dialog.findViewById<AppCompatEditText>(R.id.endDayView).setText("")
    }

    /**
     * Created on the first submit that gets past the empty-field checks and reused afterwards.
     * Lenient mode is off, so values outside the calendar fail to parse instead of rolling into
     * the next month or year; it uses the default locale and time zone.
     */
    private val sdf by lazy {
        SimpleDateFormat("yyyy/MM/dd").apply { isLenient = false }
    }
}
