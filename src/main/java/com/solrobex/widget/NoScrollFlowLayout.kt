package com.solrobex.widget

import android.content.Context
import android.util.AttributeSet

/**
 * FlowLayout filled with addView directly. It always takes the height of all its rows, so it can
 * sit in a scrolling parent without scrolling itself.
 */
class NoScrollFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    }
}
