/*
 * Renders one ranking row per ChartDataInfo as text plus a horizontal bar whose width is a
 * percentage of the screen width less 30dp. The constructor's type picks the row format and which
 * field drives the bar, and it stays fixed for the adapter's lifetime. Any type other than 0, 1 or
 * 2 binds nothing and leaves the row as inflated or recycled.
 */
package com.solrobex.chart.adapter

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.dp2px

import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.yalantis.ucrop.util.ScreenUtils

class DataCenterRankingAdapter(
    private val data: ArrayList<ChartDataInfo>,
    val mActivity: AppCompatActivity,
    val type: Int
) : BaseRecyclerViewAdapter(data) {

    /**
     * Returns the backing list itself, the one doThings reads.
     */
    fun getData(): ArrayList<ChartDataInfo> {
        return data
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Type 1 puts category, value and proportion on one line and hides valueView. Type 0 shows
        // the proportion in valueView. Type 2 shows the value and also sizes the bar from it.
        when (type) {
            1 -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = "${data[position].category} · ${data[position].value}（${data[position].proportion}）"
                holder.itemView.findViewById<AppCompatTextView>(R.id.valueView).visibility = View.GONE
                if (data[position].proportion.isEmpty()) {
                    holder.itemView.findViewById<View>(R.id.progressView).layoutParams.width = 0
                } else {
                    // Width is one hundredth of the available width times the number left after
                    // removing "%". With 1000 px available, "45%" gives 10 × 45 = 450 px. An empty
                    // string collapses the bar to zero width.
                    holder.itemView.findViewById<View>(R.id.progressView).layoutParams.width =
                        (((ScreenUtils.getScreenWidth(mActivity) - mActivity.dp2px(30f)) / 100) * data[position].proportion.replace("%", "").toFloat()).toInt()
                }
            }
            0 -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = "${data[position].category}"
                holder.itemView.findViewById<AppCompatTextView>(R.id.valueView).text = "${data[position].proportion}"
                if (data[position].proportion.isEmpty()) {
                    holder.itemView.findViewById<View>(R.id.progressView).layoutParams.width = 0
                } else {
                    holder.itemView.findViewById<View>(R.id.progressView).layoutParams.width =
                        (((ScreenUtils.getScreenWidth(mActivity) - mActivity.dp2px(30f)) / 100) * data[position].proportion.replace("%", "").toFloat()).toInt()
                }
            }
            2 -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = "${data[position].category}"
                holder.itemView.findViewById<AppCompatTextView>(R.id.valueView).text = "${data[position].value}"
                if (data[position].value.isEmpty()) {
                    holder.itemView.findViewById<View>(R.id.progressView).layoutParams.width = 0
                } else {
                    holder.itemView.findViewById<View>(R.id.progressView).layoutParams.width =
                        (((ScreenUtils.getScreenWidth(mActivity) - mActivity.dp2px(30f)) / 100) * data[position].value.replace("%", "").toFloat()).toInt()
                }
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_ranking_item
    }
}
