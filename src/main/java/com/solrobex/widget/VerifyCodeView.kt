/*
 * The init block lays out the row of boxes and then puts a transparent number field of the same
 * height on top of it, so taps and typing reach the field. Every edit ends in showCode, which
 * copies character i of the field into box i and then tells the listener whether the code is
 * complete. editContent reads the field directly, and clearText empties it through that same path.
 * Edits made before a listener is set update only the boxes.
 */
package com.solrobex.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

/**
 * Verification-code input: a row of CODE_LENGTH boxes, one digit each, typed through one hidden
 * field laid over them. When every box is filled the listener's inputComplete runs; any change
 * that leaves a box empty runs invalidContent.
 */
class VerifyCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface InputCompleteListener {
        fun inputComplete()
        fun invalidContent()
    }

    /**
     * Box i always shows character i of the field's text.
     */
    private val boxes = ArrayList<AppCompatTextView>()
    private val editText: AppCompatEditText
    private var inputCompleteListener: InputCompleteListener? = null

    /**
     * The digits typed so far.
     */
    val editContent: String
        get() = editText.text?.toString() ?: ""

    init {
        val density = resources.displayMetrics.density
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        for (i in 0 until CODE_LENGTH) {
            val box = AppCompatTextView(context).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                setTextColor(Color.parseColor("#333333"))
                background = GradientDrawable().apply {
                    cornerRadius = 4 * density
                    setStroke((1 * density).toInt(), Color.parseColor("#DDDDDD"))
                }
            }
            boxes.add(box)
            // Zero width with weight 1 gives each box an equal share of the row; every box except
            // the first gets an 8dp gap before it.
            row.addView(box, LinearLayout.LayoutParams(0, (48 * density).toInt(), 1f).apply {
                if (i > 0) marginStart = (8 * density).toInt()
            })
        }
        // The row is added before the field, so the field is drawn above the boxes and receives
        // the touches.
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText = AppCompatEditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            // LengthFilter keeps at most CODE_LENGTH characters, so pasting eight digits leaves
            // the first six and showCode never sees more characters than there are boxes.
            filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
            isCursorVisible = false
            // The field's own text and cursor stay invisible; the digits appear only in the boxes.
            setTextColor(Color.TRANSPARENT)
            setBackgroundColor(Color.TRANSPARENT)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    showCode(s?.toString() ?: "")
                }
            })
        }
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, (48 * density).toInt()))
    }

    /**
     * For "123", the first three boxes show 1, 2 and 3, the others are cleared, and invalidContent
     * runs.
     */
    private fun showCode(code: String) {
        boxes.forEachIndexed { index, box ->
            box.text = if (index < code.length) code[index].toString() else ""
        }
        // This runs on every change, so deleting a digit from a full code fires invalidContent,
        // and retyping it fires inputComplete again.
        if (code.length == CODE_LENGTH) {
            inputCompleteListener?.inputComplete()
        } else {
            inputCompleteListener?.invalidContent()
        }
    }

    fun setInputCompleteListener(inputCompleteListener: InputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener
    }

    /**
     * Empties every box; the listener hears invalidContent.
     */
    fun clearText() {
        // Setting empty text goes through the text watcher, so the boxes are cleared and the
        // listener is told.
        editText.setText("")
    }

    companion object {
        /**
         * This one value sets both the number of boxes and the length filter.
         */
        const val CODE_LENGTH = 6
    }
}
