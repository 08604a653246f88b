/*
 * Answers a delete request by opening a second confirmation dialog. Its confirm action is bound to
 * the adapter and the given position, and its right button is red and labelled with the delete
 * string.
 */
package com.solrobex.index.fragment.moment.adapter

import android.graphics.Color

import com.solrobex.R
import com.solrobex.index.fragment.mine.dialog.SubjectPostListDeleteDialog
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog

//删除动态前弹出二次确认弹窗
class MomentDeleteTopicListener (private val dialog : SubjectPostListDeleteDialog, private val adapter: MomentAdapter) : SubjectPostListDeleteDialog.DeletePushByTopicListener {
    override fun onDelete(topicId: String, position: Int) {
        // The position is captured now. On confirm, the item is read from the adapter data at that
        // same index.
        val deleteItemDialog = DeleteItemDialog(dialog.mActivity, MomentDeleteConfirmAction(adapter,position))
        deleteItemDialog.setContentShow("确认删除此条动态吗？")
        deleteItemDialog.setRightButtonColor(Color.RED)
        deleteItemDialog.setRightButtonShow(dialog.mActivity.getString(R.string.delete))
        deleteItemDialog.show()
    }
}
