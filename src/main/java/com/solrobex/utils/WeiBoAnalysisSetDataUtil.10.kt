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

class WeiBoAnalysisSetDataUtil(
    private val v: View
) : BaseAnalysisSetDataUtil() {

    /**
     * Source for all three series. When it is null, no line is drawn and the bar set is empty.
     */
    private var mTempLineChartData: ChartEntity? = null

    /**点击数开关
     * default true
     */
    private var clickLegendLayoutIsCheck: Boolean = true

    /**图片点击开关
     * default true
     */
    private var picClickLegendLayoutIsCheck: Boolean = true

    /**短链点击开关
     * default true
     */
    private var linkClickLegendLayoutIsCheck: Boolean = true


    /**
     * 点击数以及图片点击数以及短链点击数
     */
    private fun changeClickChart() {
        //combined
        val combinedData = CombinedData()

        val picClicksCount = arrayListOf<Float>()
        val linkClicksCount = arrayListOf<Float>()
        // Set by every shown series, so the size of the last one processed wins. The per-index
        // reads below assume all shown series have this length.
        var xLabelTotal = 0
        // Starts at 0, so the left axis minimum is never above 0. Only negative values can lower
        // it.
        var minY = 0f
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                //图片点击数
                "picClicksCount" -> {
                    if (picClickLegendLayoutIsCheck) {
                        val data = it.chartData
                        if (data != null) {
                            xLabelTotal = data.size
                            data.forEach { info ->
                                minY = min(info.y, minY)
                                picClicksCount.add(info.y)
                            }
                            // Each shown series sets the x axis the same way, and the last one
                            // processed wins.
                            v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.let { barXAxis ->
                                barXAxis.labelCount = if (data.size > 4) 4 else data.size
                                // Padding by half a slot centres each index between the axis ends.
                                // For example, 5 points give an axis from -0.5 to 4.5.
                                barXAxis.axisMinimum = -0.5f
                                barXAxis.axisMaximum = data.size - 0.5f
                                barXAxis.setDrawLabels(true)
                                barXAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        // toInt truncates, so -0.4 maps to index 0. Positions
                                        // without a data index get an empty label.
                                        return data.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
                //短链点击数
                "linkClicksCount" -> {
                    if (linkClickLegendLayoutIsCheck) {
                        val data = it.chartData
                        if (data != null) {
                            xLabelTotal = data.size
                            data.forEach { info ->
                                minY = min(info.y, minY)
                                linkClicksCount.add(info.y)
                            }
                            //combined_chart xAxis赋值
                            v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.let { barXAxis ->
                                barXAxis.labelCount = if (data.size > 4) 4 else data.size
                                barXAxis.axisMinimum = -0.5f
                                barXAxis.axisMaximum = data.size - 0.5f
                                barXAxis.setDrawLabels(true)
                                barXAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return data.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
                //点击数
                "clickCount" -> {
                    if (clickLegendLayoutIsCheck) {
                        val data = it.chartData
                        if (data != null) {
                            xLabelTotal = data.size
                            val listLineData = arrayListOf<Entry>()
                            data.forEachIndexed { index, info ->
                                minY = min(info.y, minY)
                                val x = index.toFloat()
                                val y = info.y

                                val llmvd = arrayListOf<ChartDataInfo>()
                                // Writes the label onto the ChartDataInfo held in
                                // mTempLineChartData, so the object itself carries the category.
                                info.category = "点击数"
                                llmvd.add(info)
                                // The line's marker lists the click value first, then the shown
                                // bar series in the order they appear in the data.
                                mTempLineChartData?.data?.forEach { data ->
                                    if (data.name == "picClicksCount" && picClickLegendLayoutIsCheck) {
                                        // With no chartData, an empty ChartDataInfo is used, so
                                        // the marker still shows the category row.
                                        var mInfo = ChartDataInfo()
                                        data.chartData?.let { chartData ->
                                            mInfo = chartData[index]
                                        }
                                        mInfo.category = "图片点击数"
                                        llmvd.add(mInfo)
                                    } else if (data.name == "linkClicksCount" && linkClickLegendLayoutIsCheck) {
                                        var mInfo = ChartDataInfo()
                                        data.chartData?.let { chartData ->
                                            mInfo = chartData[index]
                                        }
                                        mInfo.category = "短链点击数"
                                        llmvd.add(mInfo)
                                    }
                                }
                                val markViewData: CombinedChartMarkViewData =
                                    CombinedChartMarkViewData(llmvd)
                                listLineData.add(Entry(x, y, markViewData))
                            }
                            val lineData = LineDataSet(listLineData, "")
                            lineData.color = Color.parseColor("#BCB1F4")

                            lineData.mode = LineDataSet.Mode.LINEAR
                            lineData.lineWidth = 2.0f
                            // Circles are hidden on lines with more than 7 points and drawn on
                            // shorter ones.
                            if (lineData.entryCount > 7) {
                                lineData.setDrawCircles(false)
                            } else {
                                lineData.setDrawCircles(true)
                            }
                            lineData.setCircleHoleColor(Color.parseColor("#BCB1F4"))
                            lineData.circleRadius = 5.0f
                            lineData.circleHoleRadius = 4.0f
                            lineData.setCircleColor(Color.WHITE)


                            lineData.highLightColor = Color.parseColor("#BCB1F4") // 设置点击某个点时，横竖两条线的颜色
                            // Dashes are 6 long with gaps of 4, starting at phase 0.
                            lineData.enableDashedHighlightLine(6f, 4f, 0f)
                            val finalLineData = LineData(lineData)
                            finalLineData.setValueTextSize(9f)
                            // Values are not drawn on the chart and are shown only through the
                            // marker.
                            finalLineData.setDrawValues(false)
                            //点击点->显示折线
                            combinedData.setData(finalLineData)
                            //combined_chart xAxis赋值
                            v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.let { barXAxis ->
                                barXAxis.labelCount = if (data.size > 4) 4 else data.size
                                barXAxis.axisMinimum = -0.5f
                                barXAxis.axisMaximum = data.size - 0.5f
                                barXAxis.setDrawLabels(true)
                                barXAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return data.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // Bar data is built even when both bar series are hidden. Those bars then stack two zeros,
        // and their markers hold only the click entry.
        v.findViewById<CombinedChart>(R.id.clickChartView).apply {
            val listBarData = arrayListOf<BarEntry>()
            // Each bar stacks two values, image clicks then short-link clicks. A hidden or absent
            // series adds 0 so the stack keeps two slots and the colours stay matched to their
            // positions.
            for (i in 0 until xLabelTotal) {
                val x = i.toFloat()
                val y = floatArrayOf(
                    if (picClicksCount.isNullOrEmpty()) 0f else picClicksCount[i],
                    if (linkClicksCount.isNullOrEmpty()) 0f else linkClicksCount[i]
                )
                val llmvd = arrayListOf<ChartDataInfo>()
                mTempLineChartData?.data?.forEach { data ->
                    when (data.name) {
                        "clickCount" -> {
                            if (clickLegendLayoutIsCheck) {
                                var mInfo = ChartDataInfo()
                                data.chartData?.let { chartData ->
                                    mInfo = chartData[i]
                                }
                                mInfo.category = "点击数"
                                llmvd.add(mInfo)
                            }
                        }
                        "picClicksCount" -> {
                            if (picClickLegendLayoutIsCheck) {
                                var mInfo = ChartDataInfo()
                                data.chartData?.let { chartData ->
                                    mInfo = chartData[i]
                                }
                                mInfo.category = "图片点击数"
                                // Prepending puts image and short-link entries before the click
                                // entry. Between those two, the one processed later comes first.
                                llmvd.add(0, mInfo)
                            }
                        }
                        "linkClicksCount" -> {
                            if (linkClickLegendLayoutIsCheck) {
                                var mInfo = ChartDataInfo()
                                data.chartData?.let { chartData ->
                                    mInfo = chartData[i]
                                }
                                mInfo.category = "短链点击数"
                                llmvd.add(0, mInfo)
                            }
                        }
                    }
                }
                val markViewData: CombinedChartMarkViewData = CombinedChartMarkViewData(llmvd)
                listBarData.add(BarEntry(x, y, markViewData))
            }
            val barDataSet = BarDataSet(listBarData, "")
            barDataSet.apply {
                // Colours follow stack position: the first is for image clicks, the second for
                // short-link clicks.
                setColors(
                    Color.parseColor("#45B0EE"), //图片点击
                    Color.parseColor("#FFC75C")  //短链点击
                )
                // Highlight alpha is on a 0–255 scale, so 50 gives a faint overlay.
                highLightAlpha = 50
            }
            val finalBarData = BarData(barDataSet)
            finalBarData.apply {
                setValueTextSize(9f)
                setDrawValues(false)
                // Each bar is 0.3 of one x unit wide, so it sits inside its ±0.5 slot.
                barWidth = 0.3f
            }
            //点击点->显示柱状图
            combinedData.setData(finalBarData)
        }

        // Uses minY so that negative values stay visible.
        v.findViewById<CombinedChart>(R.id.clickChartView).axisLeft.axisMinimum = minY
        //combine 排序   combined 数据、combined xAxis、combined MarkView
        v.findViewById<CombinedChart>(R.id.clickChartView).data = combinedData
        // Redraws the chart with the new data and axis settings.
        v.findViewById<CombinedChart>(R.id.clickChartView).invalidate()
    }

}
