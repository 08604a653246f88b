package com.solrobex.widget.gifEmoji

/**
 * Told when an animated (GIF) emoji drawable has a new frame, so the text showing it redraws.
 */
interface RefreshListener {
    fun onRefresh()
}
