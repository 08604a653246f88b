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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.api.CombinedChartMarkViewData
import kotlin.math.min

/**
 * Builds the combined line and bar charts for reads and video plays inside the view passed in. The
 * view must contain readChartView and videoPlayChartView.
 */
class WeiBoAnalysisSetDataUtil : BaseAnalysisSetDataUtil {
    private val v: View
    /**
     * Holds every series for both charts. Each series is looked up by name, so a series with an
     * unexpected name is ignored.
     */
    private var mTempLineChartData: ChartEntity? = null

    // 图例是否选
    private var videoPlayPersonLegendLayoutIsCheck = false
    /**
     * All flags start false, so no series is built until its flag is set. An empty chart is drawn
     * until then.
     */
    private var videoPlayLegendIsCheck = false
    private var readCountLegendLayoutIsCheck = false
    private var readPersonCountLegendLayoutIsCheck = false

    constructor(mView: View) : super() {
        v = mView
    }

    /**
     * 阅读量_组合图表
     */
    private fun changePostImpressionChart() {
        val combinedData = CombinedData()
        // Starts at 0, so the left axis never begins above zero. Only negative values lower it.
        // For values 3, -2 and 5 it ends as -2.
        var chartMinimumValue = 0F
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                "postImpression" -> {
                    if (readCountLegendLayoutIsCheck) {
                        it.chartData?.let { datas ->
                            var entries = arrayListOf<Entry>()
                            datas.forEachIndexed { i, data ->
                                chartMinimumValue = min(data.y, chartMinimumValue)
                                entries.add(
                                    Entry(
                                        i.toFloat(),
                                        data.y,
                                        CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                            // This relabels the shared ChartDataInfo object
                                            // itself. That is why the category is set again each
                                            // time it is added to a tooltip.
                                            data.category = "阅读数"
                                            add(data)
                                            // Inside this loop "it" is the other series. The
                                            // tooltip then shows both read series when both are
                                            // checked.
                                            mTempLineChartData?.data?.forEach {
                                                if (it.name == "postImpressionUnique" && readPersonCountLegendLayoutIsCheck) {
                                                    // The other series must have at least as many points
                                                    // as this one, because index i is read from it
                                                    // directly. A missing list falls back to an empty
                                                    // ChartDataInfo.
                                                    val data = if (it.chartData == null) {
                                                        ChartDataInfo()
                                                    } else it.chartData!![i]
                                                    data.category = "阅读人数"
                                                    add(data)
                                                }
                                            }
                                        })
                                    )
                                )
                            }
                            var set1 = LineDataSet(entries, "阅读数")
                            set1.run {
                                mode = LineDataSet.Mode.LINEAR
                                color = Color.parseColor("#BCB1F4")
                                lineWidth = 2f
                                // Circles are drawn only for 7 points or fewer, so dense lines
                                // stay readable.
                                setDrawCircles(if (entryCount > 7) false else true)
                                circleHoleColor = Color.parseColor("#BCB1F4")
                                circleRadius = 5f
                                circleHoleRadius = 4f
                                setCircleColor(Color.WHITE)
                                setHighLightColor(Color.parseColor("#BCB1F4"))
                                enableDashedHighlightLine(6f, 4f, 0f)
                            }
                            val dataSets = ArrayList<ILineDataSet>()
                            dataSets.add(set1)
                            var data = LineData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            combinedData.setData(data)

                            var xAxis = v.findViewById<CombinedChart>(R.id.readChartView).xAxis
                            // At most 4 labels are drawn, and fewer when there are fewer points.
                            // Passing false lets the chart place them rather than forcing exact
                            // spacing.
                            xAxis.setLabelCount(if (datas.size > 4) 4 else datas.size, false)
                            // 折线图居中
                            xAxis.axisMinimum = -0.5f
                            // The axis is padded half a unit on each side, so every index sits in
                            // the middle of its own slot. With 5 points the axis runs from -0.5 to
                            // 4.5. Bars of width 0.3 then stay clear of the edges.
                            xAxis.axisMaximum = datas.size - 0.5f
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    // toInt() truncates toward zero, so -0.4 gives index 0 and 2.7
                                    // gives index 2. Any index outside the list gets an empty
                                    // label instead of throwing.
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }
                    }
                }
                "postImpressionUnique" -> {
                    if (readPersonCountLegendLayoutIsCheck) {
                        it.chartData?.let { datas ->
                            val entries = arrayListOf<BarEntry>()
                            datas.forEachIndexed { i, data ->
                                chartMinimumValue = min(data.y, chartMinimumValue)
                                entries.add(
                                    BarEntry(
                                        i.toFloat(),
                                        data.y,
                                        CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                            // The read count is added before the unique readers.
                                            // Hovering a bar or a line point therefore lists the
                                            // two series in the same order.
                                            mTempLineChartData?.data?.forEach {
                                                if (it.name == "postImpression" && readCountLegendLayoutIsCheck) {
                                                    val data = if (it.chartData == null) {
                                                        ChartDataInfo()
                                                    } else it.chartData!![i]
                                                    data.category = "阅读数"
                                                    add(data)
                                                }
                                            }

                                            data.category = "阅读人数"
                                            add(data)
                                        })
                                    )
                                )
                            }
                            // Whichever read series comes later in the list sets the final x axis
                            // range and labels. This matters when the two lists differ in length.
                            val set1 = BarDataSet(entries, "阅读人数")
                            set1.color = Color.parseColor("#45B0EE")
                            set1.highLightAlpha = 50

                            val dataSets = ArrayList<IBarDataSet>()
                            dataSets.add(set1)

                            val data = BarData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            // Bar width is in x units. With a slot width of 1, 0.3 leaves a gap of
                            // 0.7 between bars.
                            data.barWidth = 0.3f
                            combinedData.setData(data)
                            // 坐标轴调整
                            val xAxis = v.findViewById<CombinedChart>(R.id.readChartView).xAxis
                            xAxis.setLabelCount(if (datas.size > 4) 4 else datas.size, false)

                            // 柱状图居中
                            xAxis.axisMinimum = -0.5f
                            xAxis.axisMaximum = datas.size - 0.5f

                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }
                    }
                }
            }
        }
        val readChartView = v.findViewById<CombinedChart>(R.id.readChartView)
        // This is set after both series are scanned, so the minimum covers every visible point in
        // either series.
        readChartView.axisLeft.axisMinimum = chartMinimumValue

        // This guarantees the chart always has a bar layer, even when the bar series is unchecked
        // or has no data.
        if (combinedData.barData == null) {
            combinedData.setData(BarData(BarDataSet(arrayListOf(), "")))
        }

        // A new CombinedData replaces the old one on every call. Series switched off are therefore
        // dropped rather than kept from the last draw.
        readChartView.data = combinedData
        readChartView.invalidate()
    }

    /**
     * 视频播放量_组合图表
     */
    private fun changeVideoPlayChartView() {
        val combinedData = CombinedData()
        var chartMinimumValue = 0F
        // This mirrors the read chart, using "playCount" as the line series and "playCountCnt" as
        // the bars.
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                "playCount" -> {
                    if (videoPlayLegendIsCheck) {
                        it.chartData?.let { datas ->
                            var entries = arrayListOf<Entry>()
                            datas?.forEachIndexed { i, data ->
                                chartMinimumValue = min(data.y, chartMinimumValue)
                                entries.add(
                                    Entry(
                                        i.toFloat(),
                                        data.y,
                                        CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                            data.category = "视频播放数"
                                            add(data)
                                            mTempLineChartData?.data?.forEach {
                                                // The same rule applies as in the read chart.
                                                // "playCountCnt" must have at least as many points
                                                // as "playCount" when both are checked.
                                                if (it.name == "playCountCnt" && videoPlayPersonLegendLayoutIsCheck) {
                                                    val data = if (it.chartData == null) {
                                                        ChartDataInfo()
                                                    } else it.chartData!![i]
                                                    data.category = "视频播放人数"
                                                    add(data)
                                                }
                                            }
                                        })
                                    )
                                )
                            }
                            var set1 = LineDataSet(entries, "")
                            set1.apply {
                                mode = LineDataSet.Mode.LINEAR
                                color = Color.parseColor("#BCB1F4")
                                lineWidth = 2f
                                setDrawCircles(if (entryCount > 7) false else true)
                                circleHoleColor = Color.parseColor("#BCB1F4")
                                circleRadius = 5f
                                circleHoleRadius = 4f
                                setCircleColor(Color.WHITE)
                                setHighLightColor(Color.parseColor("#BCB1F4"))
                                enableDashedHighlightLine(6f, 4f, 0f)
                            }
                            val dataSets = ArrayList<ILineDataSet>()
                            dataSets.add(set1)

                            val data = LineData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            combinedData.setData(data)

                            val xAxis = v.findViewById<CombinedChart>(R.id.videoPlayChartView).xAxis
                            xAxis.setLabelCount(if (datas.size > 4) 4 else datas.size, false)
                            // 折线图居中
                            xAxis.axisMinimum = -0.5f
                            xAxis.axisMaximum = datas.size - 0.5f
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }
                    }
                }
                "playCountCnt" -> {
                    if (videoPlayPersonLegendLayoutIsCheck) {
                        it.chartData?.let { datas ->
                            val entries = arrayListOf<BarEntry>()
                            datas.forEachIndexed { i, data ->
                                chartMinimumValue = min(data.y, chartMinimumValue)
                                entries.add(
                                    BarEntry(
                                        i.toFloat(),
                                        data.y,
                                        CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                            // Play count is listed before play users, which
                                            // matches the order of the line tooltip.
                                            mTempLineChartData?.data?.forEach {
                                                if (it.name == "playCount" && videoPlayLegendIsCheck) {
                                                    // Index i is read from the line series directly, so
                                                    // it needs at least as many points as this bar
                                                    // series.
                                                    val data = if (it.chartData == null) {
                                                        ChartDataInfo()
                                                    } else it.chartData!![i]
                                                    data.category = "视频播放数"
                                                    add(data)
                                                }
                                            }

                                            data.category = "视频播放人数"
                                            add(data)
                                        })
                                    )
                                )
                            }
                            val set1 = BarDataSet(entries, "")
                            set1.color = Color.parseColor("#45B0EE")
                            set1.highLightAlpha = 50

                            val dataSets = ArrayList<IBarDataSet>()
                            dataSets.add(set1)

                            val data = BarData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            data.barWidth = 0.3f
                            combinedData.setData(data)

                            // Whichever video series is processed later sets the final x axis
                            // range and labels.
                            val xAxis = v.findViewById<CombinedChart>(R.id.videoPlayChartView).xAxis
                            xAxis.setLabelCount(if (datas.size > 4) 4 else datas.size, false)

                            // 柱状图居中
                            xAxis.axisMinimum = -0.5f
                            xAxis.axisMaximum = datas.size - 0.5f
                            xAxis.setDrawLabels(true)

                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }
                    }
                }
            }
        }
        val videoPlayChartView = v.findViewById<CombinedChart>(R.id.videoPlayChartView)
        // Like the read chart, the minimum is never above zero and is computed only from checked
        // series.
        videoPlayChartView.axisLeft.axisMinimum = chartMinimumValue
        // The empty bar layer keeps the chart structure the same when the bar series is off.
        if (combinedData.barData == null) {
            combinedData.setData(BarData(BarDataSet(arrayListOf(), "")))
        }
        videoPlayChartView.data = combinedData
        videoPlayChartView.invalidate()
    }

}
