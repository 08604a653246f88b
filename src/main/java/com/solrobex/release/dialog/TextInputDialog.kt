/*
 * Builds a bottom-anchored, full-screen text-entry dialog whose title, hint and character limit
 * depend on the type string "1" or "2". The constructor inflates the layout, wires the buttons and
 * adds a text watcher, and every edit reruns updateData to refresh the "n/max" counter and the
 * send button. On send the text goes to onResult and the dialog closes, unless it is longer than
 * max, in which case a toast reports the limit. Callers may prefill with setContent and then call
 * show.
 */
package com.solrobex.release.dialog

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
import androidx.appcompat.widget.LinearLayoutCompat

import cn.tortaren.www.frame.util.showToast

import com.solrobex.R

class TextInputDialog(
    private val mActivity: AppCompatActivity, type: String,
    onResult: (content: String) -> Unit
) {
    private lateinit var dialog: Dialog


    init {
        // Created first because getTitle, updateData and every listener look up their views
        // through dialog.
        dialog = Dialog(mActivity, R.style.ReviewOpinionDialogTheme)
        dialog.setContentView(
            View.inflate(mActivity, R.layout.dialog_post_platform_complete_input, null)
        )
        // For any type other than "1" or "2", the title views keep their layout visibility, the
        // hint is empty and max is 0.
        getTitle(type)
        dialog.findViewById<AppCompatEditText>(R.id.inputET).hint = getHint(type)
        val max = maxWords(type)
        dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV).text = "0/${max}"
        // Runs once before any typing so the counter and, for type "1", the disabled send button
        // match the empty field.
        updateData(max, type)

        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.emptyV).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<AppCompatEditText>(R.id.inputET).isFocusable = true
        dialog.findViewById<AppCompatEditText>(R.id.inputET).isFocusableInTouchMode = true
        dialog.findViewById<AppCompatEditText>(R.id.inputET).requestFocus()
        dialog.findViewById<AppCompatTextView>(R.id.sendTV).setOnClickListener {
            val length = dialog.findViewById<AppCompatEditText>(R.id.inputET).text.toString().length
            // For type "2", 250 characters are sent but 251 shows the toast with the title text
            // and 250. Empty text passes this check, so for type "1" it is the disabled button
            // that keeps empty text from being sent.
            if (length in 0..max) {
                onResult.invoke(dialog.findViewById<AppCompatEditText>(R.id.inputET).text.toString())
                dialog.dismiss()
            } else {
                showToast(
                    mActivity, String.format(
                        mActivity.getString(R.string.live_limit_num_tip),
                        dialog.findViewById<AppCompatTextView>(R.id.titleTV).text, max
                    )
                )
            }
        }

        dialog.findViewById<AppCompatEditText>(R.id.inputET).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every change, including setText from setContent, so the counter and send
            // state always follow the field.
            override fun afterTextChanged(s: Editable?) {
                updateData(max, type)
            }

        })
    }

    fun setContent(content: String) {
        // setText fires the watcher, which refreshes the counter; the selection then puts the
        // cursor after the last character.
        dialog.findViewById<AppCompatEditText>(R.id.inputET).setText(content)
        dialog.findViewById<AppCompatEditText>(R.id.inputET).setSelection(content.length)
    }

    fun maxWords(type: String) = when (type) {
        "1" -> {
            200
        }
        "2" -> {
            250
        }
        else -> 0
    }

    fun getHint(type: String) = when (type) {
        "1" -> {
            "注明视频来源网址，显示在视频播放页的简介中"
        }
        "2" -> {
            "请输入简介"
        }
        else -> ""
    }

    fun getTitle(type: String) {
        if (type == "1") {
            dialog.findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.GONE
            dialog.findViewById<LinearLayoutCompat>(R.id.sourceTitleLayout).visibility = View.VISIBLE
        } else if (type == "2") {
            dialog.findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
            dialog.findViewById<LinearLayoutCompat>(R.id.sourceTitleLayout).visibility = View.GONE
        }
    }

    fun updateData(max: Int, type: String) {
        dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV).text =
            dialog.findViewById<AppCompatEditText>(R.id.inputET).length()
                .toString() + "/${max}"
        // A length equal to max still counts as within the limit, so "200/200" stays grey and only
        // "201/200" turns red.
        if (dialog.findViewById<AppCompatEditText>(R.id.inputET).length() <= max) {
            dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV)
                .setTextColor(Color.parseColor("#BBBBBB"))
        } else {
            dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV).setTextColor(Color.RED)
        }
        // Only type "1" ties the send button to non-empty text; for other types the button's
        // enabled state is never changed here.
        if (type == "1") {
            dialog.findViewById<AppCompatTextView>(R.id.sendTV).isEnabled =
                dialog.findViewById<AppCompatEditText>(R.id.inputET).text.toString().isNotEmpty()
        }

    }

    fun show() {
        dialog.show()
    }

    fun hide() {
        // hide only hides the window and keeps the dialog for a later show, while dismiss removes
        // it.
        dialog.hide()
    }

    fun dismiss() {
        dialog.dismiss()
    }

}
