package com.solrobex.utils

import android.graphics.Color
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.util.dp2px

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.solrobex.R
import com.solrobex.api.ChartEntity
import com.solrobex.api.ChartMarkViewData
import com.solrobex.api.CommentToPostDetailModel
import com.solrobex.chart.adapter.OauthPostListDouYinAdapter
import com.solrobex.chart.oauth.OauthChartActivity

import kotlin.math.min

class WeiBoAnalysisSetDataUtil(
    private val mActivity: OauthChartActivity,
    private val v: View,
) : BaseAnalysisSetDataUtil() {

    override fun setGroupBarChartData(chartData: ChartEntity) {

    }

    override fun setBarChartData(chartData: ChartEntity) {
        // Only the two names below are handled; other entries are ignored.
        chartData.data?.forEach {
            when (it.name) {
                "activeDaysDistributions" -> {
                    val fansDayActiveChartView =
                        v.findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.fansDayActiveChartView)
                    // A null list skips this block entirely and leaves the chart showing whatever
                    // it had before.
                    it.chartData?.let { barChartData ->
                        if (fansDayActiveChartView.data != null)
                        {
                            // A failed cast or clear is only logged, so clear() below always runs.
                            try {
                                (fansDayActiveChartView.data as BarData).clearValues()
                                fansDayActiveChartView.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Clearing runs even for an empty list, so an empty list leaves the chart
                        // blank instead of showing old data.
                        fansDayActiveChartView.clear()
                        if (barChartData.isNotEmpty()) {
                            // Starting at 0 keeps the axis at or below zero, e.g. values 3, -2, 5
                            // give an axis minimum of -2.
                            var minValue = 0f
                            //绘制柱状图的样式
                            val mBarDataSets = arrayOfNulls<IBarDataSet>(1) //图表Y轴点数据集
                            val mBarEntries1 = ArrayList<BarEntry>()
                            //循环设置数据
                            barChartData.forEachIndexed { index, value ->
                                minValue = min(value.value.toFloat(), minValue)
                                // The x position is the list index, not the category, so bars are
                                // evenly spaced and the formatter below maps the index back to its
                                // category.
                                mBarEntries1.add(
                                    BarEntry(
                                        index.toFloat(), value.value.toFloat(),
                                        ChartMarkViewData(
                                            0,
                                            value.category,
                                            value.proportion,
                                        )
                                    )
                                )
                            }

                            val mBarDataSet1 = BarDataSet(mBarEntries1, "")
                            mBarDataSet1.color = Color.parseColor("#F7B900")
                            mBarDataSet1.highLightAlpha = 50
                            mBarDataSets[0] = mBarDataSet1
                            //图表数据
                            val mBarData = BarData(*mBarDataSets)
                            mBarData.setValueTextSize(9f)
                            mBarData.setDrawValues(false)
                            // Width is a fraction of the 1-unit spacing between indices, leaving a
                            // gap between bars.
                            mBarData.barWidth = 0.3f

                            fansDayActiveChartView.data = mBarData

                            fansDayActiveChartView.xAxis.apply {
                                setDrawGridLines(false)//去掉网格线
                                position = XAxis.XAxisPosition.BOTTOM// 将X轴放到下面
                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                // Granularity 1 with index-based x values gives at most one label
                                // per bar.
                                granularity = 1f
                                labelCount = barChartData.size
                                setDrawLabels(true)
                                // X轴标签显示对应项的分类名
                                valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        // Positions outside the list, or between indices, get an
                                        // empty label instead of throwing.
                                        return barChartData.getOrNull(value.toInt())?.category ?: ""
                                    }
                                }
                            }
                            fansDayActiveChartView.axisLeft.apply {
                                setDrawGridLines(false)//去掉网格线
                                setDrawZeroLine(true)
                                granularity = 1f
                                axisMinimum = minValue
                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                        }
                        // After clear() with an empty list the data is null, so this guard is
                        // needed before notifying.
                        if (fansDayActiveChartView.data != null) {
                            fansDayActiveChartView.data.notifyDataChanged() // 如果更改指向数据对象将被删除的”图表数据“，是否调用此方法来通知更改
                        }
                        fansDayActiveChartView.notifyDataSetChanged() //数据发生变化--刷新
                        fansDayActiveChartView.invalidate()
                    }
                }
                "activeHoursDistributions" -> {
                    val fansHourActiveChartView =
                        v.findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.fansHourActiveChartView)
                    it.chartData?.let { lineChartData ->
                        if (fansHourActiveChartView.data != null)
                        {
                            try {
                                (fansHourActiveChartView.data as LineData).clearValues()
                                fansHourActiveChartView.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        fansHourActiveChartView.clear()
                        if (lineChartData.isNotEmpty()) {
                            // Starting at 0 keeps the y-axis minimum at or below zero; only
                            // negative values push it lower.
                            var minValue = 0f
                            //绘制折线图的样式
                            val mLineDataSets = arrayOfNulls<ILineDataSet>(1) //图表Y轴点数据集
                            val mLineEntries1 = ArrayList<Entry>()
                            //循环设置数据
                            lineChartData.forEachIndexed { index, value ->
                                minValue = min(value.y, minValue)
                                mLineEntries1.add(
                                    Entry(
                                        value.category.toFloat(), value.value.toFloat(),
                                        ChartMarkViewData(
                                            1,
                                            value.category,
                                            value.proportion,
                                        )
                                    )
                                )
                            }
                            val mLineDataSet1 = LineDataSet(mLineEntries1, "")
                            mLineDataSet1.mode = LineDataSet.Mode.LINEAR
                            mLineDataSet1.fillDrawable =
                                mActivity.getDrawable(R.drawable.interactions_chart_fill)
                            mLineDataSet1.color = Color.parseColor("#BCB1F4")
                            mLineDataSet1.lineWidth = 2f
                            mLineDataSet1.setDrawFilled(true)
                            // Circles are drawn only when there are 7 points or fewer.
                            if (mLineDataSet1.entryCount > 7) {
                                mLineDataSet1.setDrawCircles(false)
                            } else {
                                mLineDataSet1.setDrawCircles(true)
                            }
                            mLineDataSet1.setCircleHoleColor(Color.parseColor("#BCB1F4"))
                            mLineDataSet1.circleRadius = 5f
                            mLineDataSet1.circleHoleRadius = 4f
                            mLineDataSet1.setCircleColor(Color.WHITE)
                            mLineDataSet1.highLightColor = Color.parseColor("#BCB1F4")
                            mLineDataSet1.enableDashedHighlightLine(6f, 4f, 0f)
                            mLineDataSets[0] = mLineDataSet1
                            val mBarData = LineData(*mLineDataSets)
                            mBarData.setValueTextSize(9f)
                            mBarData.setDrawValues(false)
                            fansHourActiveChartView.data = mBarData

                            fansHourActiveChartView.axisLeft.apply {
                                setDrawGridLines(false)//去掉网格线
                                setDrawZeroLine(true)
                                granularity = 1f
                                axisMinimum = minValue
                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                            fansHourActiveChartView.xAxis.apply {
                                setDrawGridLines(false)//去掉网格线
                                position = XAxis.XAxisPosition.BOTTOM// 将X轴放到下面
                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                labelCount = lineChartData.size
                                // Labels are kept at least 2 units apart, so with hourly points
                                // every other hour gets a label.
                                granularity = 2f
                                axisMinimum = 0f
                                // The axis is fixed to 0..size-1, e.g. 24 entries give 0 to 23;
                                // points whose category lies outside that range fall outside the
                                // drawn area.
                                axisMaximum = (lineChartData.size - 1).toFloat()
                                setDrawLabels(true)
                            }
                        }
                        if (fansHourActiveChartView.data != null) {
                            fansHourActiveChartView.data.notifyDataChanged() // 如果更改指向数据对象将被删除的”图表数据“，是否调用此方法来通知更改
                        }
                        fansHourActiveChartView.notifyDataSetChanged() //数据发生变化--刷新
                        fansHourActiveChartView.invalidate()
                    }
                }
            }
        }
    }

    override fun setHotPost(hostPostData: HashMap<String,CommentToPostDetailModel>) {

    }

    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {

    }

    override fun setHotPost(hostPostData: ArrayList<CommentToPostDetailModel>) {
        if (hostPostData.isEmpty()) {
            // An empty list shows the placeholder layout and hides the list; the previous adapter
            // stays attached.
            v.findViewById<RecyclerView>(R.id.postRecyclerView).isVisible = false
            v.findViewById<View>(R.id.postEmptyLayout).isVisible = true
        } else {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).isVisible = true
            v.findViewById<View>(R.id.postEmptyLayout).isVisible = false

            // A new adapter is built on every call with the given list.
            v.findViewById<RecyclerView>(R.id.postRecyclerView).adapter =
                OauthPostListDouYinAdapter(hostPostData, mActivity)
        }
    }

    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        // An empty value or a lone "-" hides the view while keeping its layout space.
        if (value.isNullOrEmpty() || value == "-") {
            view.isInvisible = true

            return
        } else {
            // The sign is dropped from the text because the arrow shows direction, e.g. "-12.5%"
            // shows "12.5%" with the down arrow.
            view.text = value.replace("-", "")

            view.compoundDrawablePadding = mActivity.dp2px(2f)
            view.setTextColor(Color.parseColor("#999999"))
            view.isVisible = true
            // Every zero form, signed or not, is shown as "0%" with no arrow.
            if (value == "0%" || value == "0.0%" || value == "-0%" || value == "-0.0%") {
                view.setCompoundDrawablesRelative(null, null, null, null)
                view.text = "0%"

            } else {
                if (value.contains("-")) {
                    val drawable =
                        AppCompatResources.getDrawable(
                            mActivity,
                            R.mipmap.icon_statistics_arrow_down
                        )
                    drawable?.apply {
                        // setCompoundDrawablesRelative uses the drawable's existing bounds, so
                        // without them the arrow is not shown.
                        setBounds(
                            0,
                            0,
                            intrinsicWidth,
                            intrinsicHeight
                        )
                    }
                    view.setCompoundDrawablesRelative(drawable, null, null, null)

                } else {
                    val drawable =
                        AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                    drawable?.apply {
                        setBounds(
                            0,
                            0,
                            intrinsicWidth,
                            intrinsicHeight
                        )
                    }
                    view.setCompoundDrawablesRelative(drawable, null, null, null)
                }
            }
        }
    }

    companion object {
        /**
         * The returned instance has already had initData and setOnClickListener called, in that
         * order.
         */
        fun init(
            mActivity: OauthChartActivity,
            v: View,
        ): WeiBoAnalysisSetDataUtil {
            val plate = WeiBoAnalysisSetDataUtil(mActivity, v)
            plate.initData()
            plate.setOnClickListener()
            return plate
        }
    }
}
