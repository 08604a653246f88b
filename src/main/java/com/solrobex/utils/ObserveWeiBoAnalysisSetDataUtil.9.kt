package com.solrobex.utils

import android.graphics.Color
import android.view.View
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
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
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds chart helpers for the observed Weibo analysis view; every chart it touches is looked up
 * from v.
 */
class ObserveWeiBoAnalysisSetDataUtil(private val v: View) : BaseAnalysisSetDataUtil() {
    /**
     * Source for the effect chart; while it is null, changeEffectChart draws an empty bar set with
     * the left axis starting at 0.
     */
    private var mTempLineChartData: ChartEntity? = null


    //影响力
    private var influenceLegendLayoutIsCheck = false

    //活跃度
    private var livenessLegendLayoutIsCheck = false

    //传播力
    private var propagationLegendLayoutIsCheck = false

    //覆盖度
    private var coverageLegendLayoutIsCheck = false


    // Rebuilds the effect chart: a line for influence and stacked bars for
    // liveness, propagation and coverage, using only the legend-checked series.
    private fun changeEffectChart() {
        val combinedData: CombinedData = CombinedData()
        var maxSize = 0
        // Starts at 0 so the left axis minimum is never above 0; only negative values pull it
        // lower, for example a lowest value of -3 gives an axis from -3.
        var min: Float = 0f

        val livenessList: ArrayList<Float> = ArrayList()
        val propagationList: ArrayList<Float> = ArrayList()
        val coverageList: ArrayList<Float> = ArrayList()

        mTempLineChartData?.data?.forEach {
            when (it.name) {
                //影响力
                "influence" -> {
                    if (influenceLegendLayoutIsCheck) {
                        it.chartData?.apply {
                            // Every checked series overwrites this, so the last checked series in
                            // data order sets the bar count; all checked series must be at least
                            // this long.
                            maxSize = size
                            val values: ArrayList<Entry> = ArrayList()
                            this.forEachIndexed { index, chart ->
                                min = Math.min(chart.y, min)
                                val markerValues: ArrayList<ChartDataInfo> = ArrayList()

                                val value: Float = chart.y
                                // Mutates the shared ChartDataInfo, so the same object later reads
                                // back with this label wherever it is reused.
                                chart.category = "影响力"
                                markerValues.add(chart)
                                //活跃度
                                mTempLineChartData?.data?.forEach { chartEntity ->
                                    if (chartEntity.name == "liveness" && livenessLegendLayoutIsCheck) {
                                        // Throws if this series is shorter than influence; a null
                                        // chartData instead gets a blank placeholder, so the
                                        // marker still lists the category.
                                        markerValues.add(
                                            (chartEntity.chartData?.get(index) ?: ChartDataInfo())
                                                .apply {
                                                    category = "活跃度"
                                                })
                                        //传播力
                                    } else if (chartEntity.name == "propagation" && propagationLegendLayoutIsCheck) {
                                        markerValues.add(
                                            (chartEntity.chartData?.get(index) ?: ChartDataInfo())
                                                .apply {
                                                    category = "传播力"
                                                })
                                        //覆盖度
                                    } else if (chartEntity.name == "coverage" && coverageLegendLayoutIsCheck) {
                                        markerValues.add(
                                            (chartEntity.chartData?.get(index) ?: ChartDataInfo())
                                                .apply {
                                                    category = "覆盖度"
                                                })
                                    }

                                }


                                val lineData = CombinedChartMarkViewData(markerValues)
                                // Attaching the marker list as entry data lets the marker show
                                // every checked series at this x index, influence first.
                                values.add(Entry(index.toFloat(), value, lineData))
                            }

                            val lineDataSet = LineDataSet(values, "")

                            lineDataSet.apply {
                                mode = LineDataSet.Mode.LINEAR
                                color = Color.parseColor("#BCB1F4")
                                lineWidth = 2f
                                // Above 7 points the circles crowd the line, so they are only
                                // drawn for 7 or fewer.
                                if (values.size > 7) {
                                    setDrawCircles(false)
                                } else {
                                    setDrawCircles(true)
                                }
                                setCircleHoleColor(Color.parseColor("#BCB1F4"))
                                circleRadius = 5f
                                circleHoleRadius = 4f
                                setCircleColor(Color.WHITE)
                                highLightColor = Color.parseColor("#BCB1F4")
                                // Dash of 6 and gap of 4, with no phase offset.
                                enableDashedHighlightLine(6f, 4f, 0f)
                            }

                            val lineData = LineData(lineDataSet)

                            lineData.apply {
                                setValueTextSize(9f)
                                setDrawValues(false)
                            }

                            combinedData.setData(lineData)

                            val rawData: ArrayList<ChartDataInfo> = this
                            // Caps labels at 4, so 10 points show 4 labels; false lets the library
                            // place them instead of forcing exact spacing.
                            val xAxisSize: Int = if (size > 4) 4 else size
                            // This configures the x axis of dataInteractionsChartView, not
                            // effectChartView; each checked series reassigns it, so the last one's
                            // data drives the labels.
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis.apply {
                                setLabelCount(xAxisSize, false)
                                // Half a slot of padding on each side keeps the first and last bar
                                // and point from being clipped; 10 points span -0.5 to 9.5.
                                axisMinimum = -0.5f
                                axisMaximum = rawData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    private val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE)

                                    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                        // toInt truncates toward zero, so -0.5 maps to index 0; x
                                        // must be a Date or a Number of epoch milliseconds, the
                                        // only inputs SimpleDateFormat.format accepts.
                                        return sdf.format(rawData[value.toInt()].x)
                                    }
                                }
                            }
                        }
                    }

                }
                //活跃度
                "liveness" -> {
                    if (livenessLegendLayoutIsCheck) {
                        it.chartData?.apply {
                            maxSize = size
                            this.forEachIndexed { index, chart ->
                                min = Math.min(chart.y, min)
                                livenessList.add(chart.y)
                            }

                            val rawData: ArrayList<ChartDataInfo> = this
                            val xAxisSize: Int = if (size > 4) 4 else size
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis.apply {
                                setLabelCount(xAxisSize, false)
                                axisMinimum = -0.5f
                                axisMaximum = rawData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    private val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE)

                                    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                        return sdf.format(rawData[value.toInt()].x)
                                    }
                                }
                            }
                        }
                    }
                }
                //传播力
                "propagation" -> {
                    if (propagationLegendLayoutIsCheck) {
                        it.chartData?.apply {
                            maxSize = size
                            this.forEachIndexed { index, chart ->
                                min = Math.min(chart.y, min)
                                propagationList.add(chart.y)
                            }

                            val rawData: ArrayList<ChartDataInfo> = this
                            val xAxisSize: Int = if (size > 4) 4 else size
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis.apply {
                                setLabelCount(xAxisSize, false)
                                axisMinimum = -0.5f
                                axisMaximum = rawData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    private val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE)

                                    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                        return sdf.format(rawData[value.toInt()].x)
                                    }
                                }
                            }
                        }
                    }
                }
                //覆盖度
                "coverage" -> {
                    if (coverageLegendLayoutIsCheck) {
                        it.chartData?.apply {
                            maxSize = size
                            this.forEachIndexed { index, chart ->
                                min = Math.min(chart.y, min)
                                coverageList.add(chart.y)
                            }

                            val rawData: ArrayList<ChartDataInfo> = this
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis.apply {
                                setLabelCount(if (rawData.size > 4) 4 else rawData.size, false)
                                axisMinimum = -0.5f
                                axisMaximum = rawData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    private val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE)

                                    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                        return sdf.format(rawData[value.toInt()].x)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        val chart: CombinedChart = v.findViewById(R.id.effectChartView)

        val values: ArrayList<BarEntry> = ArrayList()

        // With no series checked, maxSize stays 0 and the bar set is empty.
        for (i in 0 until maxSize) {
            val markerValues: ArrayList<ChartDataInfo> = ArrayList()

            // An unchecked series contributes 0 so every stack keeps three slots in the fixed
            // order liveness, propagation, coverage, matching the three colors below.
            val value = floatArrayOf(
                if(livenessList.isEmpty())0f else livenessList[i],
                if(propagationList.isEmpty())0f else propagationList[i],
                if(coverageList.isEmpty())0f else coverageList[i])

            //影响力
            mTempLineChartData?.data?.forEach { chartEntity ->
                if (chartEntity.name == "influence" && influenceLegendLayoutIsCheck) {
                    markerValues.add(
                        (chartEntity.chartData?.get(i) ?: ChartDataInfo()).apply {
                            category = "影响力"
                        }
                    )
                    //活跃度
                } else if (chartEntity.name == "liveness" && livenessLegendLayoutIsCheck) {
                    markerValues.add(
                        (chartEntity.chartData?.get(i) ?: ChartDataInfo()).apply {
                            category = "活跃度"
                        }
                    )
                    //传播力
                } else if (chartEntity.name == "propagation" && propagationLegendLayoutIsCheck) {
                    markerValues.add(
                        (chartEntity.chartData?.get(i) ?: ChartDataInfo()).apply {
                            category = "传播力"
                        }
                    )
                    //覆盖度
                } else if (chartEntity.name == "coverage" && coverageLegendLayoutIsCheck) {
                    markerValues.add(
                        (chartEntity.chartData?.get(i) ?: ChartDataInfo()).apply {
                            category = "覆盖度"
                        }
                    )
                }
            }

            val lineData = CombinedChartMarkViewData(markerValues)

            values.add(BarEntry(i.toFloat(), value, lineData))

        }


        val barDataSet = BarDataSet(values, "").apply {
            // Colors apply per stack slot in the same order as the value array above.
            this.setColors(Color.parseColor("#45B0EE"), Color.parseColor("#FFC75C"), Color.parseColor("#F56C6C"))
            // Alpha is out of 255, so the highlight is a faint overlay.
            this.setHighLightAlpha(50)
        }

        val barData = BarData(barDataSet)

        barData.apply {
            setValueTextSize(9f)
            setDrawValues(false)
            // Bars take 0.3 of each 1-wide x slot, leaving room beside the line points.
            barWidth = 0.3f
        }

        // The line data is only present when influence is checked; the bars are always set, even
        // if empty.
        combinedData.setData(barData)

        // Uses the lowest value across every checked series, line and bars together.
        chart.axisLeft.axisMinimum = min

        chart.data = combinedData

        // Forces a redraw so the new data shows without another layout pass.
        chart.invalidate()
    }


}
