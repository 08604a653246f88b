/*
 * Shows a full-screen dialog without a dim layer, holding a small action menu placed next to an
 * anchor whose screen coordinates arrive in mLocation, and reports which action was tapped. All
 * positioning and wiring happen once in init. show, hide and dismiss only forward to the Dialog,
 * so the menu's place is fixed for this instance.
 */
package com.solrobex.review.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrobex.R
import com.luck.picture.lib.tools.ScreenUtils

class ReviewMoreSelectDialog(mActivity: AppCompatActivity, mLocation : IntArray,onResult: (Dialog, Int) -> Unit) {
    lateinit var dialog: Dialog
    private val mActivity: AppCompatActivity
    fun show(){
        dialog.show()
    }

    fun hide(){
        dialog.hide()
    }

    fun dismiss(){
        dialog.dismiss()
    }

    init {
        this.mActivity = mActivity
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_review_more_select, null))
        val window: Window? = dialog.getWindow()
        window?.setGravity(Gravity.TOP)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT)
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val layoutParams = LinearLayoutCompat.LayoutParams(ScreenUtils
            .dip2px(mActivity,136f),WindowManager.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.TOP
        // Puts the menu below the anchor, with arrow1, when more than 150dp remains under its y
        // coordinate; otherwise it goes above, with arrow2. For example, at 3 px per dp on a
        // 2000px screen, y = 1700 leaves 300px, which is less than 450px, so topMargin = 1700 -
        // 456 - 75 = 1169.
        if((ScreenUtils.getScreenHeight(mActivity)) - (mLocation[1]) > ScreenUtils.dip2px(mActivity,150f)){
            dialog.findViewById<AppCompatImageView>(R.id.arrow1).visibility = View.VISIBLE
            dialog.findViewById<AppCompatImageView>(R.id.arrow2).visibility = View.GONE
            layoutParams.topMargin = mLocation[1]
        }else{
            dialog.findViewById<AppCompatImageView>(R.id.arrow2).visibility = View.VISIBLE
            dialog.findViewById<AppCompatImageView>(R.id.arrow1).visibility = View.GONE
            layoutParams.topMargin = mLocation[1] - ScreenUtils.dip2px(mActivity,152f) - ScreenUtils.dip2px(mActivity,25f)
        }
        // Right-aligns the 136dp-wide menu, leaving a 5dp gap at the right screen edge.
        layoutParams.leftMargin = ScreenUtils.getScreenWidth(mActivity)- ScreenUtils.dip2px(mActivity,141f)
        dialog.findViewById<ConstraintLayout>(R.id.moreSelectLL).layoutParams = layoutParams

        // Tapping moreLL closes the dialog. The three actions below leave it open and pass the
        // dialog to onResult with code 0 (details), 1 (pass) or 2 (refuse), so the caller decides
        // when to close it.
        dialog.findViewById<LinearLayoutCompat>(R.id.moreLL).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<LinearLayoutCompat>(R.id.seeDetailLL).setOnClickListener {
            onResult(dialog,0)
        }
        dialog.findViewById<LinearLayoutCompat>(R.id.passLL).setOnClickListener {
            onResult(dialog,1)
        }
        dialog.findViewById<LinearLayoutCompat>(R.id.refuseLL).setOnClickListener {
            onResult(dialog,2)
        }
    }
}
