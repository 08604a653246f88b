/*
 * Shows a bottom-anchored, full-screen dialog where the user types an opinion and sends it. A text
 * watcher keeps a remaining-character counter and the send button's enabled state in step with the
 * input. The send handler reads that counter back to check the length before passing the trimmed
 * text and the dialog to onResult. The dialog is built once in init, and show and hide only toggle
 * it.
 */
package com.solrobex.review.dialog

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.utils.isFastDoubleClick

class ReviewOpinionDialog (mActivity: AppCompatActivity , onResult: (String, Dialog) -> Unit){
    private val mActivity: AppCompatActivity

    private lateinit var dialog: Dialog
    init {
        this.mActivity = mActivity
        dialog = Dialog(mActivity, R.style.ReviewOpinionDialogTheme)
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_review_opionion, null))
        val window: Window? = dialog.getWindow()
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)

        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).setOnClickListener {
            dialog.dismiss()
        }
        // Gives the input focus so typing can begin as soon as the dialog appears.
        dialog.findViewById<AppCompatEditText>(R.id.opinionET).isFocusable = true
        dialog.findViewById<AppCompatEditText>(R.id.opinionET).isFocusableInTouchMode = true
        dialog.findViewById<AppCompatEditText>(R.id.opinionET).requestFocus()
        // Fast repeated taps are dropped first. The counter holds 2000 minus the text length, so a
        // negative value means the text is too long: 2005 characters give -5 and show the toast,
        // while 150 give 1850 and send. onResult also gets the dialog, so the caller closes it.
        dialog.findViewById<AppCompatTextView>(R.id.sendTV).setOnClickListener{
            if (isFastDoubleClick()) {
                return@setOnClickListener
            }
            if(dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV)
                    .text.toString().toInt() < 0 || dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV)
                    .text.toString().toInt() > 2000){
                showToast(mActivity,mActivity.getString(R.string.review_opinion_up_to_2000_words))
            }else{
                onResult(dialog.findViewById<AppCompatEditText>(R.id.opinionET).text.toString().trim(),dialog)
            }
        }
        dialog.findViewById<AppCompatEditText>(R.id.opinionET).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit. Send stays disabled while the field is empty. Whitespace-only
            // text still enables it, but it is sent as an empty trimmed string.
            override fun afterTextChanged(s: Editable?) {
                dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV).text =
                    (2000 - dialog.findViewById<AppCompatEditText>(R.id.opinionET).length()).
                    toString()
                if(dialog.findViewById<AppCompatEditText>(R.id.opinionET).text.toString().isNotEmpty()){
                    dialog.findViewById<AppCompatTextView>(R.id.sendTV).isEnabled = true
                }else{
                    dialog.findViewById<AppCompatTextView>(R.id.sendTV).isEnabled = false
                }
            }

        })
    }

    fun show(){
        dialog.show()
    }

    fun hide(){
        dialog.hide()
    }
}
