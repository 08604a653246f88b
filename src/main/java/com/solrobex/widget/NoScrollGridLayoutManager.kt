/*
 * A GridLayoutManager that reports it cannot scroll in either direction, so RecyclerView does not
 * scroll its grid.
 */
package com.solrobex.widget

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class NoScrollGridLayoutManager(val context: Context, private val spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }
}
