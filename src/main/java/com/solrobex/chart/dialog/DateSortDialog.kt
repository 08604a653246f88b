/*
 * Non-focusable drop-down popup offering three date ranges. The constructor inflates the layout
 * and routes dismissal to the caller's callback; setDefaultCheck highlights a starting item, and
 * show attaches click handlers and anchors the popup to a view. Each click reports a numeric code
 * plus a localized title, then repaints so only the clicked item uses the theme color. The popup
 * stays open after a click, so closing it is left to dismiss or an outside touch.
 */
package com.solrobex.chart.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrobex.R
import com.yalantis.ucrop.util.ScreenUtils

class DateSortDialog(var mActivity: AppCompatActivity, onDismiss: (DateSortDialog) -> Unit) {
    var popupWindow: PopupWindow
     /**
      * Starts at 4, the same code the seven-day item reports.
      */
     var type = 4

    init {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.pop_date_sort, null, false)
        popupWindow = PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false)
        popupWindow.animationStyle = R.anim.anim_pop
        //透明
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        popupWindow.isOutsideTouchable = true
        // Hands this instance back so the caller can tell which dialog closed.
        popupWindow.setOnDismissListener {
            onDismiss.invoke(this)
        }
    }

    /**
     * Only recolors the matched item and never resets the others; any value other than the three
     * keys changes nothing.
     */
    fun setDefaultCheck(value:String){
        when(value){
            "day"->{
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.yesterdayView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
            "week"->{
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.sevenDayView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
            "days_28"->{
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.thirtyDaysView).setTextColor(mActivity.getColor(R.color.colorTheme))
            }
        }
    }

    private fun clearView() {
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.yesterdayView).setTextColor(Color.parseColor("#666666"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.sevenDayView).setTextColor(Color.parseColor("#666666"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.thirtyDaysView).setTextColor(Color.parseColor("#666666"))
    }

    /**
     * Listeners are replaced on each call, so the latest onResult wins; the callback fires before
     * the highlight moves.
     */
    fun show(v: View, isRightShow: Boolean = false, onResult: (type: Int, title: String) -> Unit) {
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.yesterdayView).setOnClickListener {
            onResult.invoke(3, mActivity.getString(R.string.fragment_index_data_change_yesterday))
            clearView()
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.yesterdayView).setTextColor(mActivity.getColor(R.color.colorTheme))
        }
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.sevenDayView).setOnClickListener {
            onResult.invoke(4, mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            clearView()
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.sevenDayView).setTextColor(mActivity.getColor(R.color.colorTheme))
        }
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.thirtyDaysView).setOnClickListener {
            onResult.invoke(5, mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            clearView()
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.thirtyDaysView).setTextColor(mActivity.getColor(R.color.colorTheme
            ))
        }
        if (isRightShow) {
            popupWindow.contentView.findViewById<ConstraintLayout>(R.id.parentLayout).setBackgroundResource(R.drawable.bg_dialog_observe_data_center_oauth_sort)
            // Shifts the popup right by half the anchor's width and uses the alternate background
            // drawable.
            popupWindow.showAsDropDown(v, v.width / 2, 0)
        } else {
            popupWindow.contentView.findViewById<ConstraintLayout>(R.id.parentLayout).setBackgroundResource(R.drawable.bg_dialog_data_center_oauth_sort)
            // The offset is half the gap between the anchor's x and the screen width, which is
            // negative while the anchor lies on screen and pushes the popup left: with x 900 and a
            // 1080-pixel screen, 900 - 1080 = -180, giving -90.
            popupWindow.showAsDropDown(v, (v.x - ScreenUtils.getScreenWidth(mActivity)).toInt() / 2, 0)
        }
    }

    fun dismiss() {
        popupWindow.dismiss()
    }
}
