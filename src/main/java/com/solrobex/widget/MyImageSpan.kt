/*
 * Centres an image span on the text line: getSize stretches the line's font metrics around the
 * text's middle, and draw places the image at that same middle.
 */
package com.solrobex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

/**
 * ImageSpan whose picture is centred on the text line instead of sitting on the baseline.
 */
class MyImageSpan(context: Context, resourceId: Int) : ImageSpan(context, resourceId) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontMetrics = paint.fontMetricsInt
            val fontHeight = fontMetrics.descent - fontMetrics.ascent
            // Example: ascent -20 and descent 6 give fontHeight 26 and center -7; a 30 px image
            // then sets ascent -22 and descent 8.
            val center = fontMetrics.ascent + fontHeight / 2
            fm.ascent = center - rect.height() / 2
            fm.top = fm.ascent
            fm.descent = center + rect.height() / 2
            fm.bottom = fm.descent
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        canvas.save()
        val fontMetrics = paint.fontMetricsInt
        // The baseline plus half of descent+ascent is the text's middle. With y 100 and the
        // metrics above that is 93, so the top of a 30 px image is at 78.
        val transY = y + (fontMetrics.descent + fontMetrics.ascent) / 2 - d.bounds.height() / 2
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
