/*
 * Builds a centered two-button confirmation dialog from the delete-item layout and sizes it to 80%
 * of the screen width. Cancel only closes it, while confirm closes it and then runs onResult. The
 * setters change the message, button labels and confirm colour on the already-built dialog, so
 * call them before show() so the first display is correct.
 */
package com.solrobex.player.fragment.other.dialog

import android.app.Dialog
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.R

class DeleteItemDialog(mActivity: AppCompatActivity, onResult: () -> Unit) {

    /**
     * Assigned at the start of init, so every method below can use it without a check.
     */
    private lateinit var dialog: Dialog

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        val parent = View.inflate(mActivity, R.layout.dialog_delete_item, null)
        dialog.setContentView(parent)
        val dm = DisplayMetrics()
        mActivity.windowManager.defaultDisplay.getMetrics(dm)
        val wl = dialog.window
        wl?.setGravity(Gravity.CENTER)
        // Width is a fraction of the display width, e.g. 1080 px wide gives (1080 * 0.8).toInt() =
        // 864 px; height follows the content.
        wl?.setLayout((dm.widthPixels * 0.8).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.confirmView).setOnClickListener {
            // Dismissing first means the dialog is already closed when onResult runs, even if
            // onResult opens another screen or throws.
            dialog.dismiss()
            onResult()
        }
    }

    /**
     * 设置右侧文字颜色
     * @param color
     */
    fun setRightButtonColor(color: Int) {
        dialog.findViewById<AppCompatTextView>(R.id.confirmView).setTextColor(color)
    }

    /**
     * 设置提示语
     * @param content
     */
    fun setContentShow(content: String) {
        dialog.findViewById<AppCompatTextView>(R.id.textView).text = content
    }

    /**
     * 设置左侧文字
     * @param content
     */
    fun setLeftButtonShow(content: String) {
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).text = content
    }

    /**
     * 设置右侧文字
     * @param content
     */
    fun setRightButtonShow(content: String) {
        dialog.findViewById<AppCompatTextView>(R.id.confirmView).text = content
    }

    /**
     * 展示dialog
     */
    fun show() {
        dialog.show()
    }
}
