/*
 * Shows a bottom-anchored dialog with delete and cancel options for a single comment. The dialog
 * and its click listeners are built once in init. Each call to show records the comment id and
 * list position, so the delete listener passes the most recent pair to onDelete and then
 * dismisses.
 */
package com.solrobex.live.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R

class LiveDetailCommentMoreDialog(
    mActivity: AppCompatActivity,
    onDelete: (String,Int) -> Unit,
) {

    private var dialog: Dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)

    private var commentId = ""

    /**
     * Stays -1 until show is called; the delete row can only be tapped after show has stored real
     * values.
     */
    private var position = -1

    init {
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_live_comment_more, null))
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.main_menu_animStyle)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.deleteView).setOnClickListener {
            onDelete.let { it(commentId,position) }
            dialog.dismiss()
        }
    }

    fun show(commentId: String, position: Int) {
        this.commentId = commentId
        this.position = position
        dialog.show()
    }

}
