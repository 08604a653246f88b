/*
 * Shows a centered dialog that displays a review-reason message and lets the user copy it to the
 * clipboard. The Dialog is built and wired once in init, and show(msg) sets the text and
 * visibility before displaying it. Copy reads the text view's current content rather than a stored
 * value, so it always matches what show last set.
 */
package com.solrobex.detail

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.util.showToast

import com.solrobex.R

class ExamineReasonDialog(mActivity: AppCompatActivity){
    private lateinit var dialog: Dialog
    private var msg:String? = null

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        val view = View.inflate(mActivity, R.layout.dialog_examine_reason,null)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Scrolling movement lets long reason text scroll inside the text view instead of growing
        // the dialog.
        dialog.findViewById<AppCompatTextView>(R.id.examineDecView).movementMethod = ScrollingMovementMethod.getInstance()
        dialog.findViewById<AppCompatImageView>(R.id.reasonDialogCloseView).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<AppCompatTextView>(R.id.copyView).setOnClickListener {
            val cmb: ClipboardManager = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies whatever the text view holds under the plain-text label "Kroraina", then
            // confirms with a toast.
            cmb.setPrimaryClip(ClipData.newPlainText("Kroraina", dialog.findViewById<AppCompatTextView>(R.id.examineDecView).text.toString()))
            showToast(mActivity, "复制成功")
        }


    }
    fun show(msg:String){
        // An empty message hides the text view, but the text is still set to empty, so copy then
        // yields an empty string.
        if (msg.isEmpty()){
            dialog.findViewById<AppCompatTextView>(R.id.examineDecView).visibility = View.GONE
        }else{
            dialog.findViewById<AppCompatTextView>(R.id.examineDecView).visibility = View.VISIBLE
        }
        dialog.findViewById<AppCompatTextView>(R.id.examineDecView).text = msg
        dialog.show()
    }
}
