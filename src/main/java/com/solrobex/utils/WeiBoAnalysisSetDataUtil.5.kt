package com.solrobex.utils

import android.graphics.Color
import android.util.Log
import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartMarkViewData
import com.solrobex.chart.oauth.OauthChartActivity
import kotlin.math.min

// Builds the Weibo analysis charts.
class WeiBoAnalysisSetDataUtil(private val mActivity: OauthChartActivity, private val v: View) :
    BaseAnalysisSetDataUtil() {


    // Refills the line chart that belongs to the given aggregation type;
    // type 2 also hides the chart when there is no data.
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int) {


        // Types other than 1 and 2 leave both charts untouched.
        when (type) {
            1 -> {
                val chartView = v.findViewById<LineChart>(R.id.chartView)
                // A null list leaves this chart exactly as it was; only a non-null list, even an
                // empty one, clears it.
                if (chartData != null) {
                    if (chartView.data != null) {
                        // Clearing the old values first lets the chart drop its cached data before
                        // clear(); a failure here is only printed, so the reset below still runs.
                        try {
                            (chartView.data as LineData).clearValues()
                            chartView.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chartView.clear()
                    // An empty list leaves the chart cleared with no data set.
                    if (chartData.isNotEmpty()) {
                        val entries = ArrayList<Entry>()
                        // Starting at zero keeps the left axis from ever beginning above zero; for
                        // y values 3, -2, 5 the axis starts at -2, and for all-positive data it
                        // starts at 0.
                        var minY = 0f
                        // The list index is the x value, so points sit at 0, 1, 2 and so on, and
                        // the label text travels in the mark view data.
                        for ((i, data) in chartData.withIndex()) {
                            minY = min(data.y, minY)
                            Log.e("suaobo", "minY:$minY")
                            entries.add(
                                Entry(
                                    i.toFloat(), data.y,
                                    ChartMarkViewData(0, data.x, data.rate)
                                )
                            )
                        }

                        val dataSet = LineDataSet(entries, "")
                        dataSet.mode = LineDataSet.Mode.LINEAR
                        dataSet.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        dataSet.color = Color.parseColor("#BCB1F4")
                        dataSet.lineWidth = 2f
                        dataSet.setDrawFilled(true)
                        // Point circles are drawn only for 7 or fewer points; from 8 on they are
                        // hidden.
                        if (dataSet.entryCount>7){
                            dataSet.setDrawCircles(false)
                        }else{
                            dataSet.setDrawCircles(true)
                        }
                        dataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                        dataSet.circleRadius = 5f
                        dataSet.circleHoleRadius = 4f
                        dataSet.setCircleColor(Color.WHITE)

                        // draw selection line as dashed
                        dataSet.highLightColor = Color.parseColor("#BCB1F4")
                        dataSet.enableDashedHighlightLine(6f, 4f, 0f)


                        val sets = arrayOf<ILineDataSet>(dataSet)
                        val data = LineData(*sets)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        chartView.data = data

                        val leftAxis = chartView.axisLeft
                        leftAxis.setDrawGridLines(false)
                        leftAxis.setDrawZeroLine(true)
                        leftAxis.granularity=1f
                        leftAxis.axisMinimum=minY
                        leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        leftAxis.textColor = Color.parseColor("#999999")
                        leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")


                        val xAxis = chartView.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")
                        // At most 4 labels are requested; a 3-point list asks for 3.
                        xAxis.setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                        xAxis.granularity = 1f
                        xAxis.axisMinimum = 0f
                        // The last index bounds the axis; 10 points give a range of 0 to 9, and a
                        // single point gives 0 to 0.
                        xAxis.axisMaximum = chartData.size - 1f
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter = ChartAxisValueFormatter(chartData)

                    }
                    // Data may be null here after clear() when the list was empty, hence the safe
                    // call.
                    chartView.data?.notifyDataChanged()
                    chartView.notifyDataSetChanged()
                    chartView.invalidate()
                }
            }

            2 -> {
                val fansInfoChartView = v.findViewById<LineChart>(R.id.fansInfoCountChartView)

                // Visibility is true only for a non-empty list, false for an empty one and null
                // when no list was given, so both empty and missing data hide this chart.
                val visibility = if (chartData != null) {
                    if (fansInfoChartView.data != null) {
                        try {
                            (fansInfoChartView.data as LineData).clearValues()
                            fansInfoChartView.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    fansInfoChartView.clear()
                    if (chartData.isNotEmpty()) {
                        val entries = ArrayList<Entry>()
                        var minY = 0f
                        // Same lowest-value scan as the type 1 chart, so this left axis also
                        // starts at or below zero.
                        for ((i, data) in chartData.withIndex()) {
                            minY = min(data.y, minY)
                            entries.add(
                                Entry(
                                    i.toFloat(), data.y,
                                    ChartMarkViewData(0, data.x, data.rate)
                                )
                            )
                        }

                        val dataSet = LineDataSet(entries, "")
                        dataSet.mode = LineDataSet.Mode.LINEAR
                        dataSet.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        dataSet.color = Color.parseColor("#BCB1F4")
                        dataSet.lineWidth = 2f
                        dataSet.setDrawFilled(true)
                        if (dataSet.entryCount>7){
                            dataSet.setDrawCircles(false)
                        }else{
                            dataSet.setDrawCircles(true)
                        }
                        dataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                        dataSet.circleRadius = 5f
                        dataSet.circleHoleRadius = 4f
                        dataSet.setCircleColor(Color.WHITE)

                        // draw selection line as dashed
                        dataSet.highLightColor = Color.parseColor("#BCB1F4")
                        dataSet.enableDashedHighlightLine(6f, 4f, 0f)


                        val sets = arrayOf<ILineDataSet>(dataSet)
                        val data = LineData(*sets)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        fansInfoChartView.data = data

                        val xAxis = fansInfoChartView.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")
                        xAxis.setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                        xAxis.granularity = 1f
                        xAxis.axisMinimum = 0f
                        xAxis.axisMaximum = chartData.size - 1f
                        xAxis.setDrawLabels(true)
                        // This chart formats its x labels with a different formatter from the type
                        // 1 chart.
                        xAxis.valueFormatter = FansAxisValueFormatter(chartData)

                        val leftAxis = fansInfoChartView.axisLeft
                        leftAxis.setDrawGridLines(false)
                        leftAxis.setDrawZeroLine(true)
                        leftAxis.granularity=1f
                        leftAxis.axisMinimum=minY
                        leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        leftAxis.textColor = Color.parseColor("#999999")
                        leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")

                    }
                    fansInfoChartView.data?.notifyDataChanged()
                    fansInfoChartView.notifyDataSetChanged()
                    fansInfoChartView.invalidate()
                    if (chartData.isNotEmpty()) true else false
                } else null

                // Anything but true, including null, hides the chart; type 1 never changes its
                // chart's visibility.
                if (visibility != true) {
                    fansInfoChartView.visibility = View.GONE
                } else {
                    fansInfoChartView.visibility = View.VISIBLE
                }
            }
        }
    }
}
