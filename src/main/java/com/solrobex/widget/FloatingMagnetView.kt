/*
 * Drag handling lives in this view's own touch methods. onInterceptTouchEvent and onTouchEvent
 * share the down position, the start translation and isDragging: a move past the touch slop turns
 * the gesture into a drag that shifts translation within the parent, and release animates to a
 * side edge. Gestures that never pass the slop go to FrameLayout untouched.
 */
package com.solrobex.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Floating button that the finger can drag anywhere within its parent; on release it slides to
 * the nearer side edge and stays there ("magnet"). A touch that does not move is a plain click.
 */
class FloatingMagnetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var downTranslationX = 0f
    private var downTranslationY = 0f
    private var isDragging = false

    init {
        // A clickable view consumes ACTION_DOWN, so it keeps getting the rest of the gesture even
        // without a click listener.
        isClickable = true
    }

    /**
     * Lets a drag start even when the finger went down on a child; once this returns true, the
     * child is cancelled and later events go to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startTouch(ev)
            MotionEvent.ACTION_MOVE -> if (!isDragging && movedBeyondSlop(ev)) isDragging = true
        }
        return isDragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startTouch(event)
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging && movedBeyondSlop(event)) isDragging = true
                if (isDragging) moveTo(event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    moveToEdge()
                    // A copy turned into ACTION_CANCEL clears the pressed state in FrameLayout, so
                    // a drag does not end as a click.
                    val cancel = MotionEvent.obtain(event)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                    return true
                }
            }
        }
        // Moves below the slop and a plain release reach FrameLayout, which keeps normal click
        // behaviour.
        return super.onTouchEvent(event)
    }

    private fun startTouch(event: MotionEvent) {
        downRawX = event.rawX
        downRawY = event.rawY
        downTranslationX = translationX
        downTranslationY = translationY
        isDragging = false
        // Stops an edge slide still running so it does not fight the finger.
        animate().cancel()
    }

    private fun movedBeyondSlop(event: MotionEvent): Boolean =
        abs(event.rawX - downRawX) > touchSlop || abs(event.rawY - downRawY) > touchSlop

    private fun moveTo(event: MotionEvent) {
        // Without a View parent there are no bounds, so nothing moves.
        val parentView = parent as? View ?: return
        val newX = downTranslationX + event.rawX - downRawX
        val newY = downTranslationY + event.rawY - downRawY
        // Keeps the view inside the parent: left 100, right 160 and parent width 1080 limit
        // translationX to -100..920.
        translationX = newX.coerceIn(-left.toFloat(), (parentView.width - right).toFloat())
        translationY = newY.coerceIn(-top.toFloat(), (parentView.height - bottom).toFloat())
    }

    private fun moveToEdge() {
        val parentView = parent as? View ?: return
        val centerX = left + translationX + width / 2f
        // Picks the nearer side by the view's centre: in a 1080px parent, a centre at 400 snaps to
        // the left edge.
        val targetX = if (centerX < parentView.width / 2f) -left.toFloat() else (parentView.width - right).toFloat()
        animate().translationX(targetX).setDuration(200).start()
    }
}
