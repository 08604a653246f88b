/*
 * Closes the adapter's delete dialog, then hands the item at position, together with position, to
 * onDelete.
 */
package com.solrobex.index.fragment.moment.adapter

internal class MomentDeleteConfirmAction (private val adapter: MomentAdapter,private val position : Int) : () -> Unit {
    override fun invoke() {
        adapter.mSubjectPostListDeleteDialog.dismiss()
        adapter.onDelete.invoke(adapter.mData[position], position)
    }
}
