/*
 * Shows a small non-focusable popup with five sort options and reports the chosen option to the
 * caller as a fixed key string. The popup is inflated and measured once in init and then reused by
 * every show call. show wires each option to call onResult with its key and recolor it, and
 * setDefaultChecked recolors an option without reporting it. Both paths first reset every option
 * to grey through clearViewTextColor, so at most one option is highlighted. Any dismissal, whether
 * by an outside tap or by dismiss, reaches the onDismiss callback given to the constructor.
 */
package com.solrobex.chart.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrobex.R

class OauthSortDialog(var mActivity: AppCompatActivity, onDismiss: () -> Unit) {
    /**
     * Assigned at the end of init, so it is set for the whole life of the object.
     */
    lateinit var popupWindow: PopupWindow
    /**
     * -1 means the x position for the non-right branch of show is not yet computed. The first
     * computed value is cached and reused on later calls.
     */
    private var popWidth = -1

    init {

        val view: View =
            LayoutInflater.from(mActivity).inflate(R.layout.pop_oauth_sort, null, false)
        // Measuring with UNSPECIFIED fills in measuredWidth before the popup is ever shown, which
        // show needs for its left-edge math.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val pop = PopupWindow(
            view, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false
        )
        pop.animationStyle = (R.anim.anim_pop)
        pop.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        // With a background drawable set, this lets a tap outside the popup dismiss it.
        pop.isOutsideTouchable = true

        pop.setOnDismissListener {
            onDismiss()
        }

        this.popupWindow = pop

    }

    /**
     * Hides or shows the engagement option. clearViewTextColor and the click wiring still reach
     * the view while it is hidden.
     */
    fun setInteractionsViewVisibility(visibility: Int) {
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.interactionsView).visibility =
            visibility
    }

    /**
     * Takes the same keys that show reports. An unknown key leaves every option grey.
     */
    fun setDefaultChecked(value: String) {
        clearViewTextColor()
        when (value) {
            "createdTime" -> {
                popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.createTimeView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
            "fansGrowth" -> {
                popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.fansView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
            "postCount" -> {
                popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.pushView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
            "engagement" -> {
                popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.interactionsView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
            "fansCount" -> {
                popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.fansCountView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
        }
    }

    /**
     * Listeners are replaced on every call, so only the latest onResult receives clicks. A click
     * reports and highlights the option but does not close the popup.
     */
    fun show(v: View, isRightShow: Boolean = false, onResult: (String) -> Unit) {
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.createTimeView)
            .setOnClickListener {
                onResult("createdTime")
                clearViewTextColor()
                popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.createTimeView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.fansView)
            .setOnClickListener {
                onResult("fansGrowth")
                clearViewTextColor()
                popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.fansView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.pushView)
            .setOnClickListener {
                onResult("postCount")
                clearViewTextColor()
                popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.pushView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.interactionsView)
            .setOnClickListener {
                onResult("engagement")
                clearViewTextColor()
                popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.interactionsView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.fansCountView)
            .setOnClickListener {
                onResult("fansCount")
                clearViewTextColor()
                popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.fansCountView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }

        // Inside apply, the receiver is parentLayout, so the bare setBackgroundResource below
        // targets it.
        popupWindow.contentView.findViewById<ConstraintLayout>(R.id.parentLayout).apply {
            if (isRightShow) {
                // Drops below the anchor, shifted right by half its width. For example, a
                // 200px-wide anchor gives an x offset of 100.
                popupWindow.showAsDropDown(
                    v,
                    v.width / 2,
                    0
                )
                popupWindow.contentView.findViewById<ConstraintLayout>(R.id.parentLayout)
                    .setBackgroundResource(R.drawable.bg_dialog_observe_data_center_oauth_sort)
            } else {
                setBackgroundResource(R.drawable.bg_dialog_data_center_oauth_sort)
                var location = IntArray(2)
                v.getLocationOnScreen(location)

                if(popWidth == -1){
                    // This right-aligns the popup with the anchor. For example, an anchor at x=500
                    // and 120 wide with a popup 300 wide gives 500-300+120=320, so the popup's
                    // right edge lands at 620, the anchor's right edge.
                    popWidth = location[0] - popupWindow.contentView.measuredWidth + v.width // screenX  弹窗窗口最左边距离屏幕左边距离
                }

                // y is the anchor's bottom on screen. For example, a top of 400 and a height of 60
                // give 460.
                popupWindow.showAtLocation(
                    v,
                    Gravity.NO_GRAVITY,
                    popWidth,
                    location[1] + v.height
                )
            }
        }

    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    /**
     * Resets all five options, including a hidden engagement option, to the same grey.
     */
    private fun clearViewTextColor() {
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.createTimeView).setTextColor(
            Color.parseColor("#666666")
        )
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.fansView).setTextColor(
            Color.parseColor("#666666")
        )
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.pushView).setTextColor(
            Color.parseColor("#666666")
        )
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.interactionsView)
            .setTextColor(
                Color.parseColor("#666666")
            )
        popupWindow.contentView!!.findViewById<AppCompatTextView>(R.id.fansCountView)
            .setTextColor(
                Color.parseColor("#666666")
            )
    }

}
