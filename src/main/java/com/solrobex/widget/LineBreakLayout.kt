package com.solrobex.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Row of tag labels that wraps onto new lines when the width is used up (a FlowLayout of text
 * labels).
 */
class LineBreakLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {

    private val lables = ArrayList<String>()
    private var isClickLable = true

    /**
     * Shows lables. With reset true they replace the labels shown so far (a recycled row shows
     * only its own tags); with false they are added after them.
     */
    fun setLables(lables: List<String>, reset: Boolean) {
        if (reset) {
            this.lables.clear()
            removeAllViews()
        }
        this.lables.addAll(lables)
        lables.forEach { addView(createLableView(it)) }
    }

    /**
     * Whether a tap on a label selects it (toggles its selected state). Off, labels only show.
     */
    fun setClickLable(isClickLable: Boolean) {
        this.isClickLable = isClickLable
        for (i in 0 until childCount) {
            getChildAt(i).isClickable = isClickLable
        }
    }

    private fun createLableView(lable: String): AppCompatTextView {
        val density = resources.displayMetrics.density
        return AppCompatTextView(context).apply {
            text = lable
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.parseColor("#666666"))
            setPadding((8 * density).toInt(), (3 * density).toInt(), (8 * density).toInt(), (3 * density).toInt())
            background = GradientDrawable().apply {
                cornerRadius = 4 * density
                setColor(Color.parseColor("#F2F3F5"))
            }
            layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginEnd = (6 * density).toInt()
                topMargin = (6 * density).toInt()
            }
            setOnClickListener {
                if (isClickLable) it.isSelected = !it.isSelected
            }
            isClickable = isClickLable
        }
    }
}
