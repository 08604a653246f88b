/*
 * Shows a dialog anchored to the bottom of the screen where the user types a year, month, day,
 * hour and minute and picks a time zone. Once those texts form a moment that is not in the past,
 * it passes them to a listener. The constructor builds the view and wires every handler. Text
 * watchers limit each number field and move focus forward, focus listeners add a leading zero to
 * single digits, and the submit handler checks the input before it calls onSubmit. Callers set the
 * listener, can fill the fields through show with arguments or through setTimeZone, and then call
 * show. All state is held in the views of the one Dialog, which are looked up by id each time.
 */
package com.solrobex.release.time.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.select.SelectListActivity
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap

/**
 * 设置时间
 */
class SetTimingDialog(mActivity: AppCompatActivity) {
    /**
     * The single Dialog, created in init. Every later method reaches the input views through it,
     * by id.
     */
    private lateinit var dialog: Dialog
    /**
     * Parses the string built on submit. The literal 'T' separates date from time, and Z reads the
     * offset with its colon removed. Parsing is strict, so dates that do not exist are rejected.
     */
    private val sdf = SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSZ").apply { isLenient = false }
    /**
     * May stay null. Submit and close then only dismiss the dialog, because every call on it is
     * null-safe.
     */
    private var mOnSubmitTimeListener: OnSubmitTimeListener? = null

    /**
     * The click handlers read this field when they fire, so the listener can be set or replaced at
     * any time before the user submits.
     */
    fun setOnSubmitTimeListener(mOnSubmitTimeListener: OnSubmitTimeListener?) {
        this.mOnSubmitTimeListener = mOnSubmitTimeListener
    }

