package com.solrobex.utils

import android.graphics.Color
import android.view.View
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.api.CombinedChartMarkViewData

/**
 * Fills the interaction chart in the given view from mTempLineChartData. A line shows engagement
 * and stacked bars show share, comment and favourites, filtered by the legend toggles.
 */
class WeiBoAnalysisSetDataUtil(private val v: View) : BaseAnalysisSetDataUtil() {
    // 数据互动标线图表的统计数据
    private var mTempLineChartData: ChartEntity? = null

    /**
     * When a toggle is false, its series is left out of the bars, the line and the marker lists.
     */
    private var commentLegendLayoutIsCheck = false // 数据互动评论按钮
    private var praiseLegendLayoutIsCheck = false // 数据互动点赞按钮
    private var shareLegendLayoutIsCheck = false // 数据互动转发按钮
    private var engagementLegendLayoutIsCheck = false // 数据互动互动按钮

    /**
     * 更新数据互动图表
     */
    private fun changeDataInteractionsChart() {
        // The data is rebuilt on every call and replaces the chart's data at the end.
        val data = CombinedData()

        // 点赞、转发、评论的数值显示
        var shareYList = arrayListOf<Float>()
        var commentYList = arrayListOf<Float>()
        var favoritesYList = arrayListOf<Float>()
        // Starting at 0 means the left axis minimum is never above zero. A negative value lowers
        // it to that value.
        var commentYMin = 0f
        // The bars are built for `size` slots, and `size` ends up as the length of the last
        // checked series in the data list. All checked series are expected to have this same
        // length.
        var size: Int = 0
        mTempLineChartData?.data?.forEach { entity ->
            when (entity.name) {
                "favouriteCount" -> {
                    // `return@forEach` skips only this series, like a continue.
                    if (!praiseLegendLayoutIsCheck) return@forEach
                    if (entity.chartData != null) {
                        size = entity.chartData!!.size
                        entity.chartData?.forEach {
                            commentYMin = kotlin.math.min(it.y, commentYMin)
                            favoritesYList.add(it.y)
                        }
                        val xAxis =
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis
                        // At most 4 labels are drawn. With 10 points there are still 4 labels, and
                        // with 3 points there are 3.
                        xAxis.labelCount = if (entity.chartData!!.size > 4) 4 else entity.chartData!!.size
                        // The half-slot padding on each side keeps the first and last bar and
                        // point clear of the axis edges. For example, 5 points give an axis from
                        // -0.5 to 4.5.
                        xAxis.axisMinimum = -0.5f
                        xAxis.axisMaximum = entity.chartData!!.size - 0.5f
                        xAxis.setDrawLabels(true)
                        // Every checked series overwrites the axis settings and label formatter.
                        // The series that comes last in the data list decides which labels are
                        // shown.
                        xAxis.valueFormatter =
                            FavouriteCountLabelFormatter(
                                entity.chartData!!
                            )
                    }
                }

                "commentCount" -> {
                    if (!commentLegendLayoutIsCheck) return@forEach
                    if (entity.chartData != null) {
                        size = entity.chartData!!.size
                        entity.chartData?.forEach {
                            commentYMin = kotlin.math.min(it.y, commentYMin)
                            commentYList.add(it.y)
                        }
                        val xAxis =
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis
                        xAxis.labelCount = if (entity.chartData!!.size > 4) 4 else entity.chartData!!.size
                        xAxis.axisMinimum = -0.5f
                        xAxis.axisMaximum = entity.chartData!!.size - 0.5f
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter =
                            CommentCountLabelFormatter(
                                entity.chartData!!
                            )
                    }
                }

                "shareCount" -> {
                    if (!shareLegendLayoutIsCheck) return@forEach
                    if (entity.chartData != null) {
                        size = entity.chartData!!.size
                        entity.chartData?.forEach {
                            commentYMin = kotlin.math.min(it.y, commentYMin)
                            shareYList.add(it.y)
                        }
                        val xAxis =
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis
                        xAxis.labelCount = if (entity.chartData!!.size > 4) 4 else entity.chartData!!.size
                        xAxis.axisMinimum = -0.5f
                        xAxis.axisMaximum = entity.chartData!!.size - 0.5f
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter =
                            ShareCountLabelFormatter(
                                entity.chartData!!
                            )
                    }
                }
                "engagement" -> {
                    if (!engagementLegendLayoutIsCheck) return@forEach
                    if (entity.chartData != null) {
                        size = entity.chartData!!.size
                        val lineValues = arrayListOf<Entry>()
                        entity.chartData?.forEachIndexed { index, info ->
                            commentYMin = kotlin.math.min(
                                info.y,
                                commentYMin
                            )
                            val markInfoList = arrayListOf<ChartDataInfo>()
                            // This sets the category on the series' own element, so the source
                            // data keeps these labels after the call.
                            info.category = "互动"
                            markInfoList.add(info)

                            // The marker list starts with the engagement entry. The other entries
                            // follow the order of the series in the data list.
                            mTempLineChartData?.data?.forEach {
                                when (it.name) {
                                    "favouriteCount" -> {
                                        if (praiseLegendLayoutIsCheck) {
                                            val tempChartDataInfo =
                                                it.chartData?.get(index) ?: ChartDataInfo()
                                            tempChartDataInfo.category = "点赞"
                                            markInfoList.add(tempChartDataInfo)
                                        }
                                    }
                                    "commentCount" -> {
                                        if (commentLegendLayoutIsCheck) {
                                            val tempChartDataInfo =
                                                it.chartData?.get(index) ?: ChartDataInfo()
                                            tempChartDataInfo.category = "评论"
                                            markInfoList.add(tempChartDataInfo)
                                        }
                                    }
                                    "shareCount" -> {
                                        if (shareLegendLayoutIsCheck) {
                                            val tempChartDataInfo =
                                                it.chartData?.get(index) ?: ChartDataInfo()
                                            tempChartDataInfo.category = "转发"
                                            markInfoList.add(tempChartDataInfo)
                                        }
                                    }
                                }
                            }
                            val customMarkView = CombinedChartMarkViewData(markInfoList)
                            lineValues.add(
                                Entry(
                                    index.toFloat(), info.y, customMarkView
                                )
                            )
                        }

                        val lineDataSet = LineDataSet(lineValues, "")

                        lineDataSet.apply {
                            mode = LineDataSet.Mode.LINEAR
                            color = Color.parseColor("#BCB1F4")
                            lineWidth = 2f

                            // Point circles are hidden once there are more than 7 points.
                            setDrawCircles(size <= 7)
                            setCircleHoleColor(Color.parseColor("#BCB1F4"))
                            circleRadius = 5f
                            // A 4-unit purple hole inside a 5-unit white circle leaves a 1-unit
                            // white rim.
                            circleHoleRadius = 4f
                            setCircleColor(Color.WHITE)
                            highLightColor = Color.parseColor("#BCB1F4")
                            // The highlight line is dashed: 6 units drawn, 4 units gap, phase 0.
                            enableDashedHighlightLine(6f, 4f, 0f)
                        }
                        val lineDataSets = mutableListOf<ILineDataSet>().apply { add(lineDataSet) }
                        val lineData = LineData(lineDataSets)
                        lineData.setValueTextSize(9f)
                        lineData.setDrawValues(false)

                        // The line layer is added only when engagement is checked. Otherwise the
                        // chart shows bars only.
                        data.setData(lineData)

                        val xAxis =
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis
                        xAxis.labelCount = if (entity.chartData!!.size > 4) 4 else entity.chartData!!.size
                        xAxis.axisMinimum = -0.5f
                        xAxis.axisMaximum = entity.chartData!!.size - 0.5f
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter =
                            EngagementLabelFormatter(
                                entity.chartData!!
                            )
                    }
                }
            }
        }
        val chart = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
        val barDataSets = mutableListOf<IBarDataSet>()
        val values = arrayListOf<BarEntry>()
        for (i in 0 until size) {
            // Stack order is share, comment, favourites, matching the three colours passed to
            // setColors. An unchecked series puts 0 in its slot, so the stack always has three
            // segments and each colour stays with its series.
            val yVals = floatArrayOf(
                if (shareYList.isEmpty()) 0f else shareYList[i],
                if (commentYList.isEmpty()) 0f else commentYList[i],
                if (favoritesYList.isEmpty()) 0f else favoritesYList[i]
            )
            val markInfoList = arrayListOf<ChartDataInfo>()
            // Markers on the bars list only the series whose legend is checked, in data-list
            // order.
            mTempLineChartData?.data?.forEach {
                when (it.name) {
                    "engagement" -> {
                        if (engagementLegendLayoutIsCheck) {
                            val tempChartDataInfo =
                                it.chartData?.get(i) ?: ChartDataInfo()
                            tempChartDataInfo.category = "互动"
                            markInfoList.add(tempChartDataInfo)
                        }
                    }
                    "favouriteCount" -> {
                        if (praiseLegendLayoutIsCheck) {
                            val tempChartDataInfo =
                                it.chartData?.get(i) ?: ChartDataInfo()
                            tempChartDataInfo.category = "点赞"
                            markInfoList.add(tempChartDataInfo)
                        }
                    }
                    "commentCount" -> {
                        if (commentLegendLayoutIsCheck) {
                            val tempChartDataInfo =
                                it.chartData?.get(i) ?: ChartDataInfo()
                            tempChartDataInfo.category = "评论"
                            markInfoList.add(tempChartDataInfo)
                        }
                    }
                    "shareCount" -> {
                        if (shareLegendLayoutIsCheck) {
                            val tempChartDataInfo =
                                it.chartData?.get(i) ?: ChartDataInfo()
                            tempChartDataInfo.category = "转发"
                            markInfoList.add(tempChartDataInfo)
                        }
                    }
                }
            }
            val customMarkView = CombinedChartMarkViewData(markInfoList)
            // The bar x value equals the line's index, so bars and line points share a slot and a
            // marker.
            values.add(BarEntry(i.toFloat(), yVals, customMarkView))
        }

        val set = BarDataSet(values, "")
        // 设置颜色
        set.setColors(
            Color.parseColor("#BCB1F4"),
            Color.parseColor("#FFC75C"),
            Color.parseColor("#F56C6C")
        )
        // The highlight alpha is on a 0–255 scale.
        set.setHighLightAlpha(50)
        barDataSets.add(set)
        val barData = BarData(barDataSets)
        barData.setValueTextSize(9f)
        barData.setDrawValues(false)
        // 设置柱形图宽度
        barData.barWidth = 0.3f
        data.setData(barData)
        // 最小刻度值
        chart.axisLeft.axisMinimum = commentYMin
        chart.data = data
        chart.invalidate()
    }
}
