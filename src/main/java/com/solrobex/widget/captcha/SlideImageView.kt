package com.solrobex.widget.captcha

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Picture of the slide captcha; setReDraw draws it anew.
 */
class SlideImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setReDraw() {
        invalidate()
    }
}
