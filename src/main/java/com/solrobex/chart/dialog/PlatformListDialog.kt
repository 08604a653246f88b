/*
 * Shows a popup list of platforms, with a leading "全部平台" row before the keys passed to show, and
 * reports the tapped row's key to the caller. Each show call builds a new list and adapter. Rows
 * display either that literal or the name returned by getCurrOauthTypeName. checkedValuePosition
 * is written on click and read when rows bind, so the highlighted row carries over between show
 * calls. Placement follows the same two modes as the sort popup, with an extra 50dp shift to the
 * left.
 */
package com.solrobex.chart.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.dp2px
import com.solrobex.R
import com.solrobex.utils.getCurrOauthTypeName
import com.solrobex.widget.MaxHeightRecyclerView

class PlatformListDialog(var mActivity: AppCompatActivity, onDismiss: () -> Unit) {
    lateinit var popupWindow: PopupWindow
    /**
     * -1 until the first non-right show computes an x position. After that, the value is reused.
     */
    private var popWidth = -1

    init {

        val view: View =
            LayoutInflater.from(mActivity).inflate(R.layout.pop_platform, null, false)
        // Measuring up front gives show a measuredWidth to position against before the first
        // display.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val pop = PopupWindow(
            view, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false
        )
        pop.animationStyle = (R.anim.anim_pop)
        pop.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        pop.isOutsideTouchable = true

        pop.setOnDismissListener {
            onDismiss()
        }

        this.popupWindow = pop

    }


    fun show(v: View, data: ArrayList<String>, isRightShow: Boolean = false, onResult: (String) -> Unit) {
        // Set on each show because a new adapter is attached below.
        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).apply {
            // A new list is built each time, so the caller's data is not modified.
            ArrayList<String>().let {
                it.add("全部平台")
                it.addAll(data)
                adapter = object : BaseRecyclerViewAdapter(it) {
                    @SuppressLint("SetTextI18n")
                    override fun doThings(holder: BaseViewHolder, position: Int) {
                        // Only a String tag updates the text. A row with any other tag keeps its
                        // previous text.
                        when (val title = holder.itemView.tag) {
                            is String -> {
                                if (title == "全部平台") {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).text = title
                                } else {
                                    // The raw key is shown only after passing through
                                    // getCurrOauthTypeName.
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).text = getCurrOauthTypeName(mActivity, title)
                                }
                                // This grey is always overwritten by the highlight branch just
                                // below.
                                holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).setTextColor(
                                    Color.parseColor("#666666")
                                )
                                holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).textSize = 12f
                            }
                        }
                        // Because checkedValuePosition starts at 0, the leading "全部平台" row is
                        // highlighted until another row is tapped.
                        if (position == checkedValuePosition) {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).setTextColor(
                                mActivity.getColor(R.color.colorTheme)
                            )
                        } else {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).setTextColor(
                                Color.parseColor("#666666")
                            )
                        }
                    }

                    override fun getLayoutResource(): Int {
                        return R.layout.pop_adapter_platform
                    }

                }
            }

            (adapter as BaseRecyclerViewAdapter).setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, pos: Int) {
                    // Reports the raw tag, either a key from data or the literal leading entry,
                    // rather than the display name. The highlight position is recorded after the
                    // callback runs.
                    onResult(holder.itemView.tag as String)
                    checkedValuePosition = pos
                }
            })
        }
        if (isRightShow) {
            // Unlike the sort popup, the background is set before the popup is shown.
            popupWindow.contentView.findViewById<FrameLayout>(R.id.parentLayout).setBackgroundResource(R.drawable.bg_dialog_observe_data_center_oauth_sort)
            popupWindow.showAsDropDown(
                v,
                v.width / 2,
                0
            )
        } else {
            popupWindow.contentView.findViewById<FrameLayout>(R.id.parentLayout).setBackgroundResource(R.drawable.bg_dialog_data_center_oauth_sort)
            var location = IntArray(2)
            v.getLocationOnScreen(location)

            if (popWidth == -1){
                // Same right alignment as the sort popup, moved a further 50dp left. For example,
                // an anchor at x=500 and 120 wide, a popup 300 wide and 50dp equal to 100px give
                // 500-300-100+120=220.
                popWidth = location[0] - popupWindow.contentView.measuredWidth - dp2px(mActivity,50f) + v.width // screenX  弹窗窗口最左边距离屏幕左边距离
            }

            popupWindow.showAtLocation(v,Gravity.NO_GRAVITY,popWidth,location[1] + v.height)
        }
    }

    /**
     * Lives on the dialog rather than the adapter, so it survives the new adapter created on each
     * show.
     */
    internal var checkedValuePosition = 0

    /**
     * Triggers the onDismiss callback through the listener set in init.
     */
    fun dismiss() {
        popupWindow.dismiss()
    }
}
