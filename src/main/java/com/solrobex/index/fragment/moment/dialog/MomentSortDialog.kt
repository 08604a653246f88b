/*
 * Shows a popup menu of strings under or beside an anchor view, highlights the remembered choice,
 * and reports the tapped string through a callback. The constructor inflates and measures the
 * layout once and configures the PopupWindow; every show call then attaches a fresh adapter and
 * positions the popup. checkedValuePosition and popWidth live on the instance, so they carry over
 * between show calls. The constructor's onDismiss runs whenever the popup closes.
 */
package com.solrobex.index.fragment.moment.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.dp2px

import com.solrobex.R
import com.solrobex.widget.MaxHeightRecyclerView

class MomentSortDialog(mActivity: AppCompatActivity,onDismiss:()->Unit) {
    var mActivity: AppCompatActivity
    lateinit var popupWindow: PopupWindow

    init {
        this.mActivity = mActivity
        // Measuring with UNSPECIFIED fills in measuredWidth, which the left-side placement in show
        // reads to position the popup.
        val popupWindow_view: View = LayoutInflater.from(mActivity).inflate(R.layout.pop_platform, null, false);
        popupWindow_view.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        this.popupWindow =
            PopupWindow(
                popupWindow_view,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT, false
            )
        this.popupWindow.animationStyle = R.anim.anim_pop
        // The background is fully transparent, so only the layout's own background resource shows.
        this.popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        this.popupWindow.isOutsideTouchable = true
        // Fires for every dismissal, whether from an outside touch or from dismiss().
        this.popupWindow.setOnDismissListener {
            onDismiss()
        }
    }

    /**
     * -1 means not yet computed. Once the left-side branch sets it, it is never recomputed, so
     * later shows reuse the first anchor's x position.
     */
    private var popWidth = -1
    /**
     * Starts at 1, so the second row is highlighted before any choice is made.
     */
    var checkedValuePosition = 1
    fun show(
        v: View,
        data: ArrayList<String>,
        isRightShow: Boolean=false,
        onResult: ((String) -> Unit)
    ) {
        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        var menu =
            object :
                BaseRecyclerViewAdapter(data as MutableList<Any>?) {
                override fun doThings(holder: BaseViewHolder, position: Int) {
                    // Only a String tag sets the label text, the 12sp size and the grey colour.
                    var itemValue = holder.itemView.tag
                    if (itemValue is String) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).text = itemValue
                        holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV)
                            .setTextColor(Color.parseColor("#666666"))
                        holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).textSize =
                            12f
                    }
                    // This overrides the grey set above, so only the row at checkedValuePosition
                    // gets the theme colour.
                    if (position == checkedValuePosition) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV)
                            .setTextColor(mActivity.getColor(R.color.colorTheme))
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV)
                            .setTextColor(Color.parseColor("#666666"))
                    }
                }

                override fun getLayoutResource(): Int {
                    return R.layout.pop_adapter_platform
                }
            }
        menu.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
            override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                // The position is stored after the callback runs and the adapter is not notified,
                // so visible rows keep their colours until rebound, for example on the next show.
                var item = holder.itemView.tag as String
                onResult.invoke(item)
                checkedValuePosition = position
            }
        })
        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).adapter =
            menu
        if (isRightShow){
            popupWindow.contentView.findViewById<FrameLayout>(R.id.parentLayout)
                .setBackgroundResource(R.drawable.bg_dialog_observe_data_center_oauth_sort)
            // Drops below the anchor, shifted right by half its width; a 200px anchor gives an x
            // offset of 100.
            popupWindow.showAsDropDown(
                v,
                v.width / 2,
                0
            )
        }else{
            popupWindow.contentView.findViewById<FrameLayout>(R.id.parentLayout)
                .setBackgroundResource(R.drawable.bg_dialog_data_center_oauth_sort)
            var location = intArrayOf(0, 0);
            v.getLocationOnScreen(location)
            if (popWidth == -1) {
                // The popup's right edge lands 50dp left of the anchor's right edge. For example,
                // anchor x 600 and width 120, popup width 300, and 50dp as 150px give 600 - 300 -
                // 150 + 120 = 270.
                popWidth =  location[0] - popupWindow.contentView.measuredWidth - dp2px(
                    mActivity,
                    50f
                ).toInt() + v.width
            }
            // Screen coordinates: the y value puts the popup's top at the anchor's bottom edge.
            popupWindow.showAtLocation(
                v,
                Gravity.NO_GRAVITY, popWidth, location[1] + v.height
            )
        }

    }

    fun dismiss() {
        popupWindow.dismiss()
    }
}
