/*
 * Shows a dropdown menu of model filters for the works history, highlights the filter currently in
 * effect and hands the chosen filter back to the caller. A filter is a pair of selectType and
 * apiVersion: empty for all, dall, stab, or mj, which apiVersion splits into MID_JOURNEY and
 * NIJI_JOURNEY. The constructor creates one popup whose dismissal runs onDismiss. The show method
 * recolors the entries, rebinds their click handlers to the onResult passed in, then anchors the
 * popup under the view. Each entry reports its pair and then dismisses the popup, so onDismiss
 * follows onResult.
 */
package com.solrobex.index.fragment.ai.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R

@SuppressLint("InflateParams")
class AiWorksHistoryFilterPopWindow(mActivity: AppCompatActivity, onDismiss: () -> Unit) {
    lateinit var popupWindow: PopupWindow
    lateinit var mActivity: AppCompatActivity

    init {
        this.mActivity = mActivity
        val contentView: View = LayoutInflater.from(mActivity).inflate(
            R.layout.pop_ai_works_history_filter,
            null, false
        )
        // The last argument makes the popup focusable, so it takes input, including the back key,
        // while shown.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = true
        // Returning false hands every touch to the popup's normal handling, which includes the
        // outside-touch dismissal.
        popupWindow.setTouchInterceptor(OnTouchListener { v, event -> false })
        // The transparent background drawable goes with isOutsideTouchable so that an outside tap
        // closes the menu.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        popupWindow.setOnDismissListener {
            onDismiss()
        }
    }

    fun show(v: View, selectType: String, apiVersion: String, onResult: (String, String) -> Unit) {
        // Each branch clears all highlights before coloring one entry. A selectType not listed
        // here, or mj with any other apiVersion, leaves the colors from the last show unchanged.
        when (selectType) {
            "" -> {
                clearCheckedState()
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.allModelTV).setTextColor(Color.parseColor("#7D7AF7"))
            }
            "mj" -> {
                if (apiVersion == "MID_JOURNEY") {
                    clearCheckedState()
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.artModelOfRealTV).setTextColor(Color.parseColor("#7D7AF7"))
                } else if (apiVersion == "NIJI_JOURNEY") {
                    clearCheckedState()
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.artModelOfComicTV).setTextColor(Color.parseColor("#7D7AF7"))
                }
            }
            "dall" -> {
                clearCheckedState()
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.classicsModelTV).setTextColor(Color.parseColor("#7D7AF7"))
            }
            "stab" -> {
                clearCheckedState()
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.realismModelTV).setTextColor(Color.parseColor("#7D7AF7"))
            }
        }
        // Listeners are set again on every show so they call this call's onResult, replacing the
        // handlers from earlier calls.
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.allModelTV).setOnClickListener {
            onResult("", "")
            popupWindow.dismiss()
        }
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.classicsModelTV).setOnClickListener {
            // The dall and stab entries report an empty apiVersion.
            onResult("dall", "")
            popupWindow.dismiss()
        }
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.artModelOfRealTV).setOnClickListener {
            onResult("mj", "MID_JOURNEY")
            popupWindow.dismiss()
        }
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.artModelOfComicTV).setOnClickListener {
            onResult("mj", "NIJI_JOURNEY")
            popupWindow.dismiss()
        }
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.realismModelTV).setOnClickListener {
            onResult("stab", "")
            popupWindow.dismiss()
        }
        popupWindow.showAsDropDown(v, 0, 0)
    }
    /**
     * Resets all five entries to the normal text color, so the branch in show leaves only one
     * entry highlighted.
     */
    private fun clearCheckedState() {
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.allModelTV).setTextColor(Color.parseColor("#333333"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.classicsModelTV).setTextColor(Color.parseColor("#333333"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.artModelOfRealTV).setTextColor(Color.parseColor("#333333"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.artModelOfComicTV).setTextColor(Color.parseColor("#333333"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.realismModelTV).setTextColor(Color.parseColor("#333333"))
    }
}
