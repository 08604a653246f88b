/*
 * Draws the image through a rounded clip path, then strokes a border along the same outline. Radii
 * and border width are stored in pixels: layout attributes arrive as dimensions, while the setters
 * multiply dp values by the screen density.
 */
package com.solrobex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.solrobex.R

/**
 * ImageView with rounded corners and an optional border drawn along them. The setters take dp;
 * the layout may set app:niv_corner_radius, app:niv_border_width and app:niv_border_color.
 */
class NiceImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density
    private var topLeft = 0f
    private var topRight = 0f
    private var bottomRight = 0f
    private var bottomLeft = 0f
    private var borderWidth = 0f
    /**
     * The paint only strokes; its width is copied from borderWidth on each draw.
     */
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()
    private val rect = RectF()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.NiceImageView)
        val radius = array.getDimension(R.styleable.NiceImageView_niv_corner_radius, 0f)
        topLeft = radius
        topRight = radius
        bottomRight = radius
        bottomLeft = radius
        borderWidth = array.getDimension(R.styleable.NiceImageView_niv_border_width, 0f)
        // The colour is white when the attribute is absent; the width defaults to 0, and then no
        // border is drawn.
        borderPaint.color = array.getColor(R.styleable.NiceImageView_niv_border_color, Color.WHITE)
        array.recycle()
    }

    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth * density
        invalidate()
    }

    fun setCornerLeftRadius(radius: Int) {
        // For example, radius 8 on a density 2.0 screen stores 16 px for both left corners.
        topLeft = radius * density
        bottomLeft = radius * density
        invalidate()
    }

    fun setCornerRightRadius(radius: Int) {
        topRight = radius * density
        bottomRight = radius * density
        invalidate()
    }

    fun setCornerTopLeftRadius(radius: Int) {
        topLeft = radius * density
        invalidate()
    }

    fun setCornerTopRightRadius(radius: Int) {
        topRight = radius * density
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(
            rect,
            floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft),
            Path.Direction.CW
        )
        val save = canvas.save()
        // The clip covers only the image drawn by super.onDraw; because it is restored first, the
        // border is drawn without it.
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
        if (borderWidth > 0) {
            borderPaint.strokeWidth = borderWidth
            // A stroke straddles its path, so insetting by half the width keeps the whole border
            // inside the view; a width of 4 moves each edge in by 2 px.
            rect.inset(borderWidth / 2, borderWidth / 2)
            path.reset()
            path.addRoundRect(
                rect,
                floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft),
                Path.Direction.CW
            )
            canvas.drawPath(path, borderPaint)
        }
    }
}
