/*
 * Shows a dropdown panel with the logged-in user's remaining AI quotas, filled from two service
 * requests sent together. The constructor builds the popup once. Each show call toggles it: an
 * open panel is dismissed; a closed one sends both requests and is anchored under the given view.
 * The result callback tells the two response types apart. The free-quota entity fills the drawing
 * and dancing text lines. The balance entry, filtered to AIGC_DRAWING packages, fills an extra
 * list. showAsDropDown runs right after sendRequest is called, so the callback writes into the
 * same contentView that is shown.
 */
package com.solrobex.index.fragment.ai.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import com.solrobex.R
import com.solrobex.api.AiFreeQuotaEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.PackageQuota
import com.solrobex.api.UserSummaryBalanceEntry
import com.solrobex.constant.isLogin
import com.solrobex.index.fragment.ai.drawpics.adapter.AiQuotaAdapter
import com.solrobex.index.fragment.ai.drawpics.home.mine.MineHomeActivity

@SuppressLint("InflateParams")
class AiQuotaPopWindow(mActivity: MineHomeActivity) {
    lateinit var popupWindow: PopupWindow
    lateinit var mActivity: MineHomeActivity

    init {
        this.mActivity = mActivity
        // Passing 0, 0 drops the activity's pending transition animation.
        mActivity.overridePendingTransition(0, 0)
        val contentView: View = LayoutInflater.from(mActivity).inflate(
            R.layout.pop_ai_image_quota,
            null, false
        )

        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        // A background drawable, here transparent, is set together with isOutsideTouchable so that
        // a touch outside the panel dismisses it.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        // 设置允许在外点击消失
        popupWindow.isOutsideTouchable = true
        // Tapping the fl container also closes the panel.
        contentView.findViewById<LinearLayoutCompat>(R.id.fl).setOnClickListener {
            popupWindow.dismiss()
        }
    }

    fun show(v: View) {
        // When the user is not logged in, nothing is requested or shown.
        if (!isLogin()) {
            return
        }
        // A focusable popup receives key input, so the back key closes it while it is open.
        popupWindow.isFocusable = true
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        } else {
            (mActivity).sendRequest(false, {
                if (it is AiFreeQuotaEntity) {
                    // Quota text is written only when code is 200 and succ is true; otherwise the
                    // text from the previous show stays.
                    if (it.code == 200 && it.succ) {
                        // Each string resource is a format pattern that takes the quota value.
                        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.drawTV).text = String.format(mActivity.getString(R.string.ai_draw_pics_quota), it.data.aiFreeQuota.quota)
                        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.danceTV).text = String.format(mActivity.getString(R.string.ai_dance_quota), it.data.dancingQuota.quota)
                    }
                }
                if (it is UserSummaryBalanceEntry) {
                    if (it.succ && it.data != null) {
                        val taskList = arrayListOf<PackageQuota>()
                        // Only entries named AIGC_DRAWING are kept; for example, one such entry
                        // among three yields a one-item list.
                        it.data.balanceList.forEach { task ->
                            if (task.name == "AIGC_DRAWING") {
                                taskList.add(task)
                            }
                        }
                        // These views are only ever made visible here, never hidden, so an empty
                        // result leaves the visibility they already had. The layout manager and
                        // adapter are replaced on each successful response.
                        if (taskList.size > 0) {
                            popupWindow.contentView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.textTV).visibility = View.VISIBLE
                            popupWindow.contentView.findViewById<RecyclerView>(R.id.quotaRV).visibility = View.VISIBLE
                            popupWindow.contentView.findViewById<RecyclerView>(R.id.quotaRV).layoutManager = LinearLayoutManager(mActivity)
                            popupWindow.contentView.findViewById<RecyclerView>(R.id.quotaRV).adapter = AiQuotaAdapter(taskList)
                        }
                    }
                }
            }, {}, {},
                (mActivity).getRequestInstance().create(KrorainaService::class.java).getAiFreeQuota(),
                (mActivity).getRequestInstance().create(KrorainaService::class.java).aiSummaryBalance()
            )
            popupWindow.showAsDropDown(v)
        }
    }
}
