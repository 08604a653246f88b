package com.solrobex.widget.captcha

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import kotlin.random.Random

/**
 * Slide-puzzle picture: a square is cut out of the picture at a random place (drawn dark) and the
 * cut piece sits at the left edge on the same height. setUnitMoveDistance moves the piece to the
 * right; testPuzzle tells the listener whether it now covers the hole (within a sixth of its
 * size). reSet cuts a new hole and puts the piece back.
 */
class ImageAuthenticationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface onPuzzleListener {
        fun onSuccess()
        fun onFail()
    }

    private var puzzleListener: onPuzzleListener? = null
    private var moveDistance = 0f
    private var targetX = -1f
    private var targetY = -1f
    private var picture: Bitmap? = null
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(160, 0, 0, 0) }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * context.resources.displayMetrics.density
    }
    private val srcRect = Rect()
    private val dstRect = RectF()

    private val pieceSize: Float
        get() = minOf(width, height) / 4f

    fun setPuzzleListener(listener: onPuzzleListener) {
        puzzleListener = listener
    }

    /**
     * How far the piece moves for one step of a slider whose maximum is max, so that the slider's
     * end puts the piece at the right edge.
     */
    fun getAverageDistance(max: Int): Float {
        if (max <= 0) return 0f
        return (width - pieceSize) / max
    }

    fun setUnitMoveDistance(distance: Float) {
        moveDistance = distance.coerceIn(0f, maxOf(0f, width - pieceSize))
        invalidate()
    }

    fun testPuzzle() {
        if (abs(moveDistance - targetX) <= pieceSize / 6) {
            puzzleListener?.onSuccess()
        } else {
            puzzleListener?.onFail()
        }
    }

    fun reSet() {
        targetX = -1f
        moveDistance = 0f
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        picture = null
        targetX = -1f
    }

    override fun setImageDrawable(drawable: Drawable?) {
        picture = null
        super.setImageDrawable(drawable)
    }

    override fun setImageURI(uri: Uri?) {
        picture = null
        super.setImageURI(uri)
    }

    override fun onDraw(canvas: Canvas) {
        if (width == 0 || height == 0) return
        val size = pieceSize
        val bitmap = picture ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            val pictureCanvas = Canvas(it)
            if (drawable == null) {
                pictureCanvas.drawPaint(Paint().apply {
                    shader = LinearGradient(0f, 0f, width.toFloat(), height.toFloat(),
                        Color.parseColor("#8EC5FC"), Color.parseColor("#E0C3FC"), Shader.TileMode.CLAMP)
                })
            }
            super.onDraw(pictureCanvas)
            picture = it
        }
        if (targetX < 0) {
            targetX = size + Random.nextFloat() * (width - 2 * size)
            targetY = Random.nextFloat() * (height - size)
        }
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.drawRect(targetX, targetY, targetX + size, targetY + size, holePaint)
        srcRect.set(targetX.toInt(), targetY.toInt(), (targetX + size).toInt(), (targetY + size).toInt())
        dstRect.set(moveDistance, targetY, moveDistance + size, targetY + size)
        canvas.drawBitmap(bitmap, srcRect, dstRect, null)
        canvas.drawRect(dstRect, borderPaint)
    }
}
