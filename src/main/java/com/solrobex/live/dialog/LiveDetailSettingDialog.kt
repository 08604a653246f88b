/*
 * Builds a bottom sheet with up to four action rows and a cancel row. Each action row reports a
 * fixed code to onClick (1 setting, 2 end, 3 delete, 4 share) and then dismisses the dialog. The
 * setXViewText methods reveal and label rows, and each also shows the divider above its row only
 * when an earlier row is already visible, so they should be called in row order. While
 * isLiveDetail is true, the show listener recomputes the setting and end rows from IndexActivity
 * and the hosting LiveDetailActivity every time the dialog appears.
 */
package com.solrobex.live.dialog

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.live.detail.LiveDetailActivity

class LiveDetailSettingDialog(
    mActivity: AppCompatActivity,
    onClick: (Int) -> Unit
) {

    /**
     * Assigned first thing in init, so every method can use it once the object is constructed.
     */
    lateinit var dialog: Dialog

    /**
     * 是否为视频详情页
     */
    var isLiveDetail = true

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_live_setting, null))
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.main_menu_animStyle)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }

        // Runs on every show, after any setter calls, so it can override the visibility the
        // setters gave the setting and end rows.
        dialog.setOnShowListener {
            if(isLiveDetail) {
                if (IndexActivity.isLiveMealExpiration()) {
                    dialog.findViewById<AppCompatTextView>(R.id.liveSettingView).visibility = View.GONE
                } else {
                    dialog.findViewById<AppCompatTextView>(R.id.liveSettingView).visibility = View.VISIBLE
                }

                // While isLiveDetail is true, mActivity must be a LiveDetailActivity for this cast
                // to succeed. A null live info entry counts as status 0, so only status 1 shows
                // the end row with the live_finish text.
                if ((mActivity as LiveDetailActivity).mLiveInfoEntry?.status ?: 0 == 1) {
                    setSecondViewText(mActivity.getString(R.string.live_finish))
                } else {
                    // Any other status hides the end row and also line2, which setThirdViewText
                    // may have shown.
                    dialog.findViewById<AppCompatTextView>(R.id.liveEndView).visibility = View.GONE
                    dialog.findViewById<View>(R.id.line2).visibility = View.GONE
                }
            }
        }


        dialog.findViewById<AppCompatTextView>(R.id.liveDeleteView).setOnClickListener {
            onClick.let { it(3) }
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.liveShareView).setOnClickListener {
            onClick.let { it(4) }
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.liveSettingView).setOnClickListener {
            onClick.let { it(1) }
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.liveEndView).setOnClickListener {
            onClick.let { it(2) }
            dialog.dismiss()
        }

    }

    /**
     * Only changes the row itself; dividers already shown by the text setters keep their state.
     */
    fun setFirstViewVisibility(visibility: Int ){
       dialog.findViewById<AppCompatTextView>(R.id.liveSettingView).visibility = visibility
    }

    /**
     * Skipping an already-showing dialog also avoids running the show listener a second time.
     */
    fun show() {
        if(!dialog.isShowing){
            dialog.show()
        }
    }

    /**
     * The tip row sits above the first action row with line0 as its divider; nothing here hides it
     * again.
     */
    fun setTipShow(text: String){
        dialog.findViewById<AppCompatTextView>(R.id.tipTV).text = text
        dialog.findViewById<AppCompatTextView>(R.id.tipTV).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.line0).visibility = View.VISIBLE
    }

    fun setFirstViewText(text: String) {
        dialog.findViewById<AppCompatTextView>(R.id.liveSettingView).text = text
        dialog.findViewById<AppCompatTextView>(R.id.liveSettingView).visibility = View.VISIBLE
    }

    fun setSecondViewText(text: String) {
        dialog.findViewById<AppCompatTextView>(R.id.liveEndView).text = text
        dialog.findViewById<AppCompatTextView>(R.id.liveEndView).visibility = View.VISIBLE
        // For example, if setFirstViewText ran first, line1 appears; if it runs afterwards, line1
        // stays hidden.
        if(dialog.findViewById<AppCompatTextView>(R.id.liveSettingView).visibility == View.VISIBLE){
            dialog.findViewById<View>(R.id.line1).visibility = View.VISIBLE
        }
    }

    fun setThirdViewText(text: String) {
        dialog.findViewById<AppCompatTextView>(R.id.liveDeleteView).text = text
        dialog.findViewById<AppCompatTextView>(R.id.liveDeleteView).visibility = View.VISIBLE
        // The divider above the delete row appears when either earlier action row is visible, so a
        // lone delete row has no divider.
        if(dialog.findViewById<AppCompatTextView>(R.id.liveEndView).visibility == View.VISIBLE
            || dialog.findViewById<AppCompatTextView>(R.id.liveSettingView).visibility == View.VISIBLE
        ){
            dialog.findViewById<View>(R.id.line2).visibility = View.VISIBLE
        }
    }

    fun setFourthViewText(text: String) {
        dialog.findViewById<AppCompatTextView>(R.id.liveShareView).text = text
        dialog.findViewById<AppCompatTextView>(R.id.liveShareView).visibility = View.VISIBLE
        // Same rule for the share row: line3 shows only when any of the three rows above it is
        // visible.
        if(dialog.findViewById<AppCompatTextView>(R.id.liveDeleteView).visibility == View.VISIBLE
            || dialog.findViewById<AppCompatTextView>(R.id.liveEndView).visibility == View.VISIBLE
            || dialog.findViewById<AppCompatTextView>(R.id.liveSettingView).visibility == View.VISIBLE
        ){
            dialog.findViewById<View>(R.id.line3).visibility = View.VISIBLE
        }
    }

    fun setCancelViewText(text: String) {
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).text = text
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse; "#FF0000" is
     * accepted. The same applies to every colour setter below.
     */
    fun setTipTextColor(color: String){
        dialog.findViewById<AppCompatTextView>(R.id.tipTV).setTextColor(Color.parseColor(color))
    }

    fun setFirstViewTextColor(color: String) {
        dialog.findViewById<AppCompatTextView>(R.id.liveSettingView).setTextColor(Color.parseColor(color))
    }

    fun setSecondViewTextColor(color: String) {
        dialog.findViewById<AppCompatTextView>(R.id.liveEndView).setTextColor(Color.parseColor(color))
    }

    fun setThirdViewTextColor(color: String) {
        dialog.findViewById<AppCompatTextView>(R.id.liveDeleteView).setTextColor(Color.parseColor(color))
    }

    fun setFourthViewTextColor(color: String) {
        dialog.findViewById<AppCompatTextView>(R.id.liveShareView).setTextColor(Color.parseColor(color))
    }

    fun setCancelViewTextColor(color: String) {
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setTextColor(Color.parseColor(color))
    }

}
