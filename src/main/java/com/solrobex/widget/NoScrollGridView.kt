package com.solrobex.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * GridView that takes the full height of all its rows, so it can sit inside a scrolling parent
 * and never scrolls by itself.
 */
class NoScrollGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        )
    }
}