    init {
        // The theme and the window settings below give a full-width sheet that sits at the bottom
        // and wraps its content height.
        dialog = Dialog(mActivity, R.style.SendChooseTypeDialogTheme)
        val contentView = View.inflate(mActivity, R.layout.dialog_set_timing, null)
        dialog.setContentView(contentView)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Cancel only dismisses and does not call onClose, unlike the close button further down.
        contentView.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }
        contentView.findViewById<AppCompatTextView>(R.id.submitView).setOnClickListener {
            // Each check uses trimmed text, so a field that holds only spaces counts as empty. Any
            // empty field falls through to the hint toast at the end of the handler.
            if(contentView.findViewById<AppCompatEditText>(R.id.startYearView).text.toString().trim().isNotEmpty()){
                if(contentView.findViewById<AppCompatEditText>(R.id.startMonthView).text.toString().trim().isNotEmpty()){
                    if(contentView.findViewById<AppCompatEditText>(R.id.startDayView).text.toString().trim().isNotEmpty()){
                        if(contentView.findViewById<AppCompatEditText>(R.id.startHourView).text.toString().trim().isNotEmpty()){
                            if(contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).text.toString().trim().isNotEmpty()){
                                if(contentView.findViewById<AppCompatTextView>(R.id.timeZoneView).text.toString().trim().isNotEmpty()){
                                    // The text to parse is year/month/day, then 'T', then
                                    // hour:minute:00.000, then the zone. The zone is the time zone
                                    // text from its second character up to its first ')', with
                                    // every ':' removed. For month "04", day "09", hour "07" and
                                    // minute "30", the middle reads "/04/09T07:30:00.000". A parse
                                    // failure shows the same hint as an empty field and keeps the
                                    // dialog open.
                                    val time = try { sdf.parse(contentView.findViewById<AppCompatEditText>(R.id.startYearView).text.toString() + "/" + contentView.findViewById<AppCompatEditText>(R.id.startMonthView).text.toString() + "/" + contentView.findViewById<AppCompatEditText>(R.id.startDayView).text.toString() + "T" + contentView.findViewById<AppCompatEditText>(R.id.startHourView).text.toString() + ":" + contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).text.toString() + ":00.000" + contentView.findViewById<AppCompatTextView>(R.id.timeZoneView).text.subSequence(1, contentView.findViewById<AppCompatTextView>(R.id.timeZoneView).text.indexOf(")")).toString().replace(":", ""))!!.time } catch (e: ParseException) {
                                        Toast.makeText(mActivity , mActivity.getString(R.string.schedule_hint_01) , Toast.LENGTH_SHORT).show()
                                        return@setOnClickListener
                                    }
                                    // A moment earlier than now is refused with its own toast. A
                                    // moment equal to the current millisecond passes.
                                    if (System.currentTimeMillis() > time) {
                                        mActivity.showToast(mActivity.getString(R.string.send_post_hint_01))
                                        return@setOnClickListener
                                    }
                                    // Clearing focus runs the focus listeners, so whichever field
                                    // still has focus gets its leading zero (for example "4"
                                    // becomes "04") before the map below reads the texts. The
                                    // parse above already accepted the single-digit form.
                                    contentView.findViewById<AppCompatEditText>(R.id.startYearView).clearFocus()
                                    contentView.findViewById<AppCompatEditText>(R.id.startMonthView).clearFocus()
                                    contentView.findViewById<AppCompatEditText>(R.id.startDayView).clearFocus()
                                    contentView.findViewById<AppCompatEditText>(R.id.startHourView).clearFocus()
                                    contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).clearFocus()
                                    // The listener gets the raw field texts, not the parsed
                                    // millis. "data" holds year/month/day, "time" holds
                                    // hour:minute, and "timeZone" holds the full zone text,
                                    // including the part the parse ignored.
                                    mOnSubmitTimeListener?.onSubmit(hashMapOf("data" to contentView.findViewById<AppCompatEditText>(R.id.startYearView).text.toString() + "/" + contentView.findViewById<AppCompatEditText>(R.id.startMonthView).text.toString() + "/" + contentView.findViewById<AppCompatEditText>(R.id.startDayView).text.toString(), "time" to contentView.findViewById<AppCompatEditText>(R.id.startHourView).text.toString() + ":" + contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).text.toString(), "timeZone" to contentView.findViewById<AppCompatTextView>(R.id.timeZoneView).text.toString()))
                                    // The dialog is dismissed only after a successful submit.
                                    // Every failure path returns first and leaves it open.
                                    dialog.dismiss()
                                    return@setOnClickListener
                                }
                            }
                        }
                    }
                }
            }
            // This is reached only when one of the six nested checks found an empty field.
            Toast.makeText(mActivity , mActivity.getString(R.string.schedule_hint_01) , Toast.LENGTH_SHORT).show()
        }
        // This runs after show() has cleared focus from all fields, so the year field is the one
        // that starts with focus each time the dialog appears.
        dialog.setOnShowListener {
            contentView.findViewById<AppCompatEditText>(R.id.startYearView).setFocusable(true)
            contentView.findViewById<AppCompatEditText>(R.id.startYearView).setFocusableInTouchMode(true)
            contentView.findViewById<AppCompatEditText>(R.id.startYearView).requestFocus()
        }

        //输入年份
        contentView.findViewById<AppCompatEditText>(R.id.startYearView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The jump happens only at exactly four characters and does not check whether the
                // year field has focus. So a four-character year set by show with arguments also
                // moves focus to the month field, which show() then clears again.
                if (s!!.length == 4) {
                    contentView.findViewById<AppCompatEditText>(R.id.startYearView).clearFocus()
                    contentView.findViewById<AppCompatEditText>(R.id.startMonthView).setFocusable(true)
                    contentView.findViewById<AppCompatEditText>(R.id.startMonthView).setFocusableInTouchMode(true)
                    contentView.findViewById<AppCompatEditText>(R.id.startMonthView).requestFocus()
                    // The cursor goes to the end of any month text already present, so typing
                    // continues after it.
                    contentView.findViewById<AppCompatEditText>(R.id.startMonthView).setSelection(contentView.findViewById<AppCompatEditText>(R.id.startMonthView).text.toString().trim().length)
                }
            }
        })

        //输入月份
        contentView.findViewById<AppCompatEditText>(R.id.startMonthView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Empty text is skipped, so clear() and deleting the last digit do nothing here.
                if (!s.isNullOrEmpty()) {
                    // A value above 12 keeps only its second digit. Typing "1" then "3" gives
                    // "13", which becomes "3" with the cursor after it. The setText runs this
                    // watcher again with "3", which neither trims it nor moves focus.
                    if (s.toString().toInt() > 12) {
                        contentView.findViewById<AppCompatEditText>(R.id.startMonthView).setText(s.toString().substring(1, 2))
                        contentView.findViewById<AppCompatEditText>(R.id.startMonthView).setSelection(1)
                    } else if (s.length == 2 && contentView.findViewById<AppCompatEditText>(R.id.startMonthView).hasFocus()) {
                        contentView.findViewById<AppCompatEditText>(R.id.startMonthView).clearFocus()

                        contentView.findViewById<AppCompatEditText>(R.id.startDayView).setFocusable(true)
                        contentView.findViewById<AppCompatEditText>(R.id.startDayView).setFocusableInTouchMode(true)
                        contentView.findViewById<AppCompatEditText>(R.id.startDayView).requestFocus()

                        contentView.findViewById<AppCompatEditText>(R.id.startDayView).setSelection(contentView.findViewById<AppCompatEditText>(R.id.startDayView).text.toString().trim().length)
                    }
                }
            }
        })

        //月份输入框失去焦点回调
        contentView.findViewById<AppCompatEditText>(R.id.startMonthView).setOnFocusChangeListener { view, b ->
            if (!b) {
                // Only a single digit is padded. Two digits are kept as they are, and a trimmed
                // length of 0 or 2 is ignored.
                if (contentView.findViewById<AppCompatEditText>(R.id.startMonthView).text.toString().trim().length == 1) {
                    if (contentView.findViewById<AppCompatEditText>(R.id.startMonthView).text.toString() != "0") {
                        // This setText runs the month watcher again. The month field no longer
                        // has focus, so that watcher leaves focus where the user put it. A lone
                        // "0" is left as is.
                        contentView.findViewById<AppCompatEditText>(R.id.startMonthView).setText("0" + contentView.findViewById<AppCompatEditText>(R.id.startMonthView).text.toString())
                    }
                }
            }
        }

        //输入日期
        contentView.findViewById<AppCompatEditText>(R.id.startDayView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The upper bound is 31 for every month. Limits for each month are left to the strict
            // parse on submit, so a day of 31 in a 30-day month fails there.
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // As with the month, "35" becomes "5" and the cursor goes after it.
                    if (s.toString().toInt() > 31) {
                        contentView.findViewById<AppCompatEditText>(R.id.startDayView).setText(s.toString().substring(1, 2))
                        contentView.findViewById<AppCompatEditText>(R.id.startDayView).setSelection(1)
                    } else if (s.length == 2 && contentView.findViewById<AppCompatEditText>(R.id.startDayView).hasFocus()) {
                        contentView.findViewById<AppCompatEditText>(R.id.startDayView).clearFocus()

                        contentView.findViewById<AppCompatEditText>(R.id.startHourView).setFocusable(true)
                        contentView.findViewById<AppCompatEditText>(R.id.startHourView).setFocusableInTouchMode(true)
                        contentView.findViewById<AppCompatEditText>(R.id.startHourView).requestFocus()

                        contentView.findViewById<AppCompatEditText>(R.id.startHourView).setSelection(contentView.findViewById<AppCompatEditText>(R.id.startHourView).text.toString().trim().length)
                    }
                }
            }
        })

        //日期输入框失去焦点回调
        contentView.findViewById<AppCompatEditText>(R.id.startDayView).setOnFocusChangeListener { view, b ->
            if (!b) {
                // Padding works as it does for the month: "7" becomes "07", and a lone "0" stays
                // as it is.
                if (contentView.findViewById<AppCompatEditText>(R.id.startDayView).text.toString().trim().length == 1) {
                    if (contentView.findViewById<AppCompatEditText>(R.id.startDayView).text.toString() != "0") {
                        // As with the month, the padded text runs the day watcher, which leaves
                        // focus where the user put it.
                        contentView.findViewById<AppCompatEditText>(R.id.startDayView).setText("0" + contentView.findViewById<AppCompatEditText>(R.id.startDayView).text.toString())
                    }
                }
            }
        }

        //输入小时
        contentView.findViewById<AppCompatEditText>(R.id.startHourView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // 23 is the largest value kept, and values above it are cut to their second
                    // digit.
                    if (s.toString().toInt() > 23) {
                        contentView.findViewById<AppCompatEditText>(R.id.startHourView).setText(s.toString().substring(1, 2))
                        contentView.findViewById<AppCompatEditText>(R.id.startHourView).setSelection(1)
                    } else if (s.length == 2 && contentView.findViewById<AppCompatEditText>(R.id.startHourView).hasFocus()) {
                        contentView.findViewById<AppCompatEditText>(R.id.startHourView).clearFocus()

                        contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).setFocusable(true)
                        contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).setFocusableInTouchMode(true)
                        contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).requestFocus()

                        contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).setSelection(contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).text.toString().trim().length)
                    }
                }
            }
        })

        //小时输入框失去焦点回调
        contentView.findViewById<AppCompatEditText>(R.id.startHourView).setOnFocusChangeListener { view, b ->
            if (!b) {
                // Same padding rule as the other fields: "9" becomes "09" when the hour loses
                // focus.
                if (contentView.findViewById<AppCompatEditText>(R.id.startHourView).text.toString().trim().length == 1) {
                    if (contentView.findViewById<AppCompatEditText>(R.id.startHourView).text.toString() != "0") {
                        // The padded hour runs the hour watcher, which leaves focus where the
                        // user put it.
                        contentView.findViewById<AppCompatEditText>(R.id.startHourView).setText("0" + contentView.findViewById<AppCompatEditText>(R.id.startHourView).text.toString())
                    }
                }
            }
        }

        //输入分钟
        contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // 59 is the largest value kept. There is no auto-advance because minute is
                    // the last field.
                    if (s.toString().toInt() > 59) {
                        // For example, "75" becomes "5" with the cursor after it.
                        contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).setText(s.toString().substring(1, 2))
                        contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).setSelection(1)
                    }
                }
            }
        })

        //分钟输入框失去焦点回调
        contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).setOnFocusChangeListener { view, b ->
            if (!b) {
                // The minute field usually loses focus when submit clears focus, which is how a
                // single-digit minute such as "5" reaches the listener as "05".
                if (contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).text.toString().trim().length == 1) {
                    if (contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).text.toString() != "0") {
                        contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).setText("0" + contentView.findViewById<AppCompatEditText>(R.id.startMinuteView).text.toString())
                    }
                }
            }
        }

        //关闭按钮点击事件
        contentView.findViewById<AppCompatTextView>(R.id.closeView).setOnClickListener {  mOnSubmitTimeListener?.onClose() ;  dialog.dismiss() }

        //时区选择
        contentView.findViewById<LinearLayoutCompat>(R.id.timeZoneLayout).setOnClickListener { v: View? ->
            val pairs: Array<Pair<String, Any>> = arrayOf(Pair("type", 1), Pair("timeZoneStr", contentView.findViewById<AppCompatTextView>(R.id.timeZoneView).text.toString()))
            val intent = Intent(mActivity, SelectListActivity::class.java)
            for (pair in pairs) {
                // Branches are tried in order. The Int 1 takes the Int branch, and the String
                // takes the CharSequence branch because that branch comes before String. The
                // branches that these two values do not reach have no effect here.
                when (val value = pair.second) {
                    is Int -> intent.putExtra(pair.first, value)
                    is Long -> intent.putExtra(pair.first, value)
                    is CharSequence -> intent.putExtra(pair.first, value)
                    is String -> intent.putExtra(pair.first, value)
                    is Float -> intent.putExtra(pair.first, value)
                    is Double -> intent.putExtra(pair.first, value)
                    is Char -> intent.putExtra(pair.first, value)
                    is Short -> intent.putExtra(pair.first, value)
                    is Boolean -> intent.putExtra(pair.first, value)
                    is Serializable -> intent.putExtra(pair.first, value)
                    is Bundle -> intent.putExtra(pair.first, value)
                    is Parcelable -> intent.putExtra(pair.first, value)
                    is Array<*> -> when {
                        value.isArrayOf<CharSequence>() -> intent.putExtra(pair.first, value as Serializable)
                        value.isArrayOf<String>() -> intent.putExtra(pair.first, value as Serializable)
                        value.isArrayOf<Parcelable>() -> intent.putExtra(pair.first, value as Serializable)
                    }
                    is IntArray -> intent.putExtra(pair.first, value)
                    is LongArray -> intent.putExtra(pair.first, value)
                    is FloatArray -> intent.putExtra(pair.first, value)
                    is DoubleArray -> intent.putExtra(pair.first, value)
                    is CharArray -> intent.putExtra(pair.first, value)
                    is ShortArray -> intent.putExtra(pair.first, value)
                    is BooleanArray -> intent.putExtra(pair.first, value)
                }
            }
            // The activity is started with startActivity, not for a result, so this dialog reads
            // nothing back. setTimeZone is the method that writes a zone into the dialog.
            mActivity.startActivity(intent)
        }
    }

    /**
     * 显示
     */
    fun show(year: String , month : String,day : String ,hour : String,minute : String ,timeZone : String){
        // Each setText runs that field's watcher. A month above 12 is cut to its second digit, and
        // a four-character year moves focus, which the later show() undoes.
        dialog.findViewById<AppCompatEditText>(R.id.startYearView).setText(year)
        dialog.findViewById<AppCompatEditText>(R.id.startMonthView).setText(month)
        dialog.findViewById<AppCompatEditText>(R.id.startDayView).setText(day)
        dialog.findViewById<AppCompatEditText>(R.id.startHourView).setText(hour)
        dialog.findViewById<AppCompatEditText>(R.id.startMinuteView).setText(minute)
        // Submit later reads the zone from this text between its first character and its first
        // ')', so that is the form the text must have.
        dialog.findViewById<AppCompatTextView>(R.id.timeZoneView).setText(timeZone)
        // Puts the cursor at the end of the year text, so typing there continues after the filled
        // value.
        dialog.findViewById<AppCompatEditText>(R.id.startYearView).setSelection(dialog.findViewById<AppCompatEditText>(R.id.startYearView).text.toString().trim().length)
        show()
    }

    /**
     * 显示视图
     */
    fun show(){
        // Clearing focus on every field removes focus left over from an earlier showing or from
        // the watchers run by the fill above. The show listener then gives focus to the year field
        // alone.
        dialog.findViewById<AppCompatEditText>(R.id.startYearView).clearFocus()
        dialog.findViewById<AppCompatEditText>(R.id.startMonthView).clearFocus()
        dialog.findViewById<AppCompatEditText>(R.id.startDayView).clearFocus()
        dialog.findViewById<AppCompatEditText>(R.id.startHourView).clearFocus()
        dialog.findViewById<AppCompatEditText>(R.id.startMinuteView).clearFocus()
        dialog.show()
    }

    /**
     * 清空视图
     */
    fun clear(){
        // Empty texts are ignored by the watchers. Until the fields are filled again, submit stops
        // at the empty-field hint.
        dialog.findViewById<AppCompatEditText>(R.id.startYearView).setText("")
        dialog.findViewById<AppCompatEditText>(R.id.startMonthView).setText("")
        dialog.findViewById<AppCompatEditText>(R.id.startDayView).setText("")
        dialog.findViewById<AppCompatEditText>(R.id.startHourView).setText("")
        dialog.findViewById<AppCompatEditText>(R.id.startMinuteView).setText("")
        dialog.findViewById<AppCompatTextView>(R.id.timeZoneView).setText("")
    }

    /**
     * 设置时区
     */
    fun setTimeZone(timeZone : String){
        // Only the displayed text changes here. Submit reads it again when clicked, so a zone set
        // while the dialog is open is used.
        dialog.findViewById<AppCompatTextView>(R.id.timeZoneView).setText(timeZone)
    }

    /**
     * 回调
     */
    interface OnSubmitTimeListener {
        //时间选择
        fun onSubmit(result : HashMap<String ,String>)

        //关闭
        fun onClose()
    }
}
