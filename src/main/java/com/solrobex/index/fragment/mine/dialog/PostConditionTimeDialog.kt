/*
 * Shows a bottom popup for choosing either one date or a start–end date range, using a
 * PostChooseDateView picker and two text fields. The constructor inflates the layout and wires the
 * field and cancel clicks; `type` records which field (0 start, 1 end) receives the picker's
 * changes. show() attaches fresh submit and picker listeners on each call, opens the popup and
 * dims the activity window, and the dismiss listener restores the window and calls onDismiss.
 * ConditionEventEntity events posted through EventBus overwrite both fields from outside;
 * registration happens in init and ends when the activity is destroyed.
 */
package com.solrobex.index.fragment.mine.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.solrobex.R
import com.solrobex.event.ConditionEventEntity
import com.solrobex.widget.PostChooseDateView
import cn.tortaren.www.frame.util.showToast

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostConditionTimeDialog(
    var mActivity: AppCompatActivity,
    isShowTimeEtLayout: Boolean = true,
    onDismiss: () -> Unit
) {
    /**
     * Format of the text held by the start and end fields, with year, month and day markers and no
     * zero padding. Both formats use the default locale.
     */
    val sdf by lazy { SimpleDateFormat("yyyy年M月d日") }
    /**
     * Dotted form of the same date, passed to setChooseDate and used in the range result.
     */
    val sdf1 by lazy { SimpleDateFormat("yyyy.M.d") }
    /**
     * 0 sends picker changes to the start field and 1 to the end field; setDefaultViewStatus
     * resets it to 0.
     */
    private var type = 0

    lateinit var popupWindow: PopupWindow

    init {
        // Registration is needed for event() to receive ConditionEventEntity. Each instance stays
        // subscribed until its activity reaches ON_DESTROY, not merely until the popup closes.
        EventBus.getDefault().register(this)
        mActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                EventBus.getDefault().unregister(this@PostConditionTimeDialog)
            }
        })
        // With a null root, the layout's own root size is not applied; the PopupWindow below sets
        // full width (-1) and wrap-content height (-2), without focus.
        var contentView = LayoutInflater.from(mActivity).inflate(
            R.layout.pop_post_time, null, false
        )

        popupWindow = PopupWindow(contentView, -1, -2, false).apply {
            animationStyle = R.anim.anim_pop
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
            // Undoes the 0.5 dimming from show(). This runs on every dismissal, including cancel,
            // background tap, successful submit and the dismiss() at the start of show().
            setOnDismissListener {
                val lp = mActivity.window.attributes
                lp.alpha = 1f
                mActivity.window.attributes = lp
                onDismiss()
            }
            // A background tap behaves like cancel: it resets both fields and the picker, then
            // closes.
            contentView.findViewById<View>(R.id.bgView).setOnClickListener {
                setDefaultViewStatus()
                dismiss()
            }
            // The start field begins with the picker's current value, so the range form opens with
            // a start date already filled.
            contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
                contentView.findViewById<PostChooseDateView>(R.id.chooseDateView).getChooseDate()
            // Marks start as active and loads the picker from the field, converting sdf text to
            // the sdf1 form. An empty field resets the picker instead. The picker's value is then
            // written back, which keeps the field and picker in step.
            contentView.findViewById<AppCompatTextView>(R.id.startDateView).setOnClickListener {
                type = 0
                contentView.findViewById<AppCompatTextView>(R.id.startDateView)
                    .setBackgroundResource(R.drawable.bg_search_checked_et)
                contentView.findViewById<AppCompatTextView>(R.id.endDateView)
                    .setBackgroundResource(R.drawable.bg_search_et)
                if (contentView.findViewById<AppCompatTextView>(R.id.startDateView).text.isNotEmpty()) {
                    contentView.findViewById<PostChooseDateView>(R.id.chooseDateView)
                        .setChooseDate(
                            sdf1.format(
                                sdf.parse(
                                    contentView.findViewById<AppCompatTextView>(R.id.startDateView).text.toString()
                                )!!
                            )
                        )
                } else {
                    contentView.findViewById<PostChooseDateView>(R.id.chooseDateView)
                        .setDefaultChooseDate()
                }
                contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
                    contentView.findViewById<PostChooseDateView>(R.id.chooseDateView).getChooseDate()
            }
            // Mirrors the start-field handler for the end field, with type 1.
            contentView.findViewById<AppCompatTextView>(R.id.endDateView).setOnClickListener {
                type = 1
                contentView.findViewById<AppCompatTextView>(R.id.endDateView)
                    .setBackgroundResource(R.drawable.bg_search_checked_et)
                contentView.findViewById<AppCompatTextView>(R.id.startDateView)
                    .setBackgroundResource(R.drawable.bg_search_et)
                if (contentView.findViewById<AppCompatTextView>(R.id.endDateView).text.isNotEmpty()) {
                    contentView.findViewById<PostChooseDateView>(R.id.chooseDateView)
                        .setChooseDate(
                            sdf1.format(
                                sdf.parse(
                                    contentView.findViewById<AppCompatTextView>(R.id.endDateView).text.toString()
                                )!!
                            )
                        )
                } else {
                    contentView.findViewById<PostChooseDateView>(R.id.chooseDateView)
                        .setDefaultChooseDate()
                }
                contentView.findViewById<AppCompatTextView>(R.id.endDateView).text =
                    contentView.findViewById<PostChooseDateView>(R.id.chooseDateView).getChooseDate()
            }
            // Cancel discards any choice by restoring the defaults before closing.
            contentView.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
                setDefaultViewStatus()
                dismiss()
            }
            // This visibility is the mode switch. Submit and the picker listener both check
            // timeEtLayout to choose between range mode and single-date mode.
            if (isShowTimeEtLayout) {
                contentView.findViewById<LinearLayoutCompat>(R.id.timeEtLayout).visibility =
                    View.VISIBLE
                contentView.findViewById<View>(R.id.line1).visibility =
                    View.VISIBLE
            } else {
                contentView.findViewById<LinearLayoutCompat>(R.id.timeEtLayout).visibility =
                    View.GONE
                contentView.findViewById<View>(R.id.line1).visibility =
                    View.GONE
            }
        }

    }

    /**
     * Restores the opening state: start active, picker at its default, start filled from the
     * picker, end empty. Submitting in range mode then asks for an end time first.
     */
    private fun setDefaultViewStatus() {
        type = 0
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView)
            .setBackgroundResource(R.drawable.bg_search_checked_et)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView)
            .setBackgroundResource(R.drawable.bg_search_et)
        popupWindow.contentView.findViewById<PostChooseDateView>(R.id.chooseDateView)
            .setDefaultChooseDate()
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
            popupWindow.contentView.findViewById<PostChooseDateView>(R.id.chooseDateView)
                .getChooseDate()
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text = ""
    }

    private var mAllConditionChangeDataListener: AllConditionChangeDataListener? = null


    fun setOnAllConditionChangeDataListener(mAllConditionChangeDataListener: AllConditionChangeDataListener) {
        this.mAllConditionChangeDataListener = mAllConditionChangeDataListener
    }

    /**
     * Delivered on the main thread, so the views can be set directly. The texts must be in sdf
     * format, because submit and the field clicks parse them with sdf.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(message: ConditionEventEntity) {
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text =
            message.startTime
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text =
            message.endTime
    }

    fun show(v: View, onResult: (String) -> Unit) {
        // If the popup is already open, dismissing it runs the dismiss listener, which restores
        // alpha and calls onDismiss before the popup reopens.
        popupWindow.dismiss()
        if (popupWindow.isShowing) {
            return
        }
        // Replaced on every show, so the click reports to the onResult passed most recently.
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitView)
            .setOnClickListener {
                // Range mode. The end date is required, both fields are parsed with sdf, and a
                // start later than the end is rejected; equal dates pass.
                if (popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.timeEtLayout).visibility == View.VISIBLE) {
                    if (popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text.isEmpty()) {
                        showToast(
                            mActivity,
                            mActivity.getString(R.string.input_end_time)
                        )
                        return@setOnClickListener
                    }

                    val date =
                        sdf.parse(popupWindow.contentView.findViewById<AppCompatTextView>(R.id.startDateView).text.toString())
                    val date1 =
                        sdf.parse(popupWindow.contentView.findViewById<AppCompatTextView>(R.id.endDateView).text.toString())
                    if (date!!.time > date1!!.time) {
                        showToast(
                            mActivity,
                            mActivity.getString(R.string.search_hint_01)
                        )
                        return@setOnClickListener
                    }
                    // The result is the two dates in dotted form joined by " - ", for example
                    // "year.month.day - year.month.day".
                    onResult(sdf1.format(date) + " - " + sdf1.format(date1))
                } else {
                    // Single-date mode hands over the picker's string unchanged, without parsing
                    // or validation.
                    onResult(
                        popupWindow.contentView.findViewById<PostChooseDateView>(R.id.chooseDateView).getChooseDate()
                    )
                }
                // The popup closes only on success. Every validation failure returns earlier and
                // leaves it open.
                popupWindow.dismiss()
            }
        popupWindow.contentView.findViewById<PostChooseDateView>(R.id.chooseDateView)
            .setOnDateTimeChangedListener(object :
                PostChooseDateView.DateTimeChangedListener {
                override fun onDateTimeChanged(dateTime: String) {
                    // In single-date mode, picker changes are not mirrored anywhere, because
                    // submit reads the picker directly.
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
        // The popup is anchored to the bottom of v's window. The 0.5 alpha dims the activity
        // behind it until the dismiss listener restores 1.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0)
        val lp = mActivity.window.attributes
        lp.alpha = 0.5f
        mActivity.window.attributes = lp

    }

    /**
     * Closing through here also runs the dismiss listener, so the window alpha is restored and
     * onDismiss is called.
     */
    fun dismiss() {
        popupWindow.dismiss()
    }

    interface AllConditionChangeDataListener {
        fun onChange(type: Int, id: String, name: String)
        fun onFinish()
    }

}
