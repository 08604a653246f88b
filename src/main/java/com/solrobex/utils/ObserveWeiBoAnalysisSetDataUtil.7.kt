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

/**
 * v must contain both readChartView and videoPlayChartView. Each legend flag below, when false,
 * drops its series from the chart and from the other series' tooltip.
 */
class ObserveWeiBoAnalysisSetDataUtil(private val v: View) : BaseAnalysisSetDataUtil() {

    //视频播放持有图例
    private var videoPlayLegendIsCheck: Boolean = true
    //视频播放人数持有图例
    private var videoPlayPersonLegendLayoutIsCheck = true
    //阅读数持有图例
    private var readCountLegendLayoutIsCheck = true
    //阅读人数持有图例
    private var readPersonCountLegendLayoutIsCheck = true

    /**
     * This is the shared source for both charts. When it is null, each chart gets only the empty
     * bar data and no x labels.
     */
    private var mTempLineChartData: ChartEntity? = null

    /**
     * Rebuilds readChartView from the postImpression line and the postImpressionUnique bars,
     * keeping only the series whose legend flags are on.
     */
    private fun changePostImpressionChart() {
        val mCombinedData = CombinedData()
        // Starting at 0 keeps the left axis minimum at or below 0. Both series lower it, so the
        // line and bars share one y scale.
        var minY = 0f
        mTempLineChartData?.data?.let { list ->
            list.forEach { data ->
                //阅读数量
                if (data.name == "postImpression") {
                    if (readCountLegendLayoutIsCheck) {
                        data.chartData?.let { chartData ->
                            val yValue = mutableListOf<Entry>()
                            chartData.forEachIndexed { index, d ->
                                minY = kotlin.math.min(d.y, minY)
                                yValue.add(Entry(index.toFloat(), d.y, CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                    // apply sets category on the shared ChartDataInfo itself, so
                                    // the bar markers built below reuse this same object with the
                                    // same label.
                                    add(d.apply { category = "阅读数" })
                                    mTempLineChartData?.data?.forEach { readPersonCount ->
                                        if (readPersonCount.name == "postImpressionUnique") {
                                            if (readPersonCountLegendLayoutIsCheck) {
                                                // Assumes postImpressionUnique has at least as many
                                                // points as postImpression. A missing list gives an
                                                // empty ChartDataInfo, but a shorter list throws on
                                                // get(index).
                                                add((readPersonCount.chartData?.get(index) ?: ChartDataInfo()).apply { category = "阅读人数" })
                                            }
                                        }
                                    }
                                })))
                            }
                            val lineDataSetMoney = LineDataSet(yValue, "阅读数")
                            lineDataSetMoney.mode = LineDataSet.Mode.LINEAR
                            lineDataSetMoney.color = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.lineWidth = 2.0f
                            // With more than 7 points the circles are hidden so dense lines stay
                            // readable. With 7 or fewer each point is marked.
                            if (lineDataSetMoney.entryCount > 7) {
                                lineDataSetMoney.setDrawCircles(false)
                            } else {
                                lineDataSetMoney.setDrawCircles(true)
                            }
                            lineDataSetMoney.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.circleRadius = 5.0f
                            lineDataSetMoney.circleHoleRadius = 4.0f
                            lineDataSetMoney.circleColor = Color.WHITE
                            lineDataSetMoney.highLightColor = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.enableDashedHighlightLine(6.0f, 4.0f, 0.0f)
                            val lineData = LineData(lineDataSetMoney)
                            lineData.setValueTextSize(9.0f)
                            lineData.setDrawValues(false)
                            // CombinedData keeps one slot per chart type, so the line and the bars
                            // set below both stay in the chart.
                            mCombinedData.setData(lineData)
                            v.findViewById<CombinedChart>(R.id.readChartView).xAxis.apply {
                                // No more than 4 x labels are requested, whatever the point count.
                                // With 2 points, 2 labels are requested.
                                setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                                // The range runs half a slot past each end so the first and last
                                // points or bars are not cut at the edges. For example, 5 points
                                // give -0.5 to 4.5.
                                axisMinimum = -0.5f
                                axisMaximum = chartData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        // The axis value is truncated to an index, and anything
                                        // outside the list gets an empty label. For example, 2.7
                                        // shows the label of point 2.
                                        return chartData.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                } else if (data.name == "postImpressionUnique") {
                    //阅读人数
                    if (readPersonCountLegendLayoutIsCheck) {
                        data.chartData?.let { chartData ->
                            val yValue = mutableListOf<BarEntry>()
                            chartData.forEachIndexed { index, d ->
                                minY = kotlin.math.min(d.y, minY)
                                // The marker list is ordered read count first, then read person
                                // count, matching the line marker so a tooltip lists both the same
                                // way whichever series is touched.
                                yValue.add(BarEntry(index.toFloat(), d.y, CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                    mTempLineChartData?.data?.forEach { readPersonCount ->
                                        if (readPersonCount.name == "postImpression") {
                                            if (readCountLegendLayoutIsCheck) {
                                                // If the read count series is hidden by its legend
                                                // flag, it is left out of this tooltip too.
                                                add((readPersonCount.chartData?.get(index) ?: ChartDataInfo()).apply { category = "阅读数" })
                                            }
                                        }
                                    }
                                    add(d.apply { category = "阅读人数" })
                                })))
                            }
                            val lineDataSetMoney = BarDataSet(yValue, "阅读人数")
                            //设置柱形图颜色
                            lineDataSetMoney.color = Color.parseColor("#45B0EE")
                            //选中时的高亮透明度
                            lineDataSetMoney.highLightAlpha = 50
                            val lineData = BarData(lineDataSetMoney)
                            //数值的字体大小
                            lineData.setValueTextSize(9.0f)
                            //不显示数值
                            lineData.setDrawValues(false)
                            // Bar width is in x units, so each bar fills 0.3 of its one-unit slot
                            // around the line point.
                            lineData.setBarWidth(0.3F)
                            mCombinedData.setData(lineData)
                            v.findViewById<CombinedChart>(R.id.readChartView).xAxis.apply {
                                // This runs once for each series shown. The later series in list
                                // order replaces the formatter and range set by the earlier one,
                                // so both series are expected to share the same x labels and
                                // length.
                                setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                                axisMinimum = -0.5f
                                axisMaximum = chartData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return chartData.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val chart = v.findViewById<CombinedChart>(R.id.readChartView)
        chart.axisLeft.axisMinimum = minY //最小刻度取数据最小值与 0 中的较小者
        // 组合图需要柱状数据，没有时放入空的柱状数据
        if (mCombinedData.barData == null) {
            // The placeholder has no entries and an empty label, so nothing is drawn for it.
            mCombinedData.setData(BarData(BarDataSet(mutableListOf<BarEntry>(), "")))
        }
        chart.data = mCombinedData
        // Redraws the chart with the data just set.
        chart.invalidate()
    }

    /**
     * This mirrors changePostImpressionChart for videoPlayChartView, using playCount as the line
     * and playCountCnt as the bars.
     */
    private fun changeVideoPlayChartView() {
        val mCombinedData = CombinedData()
        var minY = 0f
        mTempLineChartData?.data?.let { list ->
            list.forEach { data ->
                //视频播放数
                if (data.name == "playCount") {
                    if (videoPlayLegendIsCheck) {
                        data.chartData?.let { chartData ->
                            val yValue = mutableListOf<Entry>()
                            chartData.forEachIndexed { index, d ->
                                minY = kotlin.math.min(d.y, minY)
                                yValue.add(Entry(index.toFloat(), d.y, CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                    // As in the read chart, this labels the shared ChartDataInfo
                                    // in place, and the bar tooltip reuses it.
                                    add(d.apply { category = "视频播放数" })
                                    mTempLineChartData?.data?.forEach { readPersonCount ->
                                        if (readPersonCount.name == "playCountCnt") {
                                            if (videoPlayPersonLegendLayoutIsCheck) {
                                                // Assumes playCountCnt has at least as many points
                                                // as playCount. A shorter list throws on get(index).
                                                add((readPersonCount.chartData?.get(index) ?: ChartDataInfo()).apply { category = "视频播放人数" })
                                            }
                                        }
                                    }
                                })))
                            }
                            val lineDataSetMoney = LineDataSet(yValue, "")
                            lineDataSetMoney.mode = LineDataSet.Mode.LINEAR
                            lineDataSetMoney.color = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.lineWidth = 2.0f
                            if (lineDataSetMoney.entryCount > 7) {
                                lineDataSetMoney.setDrawCircles(false)
                            } else {
                                lineDataSetMoney.setDrawCircles(true)
                            }
                            lineDataSetMoney.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.circleRadius = 5.0f
                            lineDataSetMoney.circleHoleRadius = 4.0f
                            lineDataSetMoney.circleColor = Color.WHITE
                            lineDataSetMoney.highLightColor = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.enableDashedHighlightLine(6.0f, 4.0f, 0.0f)
                            val lineData = LineData(lineDataSetMoney)
                            lineData.setValueTextSize(9.0f)
                            lineData.setDrawValues(false)
                            mCombinedData.setData(lineData)
                            v.findViewById<CombinedChart>(R.id.videoPlayChartView).xAxis.apply {
                                setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                                axisMinimum = -0.5f
                                axisMaximum = chartData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return chartData.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                } else if (data.name == "playCountCnt") {
                    //视频播放人数
                    if (videoPlayPersonLegendLayoutIsCheck) {
                        data.chartData?.let { chartData ->
                            val yValue = mutableListOf<BarEntry>()
                            chartData.forEachIndexed { index, d ->
                                minY = kotlin.math.min(d.y, minY)
                                yValue.add(BarEntry(index.toFloat(), d.y, CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                    mTempLineChartData?.data?.forEach { readPersonCount ->
                                        if (readPersonCount.name == "playCount") {
                                            if (videoPlayLegendIsCheck) {
                                                // Tooltip order is play count, then play person
                                                // count, matching the line entries.
                                                add((readPersonCount.chartData?.get(index) ?: ChartDataInfo()).apply { category = "视频播放数" })
                                            }
                                        }
                                    }
                                    add(d.apply { category = "视频播放人数" })
                                })))
                            }
                            val lineDataSetMoney = BarDataSet(yValue, "")
                            //设置柱形图颜色
                            lineDataSetMoney.color = Color.parseColor("#45B0EE")
                            //选中时的高亮透明度
                            lineDataSetMoney.highLightAlpha = 50
                            val lineData = BarData(lineDataSetMoney)
                            //数值的字体大小
                            lineData.setValueTextSize(9.0f)
                            //不显示数值
                            lineData.setDrawValues(false)
                            lineData.setBarWidth(0.3F)
                            mCombinedData.setData(lineData)
                            v.findViewById<CombinedChart>(R.id.videoPlayChartView).xAxis.apply {
                                // As in the read chart, the later series in list order sets the
                                // final x labels and range.
                                setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                                axisMinimum = -0.5f
                                axisMaximum = chartData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return chartData.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val chart = v.findViewById<CombinedChart>(R.id.videoPlayChartView)
        chart.axisLeft.axisMinimum = minY //最小刻度取数据最小值与 0 中的较小者
        // 组合图需要柱状数据，没有时放入空的柱状数据
        if (mCombinedData.barData == null) {
            mCombinedData.setData(BarData(BarDataSet(mutableListOf<BarEntry>(), "")))
        }
        chart.data = mCombinedData
        chart.invalidate()
    }

}
