package com.solrobex.widget

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Link handling for MoreHtmlSpannableTextView. A tap on a link (a ClickableSpan such as "更多"
 * or an HTML link) runs that link and sets the view's linkHit, so the same tap does not also run
 * the view's own click listener.
 *
 * getInstance(): taps outside links go to the text view itself.
 * getInstancePassingTapsToParent(): taps outside links go to the view that holds the text view
 * (e.g. the list row), as if the text were not there.
 */
class MoreHtmlSpannableCustomLinkMovementMethod {

    fun getInstance(): MovementMethod = LinkOnlyMovementMethod(false)

    fun getInstancePassingTapsToParent(): MovementMethod = LinkOnlyMovementMethod(true)

    private class LinkOnlyMovementMethod(private val passToParent: Boolean) : LinkMovementMethod() {

        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return super.onTouchEvent(widget, buffer, event)
            }
            val link = linkAt(widget, buffer, event)
            if (link != null) {
                if (action == MotionEvent.ACTION_UP) {
                    (widget as? MoreHtmlSpannableTextView)?.linkHit = true
                    link.onClick(widget)
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link))
                }
                return true
            }
            Selection.removeSelection(buffer)
            if (passToParent && action == MotionEvent.ACTION_UP) {
                (widget.parent as? View)?.performClick()
                return true
            }
            return false
        }

        private fun linkAt(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
            val layout = widget.layout ?: return null
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val line = layout.getLineForVertical(y)
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())
            return buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
        }
    }
}
