/*
 * Shows a bottom sheet with three rows and reports the tapped row as 1, 2 or 3 through onClick
 * before closing. show marks the current choice by hiding all three check icons and then revealing
 * the one for the given value, so a value outside 1 to 3 leaves none checked. The dialog is built
 * once in the constructor and can be shown repeatedly.
 */
package com.solrobex.release.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat

import com.solrobex.R

class TikTokWhoCanWatchDialog(
    mActivity: AppCompatActivity,
    onClick: (whoCanWatch: Int) -> Unit
) {
    lateinit var dialog: Dialog
    var isLiveDetail = false

    init {
        isLiveDetail = true
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        dialog.setContentView(
            View.inflate(
                mActivity,
                R.layout.dialog_tiktok_setting,
                null
            )
        )

        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Starts with no row checked until show supplies a choice.
        clearCheckView()
        dialog.findViewById<LinearLayoutCompat>(R.id.view01)
            .setOnClickListener {
                // The check icons are not changed on tap; the caller gets the value and passes it
                // back on the next show.
                onClick(1)
                dialog.dismiss()
            }
        dialog.findViewById<LinearLayoutCompat>(R.id.view02).setOnClickListener {
            onClick(2)
            dialog.dismiss()
        }
        dialog.findViewById<LinearLayoutCompat>(R.id.view03)
            .setOnClickListener {
                onClick(3)
                dialog.dismiss()
            }
    }

    private fun clearCheckView() {
        dialog.findViewById<AppCompatImageView>(R.id.checkView01).visibility = View.INVISIBLE
        dialog.findViewById<AppCompatImageView>(R.id.checkView02).visibility = View.INVISIBLE
        dialog.findViewById<AppCompatImageView>(R.id.checkView03).visibility = View.INVISIBLE
    }

    fun show(chooseWhoCanWatchType: Int) {
        // Clearing first ensures at most one check icon is visible, even when the choice changes
        // between calls.
        clearCheckView()
        when (chooseWhoCanWatchType) {
            1 -> dialog.findViewById<AppCompatImageView>(R.id.checkView01).visibility = View.VISIBLE
            2 -> dialog.findViewById<AppCompatImageView>(R.id.checkView02).visibility = View.VISIBLE
            3 -> dialog.findViewById<AppCompatImageView>(R.id.checkView03).visibility = View.VISIBLE

        }
        // The isShowing guard lets show be called while the dialog is open just to move the check
        // mark.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

}
