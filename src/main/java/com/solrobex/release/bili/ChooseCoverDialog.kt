/*
 * Builds a full-width dialog anchored to the bottom of the screen. It offers two choices and a
 * cancel button, and reports the choice to the caller's callback as 1 for fromPhotoView or 2 for
 * fromVideoView. All views and listeners are set up once in init, so show only has to display the
 * dialog.
 */
package com.solrobex.release.bili

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R

class ChooseCoverDialog(mActivity: AppCompatActivity,onClick:(Int) -> Unit) {

    private var dialog:Dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)

    init {
        val view = View.inflate(mActivity, R.layout.dialog_choose_cover, null)
        dialog.setContentView(view)
        val window: Window? = dialog.window
        window?.setGravity(Gravity.BOTTOM) //设置弹出在底部
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // The callback runs before dismiss, so the caller gets the choice while the dialog is
        // still showing.
        view.findViewById<AppCompatTextView>(R.id.fromPhotoView).setOnClickListener {
            onClick.invoke(1)
            dialog.dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.fromVideoView).setOnClickListener {
            onClick.invoke(2)
            dialog.dismiss()
        }
        // Cancel closes the dialog without calling the callback, so the caller gets no value.
        view.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }
    }

    fun show() {
        dialog.show()
    }
}
