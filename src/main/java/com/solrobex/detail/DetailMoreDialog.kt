/*
 * Builds the bottom-sheet action menu for a post on the detail screen and decides which entries
 * appear from the activity's mData. Delete and cancel-schedule each open a confirming AlertDialog.
 * Only its positive button calls onResult, with true or false, and then closes both dialogs.
 * Withdraw-and-edit hands the post to WithdrawEditActivity, and the open entry fires a VIEW intent
 * on the permalink. All wiring happens in the constructor; show() only displays the result.
 */
package com.solrobex.detail

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R
import com.solrobex.release.WithdrawEditActivity
import com.solrobex.utils.getCurrOauthTypeName

/**
 * 帖子详情的更多操作. onResult(true): 确认删除; onResult(false): 确认取消定时发布
 */
class DetailMoreDialog(mActivity: DetailActivity, type: Int, onResult: (isDelete: Boolean) -> Unit) {
    /**
     * Assigned first thing in init, so every listener wired below can read it.
     */
    lateinit var dialog: Dialog

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        val view = View.inflate(mActivity, R.layout.dialog_detail_more, null)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        // The window is nullable, so each window call is skipped when there is none, and the sheet
        // then keeps the theme's default placement and size.
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.main_menu_animStyle)
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val data = mActivity.mData
        // A null platform is passed as an empty string, so the name lookup always gets a non-null
        // argument.
        val typeName = getCurrOauthTypeName(mActivity, data.socialPlatform ?: "")
        val openAppView = dialog.findViewById<AppCompatTextView>(R.id.openAppView)
        // The string resource holds a placeholder that String.format fills with the platform name,
        // and the delete prompt below does the same.
        openAppView.text = String.format(mActivity.getString(R.string.post_in_platform_open), typeName)
        // 已发到平台的帖子才能在平台打开
        openAppView.visibility = if (data.permalink.isNullOrEmpty()) View.GONE else View.VISIBLE
        // 定时中的帖子可以取消发布
        dialog.findViewById<AppCompatTextView>(R.id.cancelPushView).visibility =
            if (data.pushType == "schedule" && data.enableSchedule == true) View.VISIBLE else View.GONE
        // Shown only when the post is editable and has not been deleted on the platform; both
        // flags must hold.
        dialog.findViewById<AppCompatTextView>(R.id.withdrawAndEditView).visibility =
            if (data.enableEdite && !data.platformDeleted) View.VISIBLE else View.GONE
        // This entry is always hidden, whatever the post data says.
        dialog.findViewById<AppCompatTextView>(R.id.editView).visibility = View.GONE
        // A post already deleted on the platform cannot be deleted again from here, so the entry
        // is hidden.
        dialog.findViewById<AppCompatTextView>(R.id.deleteView).visibility =
            if (data.platformDeleted) View.GONE else View.VISIBLE

        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.deleteView).setOnClickListener {
            AlertDialog.Builder(mActivity)
                .setMessage(String.format(mActivity.getString(R.string.delete_post_hint), typeName))
                .setPositiveButton(mActivity.getString(R.string.define)) { alert, _ ->
                    onResult(true)
                    // onResult runs before either dialog is dismissed, so the caller's work starts
                    // while the menu is still open.
                    alert.dismiss()
                    // The qualified name targets this class's dialog property, the sheet that the
                    // confirm box was opened over.
                    this@DetailMoreDialog.dialog.dismiss()
                }
                .setNegativeButton(mActivity.getString(R.string.cancel)) { alert, _ ->
                    alert.dismiss()
                }.create().show()
        }
        // This confirm box has no platform name in its message, unlike the delete prompt.
        dialog.findViewById<AppCompatTextView>(R.id.cancelPushView).setOnClickListener {
            AlertDialog.Builder(mActivity)
                .setMessage(mActivity.getString(R.string.cancel_post))
                .setPositiveButton(mActivity.getString(R.string.define)) { alert, _ ->
                    onResult(false)
                    alert.dismiss()
                    this@DetailMoreDialog.dialog.dismiss()
                }
                .setNegativeButton(mActivity.getString(R.string.cancel)) { alert, _ ->
                    alert.dismiss()
                }.create().show()
        }
        // The sheet closes before the new screen starts, and the whole post object travels as the
        // "postData" extra.
        dialog.findViewById<AppCompatTextView>(R.id.withdrawAndEditView).setOnClickListener {
            dialog.dismiss()
            mActivity.startActivity(Intent(mActivity, WithdrawEditActivity::class.java).putExtra("postData", data))
        }
        // Reachable only when the permalink is non-empty, because the view is hidden otherwise;
        // the sheet stays open after the intent fires.
        openAppView.setOnClickListener {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(data.permalink)
            mActivity.startActivity(intent)
        }
    }

    fun show() {
        dialog.show()
    }
}
