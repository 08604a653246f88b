/*
 * Presents a bottom-anchored, full-screen dialog for editing one text value whose title and
 * character limit depend on a type code. The constructor builds the views, fills in the starting
 * content and wires the listeners. After each edit, updateData recalculates a remaining-character
 * counter. Tapping sendTV passes the text to onResult and closes the dialog only when the text
 * fits the limit; otherwise it shows a toast naming the field and its limit. The show, hide and
 * dismiss methods forward to the wrapped Dialog.
 */
package com.solrobex.live.dialog

import android.app.Dialog
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R

class TextInputDialog(private val mActivity: AppCompatActivity, type: String, content: String, onResult:(String) -> Unit) {
    private lateinit var dialog: Dialog

    init {
        dialog = Dialog(mActivity, R.style.ReviewOpinionDialogTheme)
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_text_input, null))
        dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = getTitle(type)
        // The limit comes from the type code. For example, type "3" with 20 characters of starting
        // content gives max 300, and updateData then overwrites the counter with 280, so the
        // counter reflects the content set on the line before it.
        val max = maxWords(type)
        dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV).text = max.toString()
        dialog.findViewById<AppCompatEditText>(R.id.inputET).setText(content)
        updateData(max)

        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.main_menu_animStyle)
        // The window fills the screen, so the emptyV area can act as a tap-outside zone that
        // closes the dialog.
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).setOnClickListener {
            dialog.dismiss()
        }
        // Closing through cancelTV or emptyV never calls onResult.
        dialog.findViewById<View>(R.id.emptyV).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatEditText>(R.id.inputET).isFocusable = true
        dialog.findViewById<AppCompatEditText>(R.id.inputET).isFocusableInTouchMode = true
        dialog.findViewById<AppCompatEditText>(R.id.inputET).requestFocus()
        dialog.findViewById<AppCompatTextView>(R.id.sendTV).setOnClickListener {
            // The text is accepted when its length is at most max. For example, 501 characters
            // under type "4" (max 500) goes to the toast branch and the dialog stays open.
            if(dialog.findViewById<AppCompatEditText>(R.id.inputET).text.toString().length >= 0 && dialog.findViewById<AppCompatEditText>(R.id.inputET).text.toString().length <= max) {
                onResult.invoke(dialog.findViewById<AppCompatEditText>(R.id.inputET).text.toString())
                dialog.dismiss()
            } else {
                // The message is filled with the title shown in titleTV and the numeric limit.
                showToast(mActivity, String.format(mActivity.getString(R.string.live_limit_num_tip), dialog.findViewById<AppCompatTextView>(R.id.titleTV).text, max))
            }
        }
        dialog.findViewById<AppCompatEditText>(R.id.inputET).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateData(max)
            }

        })
    }

    /**
     * An unrecognised type gives 0, so any non-empty text is rejected. For example, type "9" with
     * 5 characters shows a counter of -5 in red.
     */
    fun maxWords(type:String):Int{
        return when(type){
            "1" -> 300
            "2" -> 300
            "3" -> 300
            "4" -> 500
            else -> 0
        }
    }

    /**
     * An unrecognised type leaves the title empty.
     */
    fun getTitle(type:String):String{
        return when(type){
            "1" -> mActivity.getString(R.string.live_address)
            "2" -> mActivity.getString(R.string.live_playback_address)
            "3" -> mActivity.getString(R.string.live_title)
            "4" -> mActivity.getString(R.string.live_introduction)
            else -> ""
        }
    }

    /**
     * The remaining count is max minus the current length, and it can go negative. The counter
     * turns grey at zero or above and red below zero.
     */
    fun updateData(max:Int) {
        val num = max - dialog.findViewById<AppCompatEditText>(R.id.inputET).length()
        dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV).text = num.toString()
        if (dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV).text.toString().toInt() >= 0) {
            dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV).setTextColor(Color.parseColor("#BBBBBB"))
        } else {
            dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV).setTextColor(Color.RED)
        }
        if(dialog.findViewById<AppCompatEditText>(R.id.inputET).text.toString().length >= 0) {
            dialog.findViewById<AppCompatTextView>(R.id.sendTV).isEnabled = true
        } else {
            dialog.findViewById<AppCompatTextView>(R.id.sendTV).isEnabled = false
        }
    }

    fun show(){
        dialog.show()
    }
    /**
     * Dialog.hide only hides the window, so show can display it again, while dismiss closes it.
     */
    fun hide(){
        dialog.hide()
    }
    fun dismiss(){
        dialog.dismiss()
    }

}
