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
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.api.CombinedChartMarkViewData
import kotlin.math.min

/**
 * Builds the click chart inside v from mTempLineChartData, showing only the series whose legend is
 * checked.
 */
class ObserveWeiBoAnalysisSetDataUtil constructor(private val v: View): BaseAnalysisSetDataUtil() {
    private var mTempLineChartData: ChartEntity? = null
    /**
     * Legend toggles that decide which series are drawn and which appear in the markers.
     */
    private var linkClickLegendLayoutIsCheck = false
    private var picClickLegendLayoutIsCheck = false
    private var clickLegendLayoutIsCheck = false

    // 更新点击数据
    private fun changeClickChart() {
        val combinedData = CombinedData()
        val barEntries = ArrayList<BarEntry>()
        var xIndex = 0
        // Starts at 0, so the left axis minimum is never above 0 and only drops below it for
        // negative values.
        var minClickCount = 0f

        val picClickYList = ArrayList<Float>()
        val linkClicYList = ArrayList<Float>()
        val mTempData = mTempLineChartData?.data

        if (mTempLineChartData != null && mTempData != null) {
            for (entity in mTempData) {
                when (entity.name) {
                    "picClicksCount" -> {
                        if (picClickLegendLayoutIsCheck) {
                            entity.chartData?.apply chartData@{
                                xIndex = size
                                forEachIndexed { index, d ->
                                    minClickCount = min(d.y, minClickCount)
                                    picClickYList.add(d.y)
                                }

                                v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.apply {
                                    // At most 4 labels; false lets the chart place them instead of
                                    // forcing exactly that count.
                                    setLabelCount(if (this@chartData.size > 4) 4 else this@chartData.size, false)
                                    // Half a slot of padding on each side centres index-based
                                    // points on the axis. For 5 points the range is -0.5 to 4.5.
                                    axisMinimum = -0.5f
                                    axisMaximum = this@chartData.size - 0.5f
                                    setDrawLabels(true)
                                    valueFormatter = object : ValueFormatter() {
                                        override fun getFormattedValue(value: Float): String =
                                            this@chartData.getOrNull(value.toInt())?.x?.toString() ?: ""
                                    }
                                }
                            }
                        }
                    }
                    "clickCount" -> {
                        if (clickLegendLayoutIsCheck) {
                            entity.chartData?.apply chartData@{
                                xIndex = size
                                val lineEntries = ArrayList<Entry>()
                                forEachIndexed { index, d ->
                                    minClickCount = min(d.y, minClickCount)
                                    lineEntries.add(
                                        Entry(index.toFloat(), d.y, CombinedChartMarkViewData(ArrayList<ChartDataInfo?>().apply {
                                            // Sets the category on the shared ChartDataInfo
                                            // itself, so the source data is changed too.
                                            add(d.apply { category= "点击数" })
                                            mTempLineChartData?.data?.forEach { chart ->
                                                if (chart.name == "picClicksCount" && picClickLegendLayoutIsCheck) {
                                                    add((chart.chartData?.get(index) ?: ChartDataInfo()).apply {
                                                        category = "图片点击数"
                                                    })
                                                } else if (chart.name == "linkClicksCount" && linkClickLegendLayoutIsCheck) {
                                                    add((chart.chartData?.get(index) ?: ChartDataInfo()).apply {
                                                        category = "短链点击数"
                                                    })
                                                }
                                            }
                                        })))
                                }
                                val lineDataSet = LineDataSet(lineEntries, "").apply {
                                    mode = LineDataSet.Mode.LINEAR //绘制类型
                                    color = Color.parseColor("#BCB1F4")//线颜色
                                    lineWidth = 2f //线宽
                                    // Circles are drawn only for 7 points or fewer.
                                    if (entryCount > 7) {
                                        setDrawCircles(false) //点小园点 不绘制
                                    } else {
                                        setDrawCircles(true) //绘制点小点
                                    }
                                    circleHoleColor = Color.parseColor("#BCB1F4") //设置圈内颜色
                                    circleRadius = 5f
                                    circleHoleRadius = 4f
                                    setCircleColor(Color.WHITE)
                                    highLightColor = Color.parseColor("#BCB1F4")
                                    enableDashedHighlightLine(6f, 4f, 0f)
                                }

                                val lineData = LineData(lineDataSet)
                                lineData.setValueTextSize(9f) //值字体大小
                                lineData.setDrawValues(false) //显示或隐藏面积中的值
                                // CombinedData holds one line set and one bar set; both are
                                // assigned before the chart receives the data.
                                combinedData.setData(lineData)

                                v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.apply {
                                    setLabelCount(if (this@chartData.size > 4) 4 else this@chartData.size, false)
                                    axisMinimum = -0.5f
                                    axisMaximum = this@chartData.size - 0.5f
                                    setDrawLabels(true)
                                    valueFormatter = object : ValueFormatter() {
                                        override fun getFormattedValue(value: Float): String =
                                            this@chartData.getOrNull(value.toInt())?.x?.toString() ?: ""
                                    }
                                }
                            }
                        }
                    }
                    "linkClicksCount" -> {
                        if (linkClickLegendLayoutIsCheck) {
                            entity.chartData?.apply chartData@{
                                xIndex = size
                                forEachIndexed { index, d ->
                                    minClickCount = min(d.y, minClickCount)
                                    linkClicYList.add(d.y)
                                }

                                v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.apply {
                                    setLabelCount(if (this@chartData.size > 4) 4 else this@chartData.size, false)
                                    axisMinimum = -0.5f
                                    axisMaximum = this@chartData.size - 0.5f
                                    setDrawLabels(true)
                                    valueFormatter = object : ValueFormatter() {
                                        override fun getFormattedValue(value: Float): String =
                                            this@chartData.getOrNull(value.toInt())?.x?.toString() ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // 组装柱状数据
        val clickChart = v.findViewById<CombinedChart>(R.id.clickChartView)
        // Runs once per x slot of the last checked series, since each checked branch overwrites
        // xIndex with its own size. When no series is checked or the data is null, it stays 0 and
        // no bars are built.
        for (index in 0 until xIndex) {
            barEntries.add(
                BarEntry(
                    index.toFloat(), floatArrayOf(if(picClickYList.isEmpty()) 0F else picClickYList[index], if(linkClicYList.isEmpty()) 0F else linkClicYList[index]), CombinedChartMarkViewData(ArrayList<ChartDataInfo?>().apply {
                        mTempLineChartData?.data?.forEach { e ->
                            if (e.name == "clickCount" && clickLegendLayoutIsCheck) {
                                add((e.chartData?.get(index) ?: ChartDataInfo()).apply {
                                    category = "点击数"
                                })
                            } else if (e.name == "picClicksCount" && picClickLegendLayoutIsCheck) {
                                // Inserting at 0 puts picture and short-link entries before the
                                // click count in the marker. Whichever of the two comes later in
                                // the data ends up first.
                                add(0, (e.chartData?.get(index) ?: ChartDataInfo()).apply {
                                    category = "图片点击数"
                                })
                            } else if (e.name == "linkClicksCount" && linkClickLegendLayoutIsCheck) {
                                add(0, (e.chartData?.get(index) ?: ChartDataInfo()).apply {
                                    category =  "短链点击数"
                                })
                            }
                        }
                    })
                ))
        }

        val barDataSet = BarDataSet(barEntries, "").apply {
            // Colours apply per stack segment in the same order: the first for picture clicks, the
            // second for short-link clicks.
            setColors(Color.parseColor("#45B0EE"), Color.parseColor("#FFC75C"))
            highLightAlpha = 50
        }

        BarData(barDataSet).apply {
            setValueTextSize(9f) //值字体大小
            setDrawValues(false) //显示或隐藏面积中的值
            // Each x slot is 1 unit wide, so bars fill 30% of it.
            barWidth = 0.3f
            combinedData.setData(this)
        }

        clickChart.axisLeft.apply {
            // Uses the smallest y seen across all checked series, so bars and line share one
            // baseline.
            axisMinimum = minClickCount
        }

        clickChart.data = combinedData
        clickChart.invalidate()
    }
}
