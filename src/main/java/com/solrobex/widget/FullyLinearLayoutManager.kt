package com.solrobex.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical LinearLayoutManager for a list shown at its full height. With a wrap_content
 * RecyclerView the auto-measure pass lays out every item, so the list takes the height of all of
 * them.
 */
class FullyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }
}
