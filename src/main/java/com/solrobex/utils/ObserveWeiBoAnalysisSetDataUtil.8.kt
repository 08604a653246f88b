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
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.api.CombinedChartMarkViewData
import kotlin.math.min

/**
 * Builds the combined bar-and-line interactions chart for Weibo analysis from mTempLineChartData.
 * The four legend flags decide which series are drawn and listed in the markers.
 */
class ObserveWeiBoAnalysisSetDataUtil : BaseAnalysisSetDataUtil() {
    private var mTempLineChartData: ChartEntity? = null
    private val v: View
    private var commentLegendLayoutIsCheck: Boolean = false
    private var engagementLegendLayoutIsCheck: Boolean = false
    private var shareLegendLayoutIsCheck: Boolean = false
    private var praiseLegendLayoutIsCheck: Boolean = false

    /**
     * 修改互动图表
     * shareCount: 分享数
     * engagement: 互动量
     * commentCount: 评论数
     * favouriteCount: 点赞数
     */
    private fun changeDataInteractionsChart() {
        val combinedData = CombinedData()
        val favouriteChartDataYList = arrayListOf<Float>()
        val commentChartDataYList = arrayListOf<Float>()
        val shareChartDataYList = arrayListOf<Float>()
        // Each checked series overwrites this with its own size, so the last one in data order
        // decides how many bars are built.
        var mCountEveryYear = 0
        // Starts at zero, so the left axis never begins above 0. Only negative values pull it
        // lower.
        var axisLeftMinimum = 0f
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                "shareCount" -> {
                    if (shareLegendLayoutIsCheck) {
                        it.chartData?.let { list ->
                            mCountEveryYear = list.size
                            list.forEach { chartData ->
                                axisLeftMinimum = min(chartData.y, axisLeftMinimum)
                                shareChartDataYList.add(chartData.y)
                            }
                            val dataInteractionsChartView = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                            val xAxis = dataInteractionsChartView.xAxis
                            // Caps the x labels at 4. Passing false lets the chart place them
                            // instead of forcing exact positions.
                            val labelCountStr = if (list.size > 4) 4 else list.size
                            xAxis.setLabelCount(labelCountStr, false)
                            // Pads half a slot on each side so bars centred on integer indexes are
                            // not clipped. For example, 7 points give a range from -0.5 to 6.5.
                            xAxis.axisMinimum = -0.5F
                            // 设置 X 轴的最大值，确保最后一个数据点完整显示
                            xAxis.axisMaximum = (list.size - 0.5f)
                            xAxis.setDrawLabels(true)
                            // Each checked series replaces the formatter, so the last checked
                            // series in data order supplies the x labels.
                            xAxis.valueFormatter = ShareLabelFormatter(list)
                        }
                    }
                }
                "engagement" -> {
                    if (engagementLegendLayoutIsCheck) {
                        it.chartData?.let { list ->
                            mCountEveryYear = list.size
                            val mEntityList: ArrayList<Entry> = ArrayList()
                            list.forEachIndexed { index, chartData ->
                                axisLeftMinimum = min(chartData.y, axisLeftMinimum)
                                val xIndex = index.toFloat()
                                val yValue = chartData.y
                                val tempInfoList: ArrayList<ChartDataInfo> = arrayListOf()
                                // Sets the category on the shared ChartDataInfo instance itself,
                                // so every marker list that includes this point sees the same
                                // label.
                                chartData.category =  "互动"
                                tempInfoList.add(chartData)
                                // Each line point's marker lists engagement first, then every
                                // other checked series in data order.
                                mTempLineChartData?.let { temp ->
                                    temp.data?.forEach { item ->
                                        val ciChartDataInfo: ChartDataInfo
                                        // 找到对应点赞数
                                        if (item.name == "favouriteCount" && praiseLegendLayoutIsCheck) {
                                            // The fallback covers only a null list. A list shorter
                                            // than the engagement series still throws on get.
                                            ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                            ciChartDataInfo.category =  "点赞"
                                            tempInfoList.add(ciChartDataInfo)
                                        }
                                        // 找到对应评论数
                                        else if (item.name == "commentCount" && commentLegendLayoutIsCheck) {
                                            ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                            ciChartDataInfo.category =  "评论"
                                            tempInfoList.add(ciChartDataInfo)
                                        }
                                        // 找到对应分享数
                                        else if (item.name == "shareCount" && shareLegendLayoutIsCheck) {
                                            ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                            ciChartDataInfo.category =  "转发"
                                            tempInfoList.add(ciChartDataInfo)
                                        }
                                    }

                                }
                                mEntityList.add(
                                    Entry(
                                        xIndex,
                                        yValue,
                                        CombinedChartMarkViewData(
                                            tempInfoList
                                        )
                                    )
                                )
                            }
                            val mLineDataSet = LineDataSet(mEntityList, "")
                            // 设置线的模式和颜色
                            mLineDataSet.mode = LineDataSet.Mode.LINEAR
                            mLineDataSet.color = Color.parseColor("#BCB1F4")
                            //宽度
                            mLineDataSet.lineWidth = 2.0f
                            // 数据超过7个时不绘制圆点
                            if (mLineDataSet.entryCount > 7) {
                                mLineDataSet.setDrawCircles(false)
                            } else {
                                mLineDataSet.setDrawCircles(true)
                            }
                            // 折点颜色以及实心
                            mLineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            mLineDataSet.circleRadius = 5.0f
                            //实心直径
                            mLineDataSet.circleHoleRadius = 4.0f
                            mLineDataSet.circleColor = Color.WHITE
                            mLineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                            // Uses a 6 px dash, a 4 px gap and a phase of 0.
                            mLineDataSet.enableDashedHighlightLine(6.0f, 4.0f, 0.0f)
                            val mLineData = LineData(mLineDataSet)
                            mLineData.setValueTextSize(9.0f)
                            mLineData.setDrawValues(false)
                            // The line data is held separately from the bar data set below, so
                            // both render together in one chart.
                            combinedData.setData(mLineData)
                            val dataInteractionsChartView =
                                v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                            val xAxis = dataInteractionsChartView.xAxis
                            val labelCountStr = if (list.size > 4) 4 else list.size
                            xAxis.setLabelCount(labelCountStr, false)
                            xAxis.axisMinimum = -0.5F
                            // 设置 X 轴的最大值，确保最后一个数据点完整显示
                            xAxis.axisMaximum = (list.size - 0.5f)
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = EngagementLabelFormatter(list)
                        }
                    }
                }
                "commentCount" -> {
                    if (commentLegendLayoutIsCheck) {
                        it.chartData?.let { list ->
                            mCountEveryYear = list.size
                            list.forEach { chartData ->
                                axisLeftMinimum = min(chartData.y, axisLeftMinimum)
                                commentChartDataYList.add(chartData.y)
                            }
                            val dataInteractionsChartView =
                                v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                            val xAxis = dataInteractionsChartView.xAxis
                            val labelCountStr = if (list.size > 4) 4 else list.size
                            xAxis.setLabelCount(labelCountStr, false)
                            xAxis.axisMinimum = -0.5F
                            // 设置 X 轴的最大值，确保最后一个数据点完整显示
                            xAxis.axisMaximum = (list.size - 0.5f)
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = CommentLabelFormatter(list)
                        }
                    }
                }
                "favouriteCount" -> {
                    if (praiseLegendLayoutIsCheck) {
                        it.chartData?.let { list ->
                            mCountEveryYear = list.size
                            list.forEach { chartData ->
                                axisLeftMinimum = min(chartData.y, axisLeftMinimum)
                                favouriteChartDataYList.add(chartData.y)
                            }
                            val dataInteractionsChartView =
                                v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                            val xAxis = dataInteractionsChartView.xAxis
                            val labelCountStr = if (list.size > 4) 4 else list.size
                            xAxis.setLabelCount(labelCountStr, false)
                            xAxis.axisMinimum = -0.5F
                            // 设置 X 轴的最大值，确保最后一个数据点完整显示
                            xAxis.axisMaximum = (list.size - 0.5f)
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = FavouriteLabelFormatter(list)
                        }
                    }
                }
            }
        }
        val dataInteractionsChartView = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
        val mBarEntity: ArrayList<BarEntry> = ArrayList()
        // Bars only stack share, comment and favourite values. Engagement appears only as the
        // line. With no series checked, mCountEveryYear stays 0 and the bar set is empty.
        for (index in 0 until mCountEveryYear) {
            val xIndex = index.toFloat()
            // An unchecked series has an empty list and contributes a zero-height segment. A
            // checked series must hold at least mCountEveryYear points, or indexing throws.
            val shareChartDataY = if (shareChartDataYList.isEmpty()) 0f else shareChartDataYList[index]
            val commentChartDataY = if (commentChartDataYList.isEmpty()) 0f else commentChartDataYList[index]
            val favouriteChartDataY = if (favouriteChartDataYList.isEmpty()) 0f else favouriteChartDataYList[index]
            // The stack order here must match the color order in setColors. Segment colors are
            // assigned by stack position.
            val floatArrayOf = floatArrayOf(shareChartDataY, commentChartDataY, favouriteChartDataY)
            val tempInfoList: ArrayList<ChartDataInfo> = arrayListOf()
            // Collects the bar's marker values for each checked series in data order, labelled
            // like the line markers.
            mTempLineChartData?.let {temp ->
                temp.data?.forEach { item ->
                    val ciChartDataInfo: ChartDataInfo
                    when (item.name) {
                        "engagement" -> {
                            // 找到对应互动数
                            if (engagementLegendLayoutIsCheck) {
                                ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                ciChartDataInfo.category =  "互动"
                                tempInfoList.add(ciChartDataInfo)
                            }
                        }
                        "favouriteCount" -> {
                            // 找到对应点赞数
                            if (praiseLegendLayoutIsCheck) {
                                ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                ciChartDataInfo.category =  "点赞"
                                tempInfoList.add(ciChartDataInfo)
                            }
                        }
                        "commentCount" -> {
                            // 找到对应评论数
                            if (commentLegendLayoutIsCheck) {
                                ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                ciChartDataInfo.category =  "评论"
                                tempInfoList.add(ciChartDataInfo)
                            }
                        }
                        "shareCount" -> {
                            // 找到对应分享数
                            if (shareLegendLayoutIsCheck) {
                                ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                ciChartDataInfo.category =  "转发"
                                tempInfoList.add(ciChartDataInfo)
                            }
                        }
                    }
                }

            }
            mBarEntity.add(
                BarEntry(
                    xIndex,
                    floatArrayOf,
                    CombinedChartMarkViewData(tempInfoList)
                )
            )
        }
        val mBarDataSet = BarDataSet(mBarEntity, "")
        mBarDataSet.setColors(
            Color.parseColor("#BCB1F4"),
            Color.parseColor("#FFC75C"),
            Color.parseColor("#F56C6C")
        )
        // Highlight alpha is on a 0–255 scale, so 50 gives a light overlay.
        mBarDataSet.highLightAlpha = 50
        val barData = BarData(mBarDataSet)
        barData.setValueTextSize(9.0f)
        barData.setDrawValues(false)
        // Each bar takes 0.3 of one x unit, leaving gaps between neighbouring indexes.
        barData.barWidth = 0.3f
        combinedData.setData(barData)
        // Keeps the zero or negative floor found above.
        dataInteractionsChartView.axisLeft.axisMinimum = axisLeftMinimum
        dataInteractionsChartView.data = combinedData
        // Redraws the chart with the new combined data.
        dataInteractionsChartView.invalidate()
    }
}
