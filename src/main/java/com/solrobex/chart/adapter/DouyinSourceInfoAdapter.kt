/*
 * Binds one ChartDataInfo per row like the device adapter, but with a coarser background ramp and
 * a formatted proportion. The proportion goes through setPercentViewData, which turns a leading
 * sign into an up or down arrow. Text there is always grey, so no per-view colour state has to be
 * saved across recycling.
 */
package com.solrobex.chart.adapter

import android.graphics.Color
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.dp2px

import com.solrobex.R
import com.solrobex.api.ChartDataInfo

class DouyinSourceInfoAdapter(
    private val data: ArrayList<ChartDataInfo>,
    val mActivity: AppCompatActivity
) : BaseRecyclerViewAdapter(data) {

    fun getData(): ArrayList<ChartDataInfo> {
        return data
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Shades step by ten from the full theme colour at position 0 to colorTheme_20 at position
        // 8. Every position from 9 on uses colorTheme_10.
        holder.itemView.findViewById<View>(R.id.bgView).setBackgroundColor(
            when (position) {
                0 -> mActivity.resources.getColor(R.color.colorTheme)
                1 -> mActivity.resources.getColor(R.color.colorTheme_90)
                2 -> mActivity.resources.getColor(R.color.colorTheme_80)
                3 -> mActivity.resources.getColor(R.color.colorTheme_70)
                4 -> mActivity.resources.getColor(R.color.colorTheme_60)
                5 -> mActivity.resources.getColor(R.color.colorTheme_50)
                6 -> mActivity.resources.getColor(R.color.colorTheme_40)
                7 -> mActivity.resources.getColor(R.color.colorTheme_30)
                8 -> mActivity.resources.getColor(R.color.colorTheme_20)
                else -> mActivity.resources.getColor(R.color.colorTheme_10)
            }
        )
        holder.itemView.findViewById<AppCompatTextView>(R.id.sourceTitleView).text = data[position].category
        holder.itemView.findViewById<AppCompatTextView>(R.id.valueView).text = data[position].value
        setPercentViewData(data[position].proportion, holder.itemView.findViewById(R.id.proportionView))
    }

    /**
     * Unlike the account adapter, an empty or "-" value makes the view INVISIBLE rather than GONE,
     * so the row keeps its space. For example "-3.2%" shows grey "3.2%" after a down arrow.
     */
    private fun setPercentViewData(valueRate: String, percentTextView: AppCompatTextView) {
        if (valueRate.isNullOrEmpty() || valueRate == "-") {
            percentTextView.visibility = View.INVISIBLE
        } else {
            percentTextView.text = valueRate.replace("-", "")
            // Set on every bind because the padding and grey colour are the same for all values;
            // the 2dp gap separates the arrow from the number.
            percentTextView.compoundDrawablePadding = mActivity.dp2px(2f)
            percentTextView.setTextColor(Color.parseColor("#999999"))
            percentTextView.visibility = View.VISIBLE
            // All four spellings of zero collapse to "0%" with no arrow, including the signed ones
            // that would otherwise get the down arrow.
            if (valueRate == "0%" || valueRate == "0.0%" || valueRate == "-0%" || valueRate == "-0.0%") {
                percentTextView.setCompoundDrawablesRelative(null, null, null, null)
                percentTextView.text = "0%"
            } else {
                if (valueRate.contains("-")) {
                    val downDrawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)
                    // Bounds must be set because the relative setter uses the drawable's bounds as
                    // given rather than its intrinsic size.
                    downDrawable?.setBounds(0, 0, downDrawable.intrinsicWidth, downDrawable.intrinsicHeight)
                    percentTextView.setCompoundDrawablesRelative(downDrawable, null, null, null)
                } else {
                    val upDrawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                    upDrawable?.setBounds(0, 0, upDrawable.intrinsicWidth, upDrawable.intrinsicHeight)
                    percentTextView.setCompoundDrawablesRelative(upDrawable, null, null, null)
                }
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_douyin_source_info
    }
}
