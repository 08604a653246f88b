package com.solrobex.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.solrobex.index.IndexActivity
import kotlin.math.abs

/**
 * Lets a floating button be dragged up and down by the finger within a container. On release it
 * slides back to the right edge (15dp from it, for a 60dp button) in the given time, and its top is
 * kept in IndexActivity.fastReviewTop so the page puts it there again. A touch that does not move
 * stays a click.
 */
object DragViewUtil {

    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun registerDragAction(view: View, duration: Long, container: View, activity: Activity, maxHeight: Int) {
        val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
        val density = activity.resources.displayMetrics.density
        var downRawX = 0f
        var downRawY = 0f
        var downTranslationX = 0f
        var downTranslationY = 0f
        var isDragging = false
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate().cancel()
                    downRawX = event.rawX
                    downRawY = event.rawY
                    downTranslationX = v.translationX
                    downTranslationY = v.translationY
                    isDragging = false
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!isDragging && (abs(event.rawX - downRawX) > touchSlop || abs(event.rawY - downRawY) > touchSlop)) {
                        isDragging = true
                        v.isPressed = false
                        v.cancelLongPress()
                    }
                    if (isDragging) {
                        val bottomLimit = (if (maxHeight > 0) maxHeight else container.height) - v.height
                        v.translationX = (downTranslationX + event.rawX - downRawX)
                            .coerceIn(-v.left.toFloat(), (container.width - v.right).toFloat())
                        v.translationY = (downTranslationY + event.rawY - downRawY)
                            .coerceIn(-v.top.toFloat(), (bottomLimit - v.top).toFloat())
                    }
                    isDragging
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isDragging) {
                        isDragging = false
                        val targetLeft = activity.resources.displayMetrics.widthPixels - 75 * density
                        v.animate().translationX(targetLeft - v.left).setDuration(duration).start()
                        IndexActivity.fastReviewTop = (v.top + v.translationY).toInt()
                        true
                    } else {
                        false
                    }
                }
                else -> isDragging
            }
        }
    }
}
