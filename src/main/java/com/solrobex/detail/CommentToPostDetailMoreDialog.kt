/*
 * Builds a bottom sheet of actions for a post detail screen, with rows to open the post in its
 * platform, delete it, or cancel. Everything is wired once in init, and show only displays the
 * already built Dialog. Delete goes through a confirmation AlertDialog whose positive button calls
 * onDelete and closes both dialogs. Open launches a VIEW intent on the presenter's permalinkUrl,
 * so the system picks the app that handles that link.
 */
package com.solrobex.detail

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.R
import com.solrobex.utils.getCurrOauthTypeName

class CommentToPostDetailMoreDialog(mActivity: CommentToPostDetailActivity, enableDelete: Boolean = true, onDelete: (enableDelete: Boolean) -> Unit) {
    /**
     * Assigned in init, so it is always set once the constructor returns.
     */
    lateinit var dialog: Dialog

    init {
        // The theme and the bottom gravity with full width make the dialog sit as a sheet along
        // the bottom edge.
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        val view = View.inflate(mActivity, R.layout.dialog_detail_more, null)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.main_menu_animStyle) // 添加动画
        // Full-width sheet, height fitted to its items.
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


        val openAppView = dialog.findViewById<AppCompatTextView>(R.id.openAppView)
        var text = mActivity.getString(R.string.post_in_platform_open)
        // Maps the activity's platformType to a display name that fills the format placeholder in
        // the open-in-platform string.
        val typeName = getCurrOauthTypeName(mActivity, mActivity.platformType)
        text = String.format(text, typeName)
        openAppView.text = text
        dialog.findViewById<AppCompatTextView>(R.id.withdrawAndEditView).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.cancelPushView).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.editView).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.deleteView).visibility = View.VISIBLE
        dialog.findViewById<AppCompatTextView>(R.id.openAppView).visibility = View.VISIBLE

        // This decides the delete row's final visibility, overriding the VISIBLE set just above.
        if (enableDelete) {
            dialog.findViewById<AppCompatTextView>(R.id.deleteView).visibility = View.VISIBLE
        } else {
            dialog.findViewById<AppCompatTextView>(R.id.deleteView).visibility = View.GONE
        }

        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.deleteView).setOnClickListener {
            // Only the confirmation path can call onDelete, and it always passes true.
            if (enableDelete) {
                AlertDialog.Builder(mActivity)
                    .setMessage(String.format(mActivity.getString(R.string.delete_post_hint),getCurrOauthTypeName(mActivity,mActivity.platformType)))
                    .setPositiveButton(mActivity.getString(R.string.define)) { dialog, _ ->
                        onDelete(true)
                        dialog.dismiss()
                        // The qualified this is needed because the lambda's own dialog parameter
                        // shadows the field; it closes the sheet after the confirmation.
                        this@CommentToPostDetailMoreDialog.dialog.dismiss()
                    }
                    .setNegativeButton(mActivity.getString(R.string.cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }.create().show()
            }
        }
        dialog.findViewById<AppCompatTextView>(R.id.openAppView).setOnClickListener {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            // The permalink is turned into text and parsed into a Uri.
            intent.data = Uri.parse(mActivity.mPresenter.permalinkUrl.toString())
            mActivity.startActivity(intent)
        }

    }

    fun show() {
        dialog.show()
    }
}
