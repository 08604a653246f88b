/*
 * Full-width drop-down popup that lists accounts in a two-column grid and marks the one whose id
 * matches the selected id. show stores that id first, because the inner adapter reads it from the
 * enclosing dialog while binding rows, then installs a fresh adapter and anchors the popup.
 * Tapping a row hands the tagged OauthUserInfo to onResult without closing the popup; closing goes
 * through dismiss, an outside touch or the background view.
 */
package com.solrobex.chart.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.OauthUserInfo
import com.solrobex.utils.setOauthSource
import com.solrobex.widget.MaxHeightRecyclerView

/**
 * 选择平台
 */
class OauthPlatformListDialog(var mActivity: AppCompatActivity, onDismiss: () -> Unit) {
    var popupWindow: PopupWindow
    private var checkId = ""

    init {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.pop_team, null, false)
        popupWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false)
        popupWindow.animationStyle = R.anim.anim_pop
        //透明
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener {
            onDismiss.invoke()
        }
        // The shared layout is forced into list mode, with data shown and the empty text and
        // buttons hidden, even when the list passed to show is empty.
        popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility = View.VISIBLE
        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(mActivity, 2)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility = View.GONE
        popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.buttonLayout).visibility = View.GONE
        // A tap on the background view closes the popup like an outside touch.
        popupWindow.contentView.findViewById<View>(R.id.bgView).setOnClickListener { popupWindow.dismiss() }
    }

    fun show(v: View, data: ArrayList<OauthUserInfo>, checkId: String, onResult: (info: OauthUserInfo) -> Unit) {
        this.checkId = checkId
        // A new adapter on each call rebinds every row against the new checkId.
        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).adapter = OauthAdapter(data).apply {
            setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    // Relies on the base adapter putting the row's item in itemView.tag, since
                    // doThings never sets it; a null or different tag makes this cast throw.
                    onResult.invoke(holder.itemView.tag as OauthUserInfo)
                }
            })
        }
        popupWindow.showAsDropDown(v, 0, 0)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    inner class OauthAdapter(private val data: ArrayList<OauthUserInfo>) : BaseRecyclerViewAdapter(data) {
        override fun getLayoutResource(): Int = R.layout.adapter_team_pop
        override fun doThings(holder: BaseViewHolder, position: Int) {
            val item = data[position]
            holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.GONE
            // Both branches set visibility because recycled holders keep the previous row's state.
            if (checkId == item.id) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility = View.GONE
            }

            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = item.nickname

            // For one source value the callback replaces the image on platformFaceView with a
            // fixed mipmap.
            item.source.setOauthSource(holder.itemView.findViewById(R.id.platformFaceView),1) {
                if (item.source == "DOUYIN") {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView).setImageResource(R.mipmap.icon_platform_douyin_28)
                }
            }
        }

    }
}
