/*
 * Shows a full-screen drop-down menu for choosing one of three AI feature types. It highlights the
 * type passed in and reports a different choice through a callback. The constructor builds the
 * PopupWindow once, and show may then be called repeatedly. Each call re-applies the highlight and
 * rebinds the three item listeners with that call's selectType and onResult. Every way of closing
 * the popup, whether an item tap or a tap on either outer view, ends in the onDismiss given at
 * construction.
 */
package com.solrobex.index.fragment.ai.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity

import com.solrobex.KrorainaApplication
import com.solrobex.R

import kotlinx.android.synthetic.main.layout_ai_type_choose.view.*

class AITypeChoosePopWindow(
    mActivity:AppCompatActivity,
    onDismiss: () -> Unit
) {

    lateinit var mActivity: AppCompatActivity
    lateinit var popupWindow : PopupWindow

    init {
        this.mActivity = mActivity

        val contentView = LayoutInflater.from(mActivity)
            .inflate(R.layout.layout_ai_type_choose, null, false)
        // The popup fills the parent and is not focusable; taps on the outer views are handled by
        // the otherView1 and otherView2 listeners below.
        popupWindow = PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false)
        popupWindow.animationStyle = R.anim.anim_pop
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))

        // Runs for every dismissal, so the owner hears of it whether or not a new type was chosen.
        popupWindow.setOnDismissListener {
            onDismiss()
        }

        contentView.findViewById<View>(R.id.otherView1).setOnClickListener { popupWindow.dismiss() }
        contentView.findViewById<View>(R.id.otherView2).setOnClickListener { popupWindow.dismiss() }

    }

    // types: 1007 dance, 1008 draw pics, 1009 translation
    fun show(
        v:View,
        selectType:Int,
        onResult: (result:Int) -> Unit,
    ){
        // Dance stays visible only when this key maps to exactly 1; a missing key or any other
        // value hides it. Nothing here sets it back to visible, so once hidden it stays hidden for
        // later show calls on this instance.
        val danceEnable = KrorainaApplication.moduleCompetenceEntry["oauth:dancing"]

        if(danceEnable == null || danceEnable != 1) {
            popupWindow.contentView.aiDanceTV.visibility = View.GONE
        }

        // Only the three known types reset and repaint the items, e.g. 1008 resets all three and
        // then paints aiDrawPicsTV blue with white text. Any other value leaves the look set by an
        // earlier show call.
        when(selectType){
            1007 -> {
                clearCheckedState()
                popupWindow.contentView.aiDanceTV.setBackgroundResource(R.drawable.bg_corner_blue)
                popupWindow.contentView.aiDanceTV.setTextColor(Color.WHITE)
            }
            1008 -> {
                clearCheckedState()
                popupWindow.contentView.aiDrawPicsTV.setBackgroundResource(R.drawable.bg_corner_blue)
                popupWindow.contentView.aiDrawPicsTV.setTextColor(Color.WHITE)
            }
            1009 -> {
                clearCheckedState()
                popupWindow.contentView.aiTranslationTV.setBackgroundResource(R.drawable.bg_corner_blue)
                popupWindow.contentView.aiTranslationTV.setTextColor(Color.WHITE)
            }
        }

        // Tapping the type that is already selected only dismisses the popup, without calling
        // onResult.
        popupWindow.contentView.aiDanceTV.setOnClickListener {
            if(selectType != 1007) onResult(1007)
            popupWindow.dismiss()
        }
        popupWindow.contentView.aiDrawPicsTV.setOnClickListener {
            if(selectType != 1008) onResult(1008)
            popupWindow.dismiss()
        }
        popupWindow.contentView.aiTranslationTV.setOnClickListener {
            if(selectType != 1009) onResult(1009)
            popupWindow.dismiss()
        }

        // Anchored directly below v with no offset.
        popupWindow.showAsDropDown(v, 0,0)
    }

    // Gives all three items the unselected look before one of them is highlighted.
    private fun clearCheckedState(){
        popupWindow.contentView.aiDanceTV.setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        popupWindow.contentView.aiDrawPicsTV.setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        popupWindow.contentView.aiTranslationTV.setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        popupWindow.contentView.aiDanceTV.setTextColor(Color.parseColor("#7D7AF7"))
        popupWindow.contentView.aiDrawPicsTV.setTextColor(Color.parseColor("#7D7AF7"))
        popupWindow.contentView.aiTranslationTV.setTextColor(Color.parseColor("#7D7AF7"))
    }
}
