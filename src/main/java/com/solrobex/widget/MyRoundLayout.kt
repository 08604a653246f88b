/*
 * Clips a RelativeLayout's children to a rounded rectangle built from four per-corner radii in
 * pixels. The setters change the radii and request a redraw. dispatchDraw rebuilds the path from
 * the current size on every draw, so it follows size changes.
 */
package com.solrobex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * RelativeLayout that clips its content to rounded corners. Each setter rounds the named
 * corner(s) with the given radius in pixels; the other corners keep their radius.
 */
class MyRoundLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var topLeft = 0f
    private var topRight = 0f
    private var bottomRight = 0f
    private var bottomLeft = 0f
    private val clipPath = Path()
    private val rect = RectF()

    init {
        // Clears the flag that lets a ViewGroup skip its own drawing.
        setWillNotDraw(false)
    }

    fun setLeftDiagonal(radius: Int) {
        topLeft = radius.toFloat()
        bottomLeft = radius.toFloat()
        invalidate()
    }

    fun setRightDiagonal(radius: Int) {
        topRight = radius.toFloat()
        bottomRight = radius.toFloat()
        invalidate()
    }

    fun setDrawTopLeft(radius: Int) {
        topLeft = radius.toFloat()
        invalidate()
    }

    fun setDrawTopRight(radius: Int) {
        topRight = radius.toFloat()
        invalidate()
    }

    fun setDrawBottomLeft(radius: Int) {
        bottomLeft = radius.toFloat()
        invalidate()
    }

    fun setDrawBottomRight(radius: Int) {
        bottomRight = radius.toFloat()
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // With all radii zero no clip is set, and the children draw as in a plain RelativeLayout.
        if (topLeft == 0f && topRight == 0f && bottomRight == 0f && bottomLeft == 0f) {
            super.dispatchDraw(canvas)
            return
        }
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        // The array holds an x and a y radius for each corner, in the order top-left, top-right,
        // bottom-right, bottom-left; the rectangle covers the whole view, padding included.
        clipPath.addRoundRect(
            rect,
            floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft),
            Path.Direction.CW
        )
        // Restoring to the saved count keeps the clip from outlasting the children's drawing.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
