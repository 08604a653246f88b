/*
 * Shows a centered dialog listing the daily free AI quotas for drawing pictures and for dancing.
 * The constructor builds the dialog once, wires the get-now button and registers the caller's
 * dismiss callback. Each call to show then fills both quota texts and displays the dialog.
 */
package com.solrobex.index.fragment.ai.dialog

import android.app.Dialog
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R
import com.solrobex.api.AiFreeQuotaInfo

class GetAiDailyFreeQuotaDialog(mActivity: AppCompatActivity,onDismiss:(()->Unit)) {
    
    private lateinit var dialog:Dialog
    
    init {
        
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        val dialogView = View.inflate(mActivity, R.layout.dialog_get_ai_daily_free_quota,null)
        dialog.setContentView(dialogView)
        val dm = DisplayMetrics()
        mActivity.windowManager.defaultDisplay.getMetrics(dm)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        // The width is 70% of the screen width, so a 1080 px wide display gives a 756 px dialog.
        // The height wraps its content.
        window?.setLayout(((dm.widthPixels * 0.7).toInt()), ViewGroup.LayoutParams.WRAP_CONTENT)
        
        dialog.findViewById<AppCompatTextView>(R.id.getNowTV).setOnClickListener {
            dialog.dismiss()
        }

        // onDismiss runs on every dismissal, including the get-now tap above.
        dialog.setOnDismissListener { onDismiss() }
        
        
    }
    
    fun show(quota: AiFreeQuotaInfo) {
        
        val drawPicsStr = String.format(dialog.context.getString(R.string.ai_draw_pics_quota),quota.aiFreeQuota.maximumQuota)
        val drawPicsSP = SpannableString(drawPicsStr)
        val danceStr = String.format(dialog.context.getString(R.string.ai_dance_quota),quota.dancingQuota.maximumQuota)
        val danceSP = SpannableString(danceStr)
        
        val relativeSizeSpan = RelativeSizeSpan(1.6f)
        // Enlarges the text from index 5 up to, but not including, the last character. For a
        // 12-character string, that is indices 5 to 10. The same span instance is also applied to
        // the dance text.
        drawPicsSP.setSpan(relativeSizeSpan, 5, drawPicsSP.length - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        danceSP.setSpan(relativeSizeSpan, 5, danceSP.length - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        
        dialog.findViewById<AppCompatTextView>(R.id.drawPicsQuotaTV).text = drawPicsSP
        dialog.findViewById<AppCompatTextView>(R.id.danceQuotaTV).text = danceSP
        
        dialog.show()
    }
    
    
    
    
}
