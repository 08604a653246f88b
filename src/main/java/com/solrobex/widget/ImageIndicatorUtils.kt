package com.solrobex.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.R

/**
 * Moves the picture indicator (a row of item_indicator_layout dots) to the page being shown.
 */
object ImageIndicatorUtils {

    /**
     * Marks the dot at position as the selected one (its selectLayout shows, the others' hide)
     * and scrolls the row so that dot comes to the middle.
     */
    @JvmStatic
    fun smoothAutomaticMoveTo(position: Int, recyclerView: RecyclerView) {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            child.findViewById<View>(R.id.selectLayout)?.visibility =
                if (recyclerView.getChildAdapterPosition(child) == position) View.VISIBLE else View.GONE
        }
        recyclerView.smoothScrollToPosition(position)
    }
}
