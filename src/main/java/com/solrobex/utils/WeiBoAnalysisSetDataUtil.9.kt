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
import kotlin.math.min

/**
 * Builds the effect chart: influence as a line, and liveness, propagation and coverage stacked
 * into one bar per x.
 */
class WeiBoAnalysisSetDataUtil(private val v: View, val data: WeiBoEffectAnalysis?) :
    BaseAnalysisSetDataUtil() {

    /**
     * All flags start false, so no series is drawn until one is checked.
     */
    private var influenceLegendLayoutIsCheck: Boolean = false//影响值
    private var livenessLegendLayoutIsCheck: Boolean = false//活跃度
    private var propagationLegendLayoutIsCheck: Boolean = false//传播力
    private var coverageLegendLayoutIsCheck: Boolean = false//覆盖度

    /**
     * Holds the last loaded series, so the chart can be rebuilt when a legend is toggled without
     * fetching again.
     */
    private var mTempLineChartData: ChartEntity? = null//作为表缓存
    /**
     * Reads only the checked series from the cache; a null cache or null data yields an empty
     * chart.
     */
    private fun changeEffectChart() {
        val combinedData = CombinedData()
        val barList1 = ArrayList<Float>()//活跃度
        val barList2 = ArrayList<Float>()//传播力
        val barList3 = ArrayList<Float>()//覆盖度
        // Zero when nothing is checked or the cache is null, which leaves an empty bar set.
        var allx = 0
        // Starts at 0, so the left axis never begins above zero: values 3, -2, 5 give -2, and
        // all-positive data gives 0.
        var minimum = 0f
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                "liveness" -> {
                    if (livenessLegendLayoutIsCheck) {
                        it.chartData?.let { charData ->
                            allx = charData.size
                            charData.forEachIndexed { index, lineChartData ->
                                minimum = min(lineChartData.y, minimum)
                                barList1.add(lineChartData.y)
                            }
                            val xAxis = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                                .xAxis
                            // Caps the labels at 4 so long series stay readable; false lets the
                            // chart place them instead of forcing exact positions.
                            xAxis.setLabelCount(
                                if (charData.size > 4) {
                                    4
                                } else charData.size,
                                false
                            )
                            // The half-unit margins keep the first and last points clear of the
                            // edges: 5 points at x 0..4 give a range of -0.5..4.5.
                            xAxis.axisMinimum = -0.5f //最小值
                            xAxis.axisMaximum = charData.size - 0.5f //最大值
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = LivenessAxisFormatter(charData)
                        }
                    }
                }

                "propagation" -> {
                    if (propagationLegendLayoutIsCheck) {
                        it.chartData?.let { charData ->
                            allx = charData.size
                            charData.forEachIndexed { index, lineChartData ->
                                minimum = min(lineChartData.y, minimum)
                                barList2.add(lineChartData.y)
                            }
                            val xAxis = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                                .xAxis
                            xAxis.setLabelCount(
                                if (charData.size > 4) {
                                    4
                                } else charData.size,
                                false
                            )
                            xAxis.axisMinimum = -0.5f //最小值
                            xAxis.axisMaximum = charData.size - 0.5f //最大值
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = PropagationAxisFormatter(charData)
                        }
                    }

                }

                "coverage" -> {
                    if (coverageLegendLayoutIsCheck) {
                        it.chartData?.let { charData ->
                            allx = charData.size
                            charData.forEachIndexed { index, lineChartData ->
                                minimum = min(lineChartData.y, minimum)
                                barList3.add(lineChartData.y)
                            }
                            val xAxis = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                                .xAxis
                            xAxis.setLabelCount(
                                if (charData.size > 4) {
                                    4
                                } else charData.size,
                                false
                            )
                            xAxis.axisMinimum = -0.5f //最小值
                            xAxis.axisMaximum = charData.size - 0.5f //最大值
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = CoverageAxisFormatter(charData)
                        }
                    }

                }

                "influence" -> {
                    if (influenceLegendLayoutIsCheck) {
                        it.chartData?.let { charData ->
                            allx = charData.size
                            val lineList = ArrayList<Entry>()
                            charData.forEachIndexed { index, lineChartData ->
                                minimum = min(lineChartData.y, minimum)
                                // The x value is the point's index, which the axis formatter maps
                                // back to its label.
                                val x = index.toFloat()
                                val y = lineChartData.y
                                val markViewDataList = ArrayList<ChartDataInfo>()
                                lineChartData.category = "影响力"
                                markViewDataList.add(lineChartData)

                                // The marker lists influence first, then the other checked series
                                // in the order they appear in the cached data.
                                mTempLineChartData?.data?.forEach {
                                    if (it.name == "liveness" && livenessLegendLayoutIsCheck) {
                                        // The fallback only covers a null series; a series shorter
                                        // than influence still throws on get(index).
                                        val chartData = it.chartData?.get(index) ?: ChartDataInfo()
                                        chartData.category = "活跃度"
                                        markViewDataList.add(chartData)
                                    } else if (it.name == "propagation" && propagationLegendLayoutIsCheck) {
                                        val chartData = it.chartData?.get(index) ?: ChartDataInfo()
                                        chartData.category = "传播力"
                                        markViewDataList.add(chartData)
                                    } else if (it.name == "coverage" && coverageLegendLayoutIsCheck) {
                                        val chartData = it.chartData?.get(index) ?: ChartDataInfo()
                                        chartData.category = "覆盖度"
                                        markViewDataList.add(chartData)
                                    }
                                }
                                val markViewData = CombinedChartMarkViewData(markViewDataList)
                                lineList.add(Entry(x, y, markViewData))
                            }
                            val set = LineDataSet(lineList, "")
                            set.mode = LineDataSet.Mode.LINEAR
                            set.color = Color.parseColor("#BCB1F4")
                            set.lineWidth = 2f//线宽
                            // Over 7 points the circles would crowd the line, so they are hidden.
                            if (set.entryCount > 7) {
                                set.setDrawCircles(false) // 显示值的小圆点
                            } else {
                                set.setDrawCircles(true) // 显示值的小圆点
                            }
                            set.setCircleHoleColor(Color.parseColor("#BCB1F4"))
                            set.circleRadius = 5f // 显示的圆形大小
                            set.circleHoleRadius = 4f
                            set.setCircleColor(Color.WHITE)// 折线点按的颜色
                            set.highLightColor = Color.parseColor("#BCB1F4") // 按下后显示的颜色
                            set.enableDashedHighlightLine(6f, 4f, 0f)
                            val lineDataSets = arrayOfNulls<ILineDataSet>(1)
                            lineDataSets[0] = set
                            val lineData = LineData(lineDataSets)
                            lineData.setValueTextSize(9f)//文字
                            lineData.setDrawValues(false)
                            // Only added when influence is checked, so the chart can show bars
                            // alone.
                            combinedData.setData(lineData)
                            val xAxis = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                                .xAxis
                            xAxis.setLabelCount(
                                if (charData.size > 4) {
                                    4
                                } else charData.size,
                                false
                            )
                            xAxis.axisMinimum = -0.5f //最小值
                            xAxis.axisMaximum = charData.size - 0.5f //最大值
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = InfluenceAxisFormatter(charData)
                        }

                    }
                }

            }
        }

        val chartCombined = v.findViewById<CombinedChart>(R.id.effectChartView)
        val barList = arrayOfNulls<IBarDataSet>(1)
        val barEntityList = ArrayList<BarEntry>()
        // Every checked bar series must hold at least allx points, since allx comes from whichever
        // checked series was read last; a shorter non-empty list throws here.
        for (i in 0 until allx) {
            val x = i.toFloat()
            // Each bar is always a three-part stack in a fixed order (liveness, propagation,
            // coverage), so an unchecked series fills its slot with 0f and the three colours below
            // keep matching their parts.
            val yVals = floatArrayOf(
                if (barList1.isEmpty()) 0f else barList1[i],
                if (barList2.isEmpty()) 0f else barList2[i],
                if (barList3.isEmpty()) 0f else barList3[i]
            )
            val markViewDataList = ArrayList<ChartDataInfo>()
            // One if/else chain per series, so each checked series adds exactly one entry to this
            // bar's marker.
            mTempLineChartData?.data?.forEach {

                if (it.name == "influence" && influenceLegendLayoutIsCheck) {
                    val chartData = it.chartData?.get(i) ?: ChartDataInfo()
                    chartData.category = "影响力"
                    markViewDataList.add(chartData)
                } else if (it.name == "liveness" && livenessLegendLayoutIsCheck) {
                    val chartData = it.chartData?.get(i) ?: ChartDataInfo()
                    chartData.category = "活跃度"
                    markViewDataList.add(chartData)
                } else if (it.name == "propagation" && propagationLegendLayoutIsCheck) {
                    val chartData = it.chartData?.get(i) ?: ChartDataInfo()
                    chartData.category = "传播力"
                    markViewDataList.add(chartData)
                } else if (it.name == "coverage" && coverageLegendLayoutIsCheck) {
                    val chartData = it.chartData?.get(i) ?: ChartDataInfo()
                    chartData.category = "覆盖度"
                    markViewDataList.add(chartData)
                }
            }
            val markViewData = CombinedChartMarkViewData(markViewDataList)
            barEntityList.add(BarEntry(x, yVals, markViewData))
        }
        val set = BarDataSet(barEntityList, "")
        set.setColors(
            Color.parseColor("#45B0EE"),
            Color.parseColor("#FFC75C"),
            Color.parseColor("#F56C6C")
        )
        // Alpha is on a 0 to 255 scale, so 50 leaves the highlight faint.
        set.highLightAlpha = 50  //点击后的透明度
        barList[0] = set
        val barData = BarData(barList)
        barData.setValueTextSize(9f)//文字
        barData.setDrawValues(false)
        // Width is in x units, and points sit one unit apart, so gaps remain between bars.
        barData.barWidth = 0.3f // 柱状图宽度
        combinedData.setData(barData)
        //设置面板左边侧
        val yAxisLeft = chartCombined.getAxisLeft()
        // Set from the lowest value among all checked series, so negative values are not cut off.
        yAxisLeft.setAxisMinimum(minimum)
        // Data is set after the axis minimum so the redraw uses the new range.
        chartCombined.setData(combinedData)
        chartCombined.invalidate()

    }

}
