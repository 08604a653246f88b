/*
 * Builds a bottom sheet of action buttons and reports which button was tapped, along with the item
 * position the sheet was opened for. The init block inflates the layout and wires every button
 * once. The show method stores the position before displaying, so a tap always reports the
 * position from the latest show call. Each action button calls onClick with a fixed code and then
 * dismisses the sheet; cancel only dismisses it.
 */
package com.solrobex.index.fragment.ai.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R

@SuppressLint("InflateParams")
class AiMoreDialog(mActivity: AppCompatActivity, onClick: (Int, Int) -> Unit) {
    lateinit var dialog: Dialog
    /**
     * Read by the handlers at tap time, not when they were wired, and stays 0 until show is first
     * called.
     */
    var position = 0

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        val view: View = View.inflate(mActivity, R.layout.dialog_bottom_buttons, null)
        dialog.setContentView(view)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.publish_button).setOnClickListener {
            // Codes by button: 1 publish, 2 share, 3 download, 4 delete, 5 detail; callers branch
            // on these numbers.
            onClick(1,position)
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.share_button).setOnClickListener {
            onClick(2,position)
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.download_button).setOnClickListener {
            onClick(3,position)
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.delete_button).setOnClickListener {
            onClick(4,position)
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.detail_button).setOnClickListener {
            onClick(5,position)
            dialog.dismiss()
        }
    }
    fun show(position: Int) {
        this.position = position
        dialog.show()
    }
}
