package com.solrobex.widget.drag

import androidx.recyclerview.widget.ItemTouchHelper

/**
 * ItemTouchHelper over a DefaultItemTouchHelpCallback: rows can be dragged (long press, or
 * startDrag from a handle) and swiped, each as switched on here.
 */
class DefaultItemTouchHelper private constructor(private val callback: DefaultItemTouchHelpCallback) :
    ItemTouchHelper(callback) {

    constructor(onItemTouchCallbackListener: DefaultItemTouchHelpCallback.OnItemTouchCallbackListener) :
        this(DefaultItemTouchHelpCallback(onItemTouchCallbackListener))

    fun setDragEnable(canDrag: Boolean) {
        callback.isCanDrag = canDrag
    }

    fun setSwipeEnable(canSwipe: Boolean) {
        callback.isCanSwipe = canSwipe
    }
}
