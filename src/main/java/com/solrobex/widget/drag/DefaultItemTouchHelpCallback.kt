package com.solrobex.widget.drag

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * ItemTouchHelper callback that hands drag and swipe of list rows to an
 * OnItemTouchCallbackListener. Rows move up and down in a vertical list (every way in a grid) and
 * swipe sideways; each can be switched off.
 */
class DefaultItemTouchHelpCallback(private val onItemTouchCallbackListener: OnItemTouchCallbackListener) :
    ItemTouchHelper.Callback() {

    interface OnItemTouchCallbackListener {
        /**
         * The row at adapterPosition was swiped away.
         */
        fun onSwiped(adapterPosition: Int)

        /**
         * The dragged row at srcPosition passes targetPosition; true if the data moved with it.
         */
        fun onMove(srcPosition: Int, targetPosition: Int): Boolean

        fun onBeginMove(srcPosition: Int)

        fun onEndMove(viewHolder: RecyclerView.ViewHolder)
    }

    var isCanDrag = false
    var isCanSwipe = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val layoutManager = recyclerView.layoutManager
        return if (layoutManager is GridLayoutManager) {
            makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
            )
        } else if (layoutManager is LinearLayoutManager && layoutManager.orientation == LinearLayoutManager.HORIZONTAL) {
            makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, ItemTouchHelper.UP or ItemTouchHelper.DOWN)
        } else {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return onItemTouchCallbackListener.onMove(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onItemTouchCallbackListener.onSwiped(viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            onItemTouchCallbackListener.onBeginMove(viewHolder.adapterPosition)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        onItemTouchCallbackListener.onEndMove(viewHolder)
    }

    override fun isLongPressDragEnabled(): Boolean = isCanDrag

    override fun isItemViewSwipeEnabled(): Boolean = isCanSwipe
}
