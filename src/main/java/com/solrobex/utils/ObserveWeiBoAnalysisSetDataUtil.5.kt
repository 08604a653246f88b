package com.solrobex.utils

import android.graphics.Color
import android.util.Log
import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartMarkViewData
import com.solrobex.chart.oauth.OauthChartActivity
import kotlin.math.min

/**
 * Fills the line charts found under the given view. The activity is used only to load the fill
 * drawable.
 */
class ObserveWeiBoAnalysisSetDataUtil(private val mActivity: OauthChartActivity, private val view: View) : BaseAnalysisSetDataUtil() {

    //x轴 时间聚合的图表
    /**
     * @param type 1:x轴时间聚合的图表，2:微粉增长趋势图
     */
    private fun changeAggregationChart(datas: ArrayList<ChartDataInfo>?, type: Int) {
        // Any type other than 1 or 2 changes nothing.
        when (type) {
            1 -> {
                //1x轴时间聚合的图表
                val chartView = view.findViewById<LineChart>(R.id.chartView)
                // A null list leaves this chart as it was, with no clear and no redraw. An empty
                // list clears it.
                datas?.let {
                    // Old values are dropped before clear(). A failed cast to LineData is only
                    // printed, so drawing still goes ahead.
                    if (chartView.data != null) {
                        try {
                            val lineData = chartView.data as LineData
                            lineData.clearValues()
                            chartView.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chartView.clear()
                    if (datas.isNotEmpty()) {
                        val values = ArrayList<Entry>()
                        // The floor starts at 0 so the y-axis always includes zero and only drops
                        // below it for negative values. For y values 3, -2 and 5 the floor is -2;
                        // for 3, 2 and 5 it stays 0.
                        var minY = 0f
                        datas.forEachIndexed { i, chart ->
                            minY = min(chart.y, minY)
                            Log.e("chartdebug", "minY:$minY")
                            // The entry's x is the list index, not a time. The time text and rate
                            // travel in ChartMarkViewData for the marker, and the x-axis formatter
                            // maps each index back to its time text.
                            values.add(Entry(i.toFloat(), chart.y, ChartMarkViewData(0, chart.x, chart.rate)))
                        }
                        val set1 = LineDataSet(values, "")
                        //设置曲线模式
                        set1.mode = LineDataSet.Mode.LINEAR
                        //设置渐变填充效果
                        set1.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        //设置折线的颜色
                        set1.color = Color.parseColor("#BCB1F4")
                        //设置折线的粗细
                        set1.lineWidth = 2f
                        //是否填充颜色
                        set1.setDrawFilled(true)
                        //数据点不超过7个时显示节点圆点
                        if (set1.entryCount > 7) {
                            set1.setDrawCircles(false)
                        } else {
                            set1.setDrawCircles(true)
                        }
                        //节点的中间填充颜色
                        set1.circleHoleColor = Color.parseColor("#BCB1F4")
                        //节点的外圆环半径
                        set1.circleRadius = 5f
                        //设置节点充填的圆点的大小
                        set1.circleHoleRadius = 4f
                        //节点的外圆环的颜色
                        set1.circleColor = Color.WHITE
                        //设置点击高亮时的颜色
                        set1.highLightColor = Color.parseColor("#BCB1F4")
                        //设置点击高亮线为虚线效果
                        set1.enableDashedHighlightLine(6f, 4f, 0f)
                        // create a data object with the data sets
                        val data = LineData(set1)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        chartView.data = data

                        chartView.axisLeft.apply {
                            setDrawGridLines(false)
                            setDrawZeroLine(true)//设置0坐标轴特殊显示
                            // A step of 1 keeps the y labels on whole-number steps.
                            granularity = 1f
                            axisMinimum = minY
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")
                        }


                        chartView.xAxis.apply {
                            setDrawGridLines(false)
                            position = XAxis.XAxisPosition.BOTTOM

                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            // At most 4 x labels are drawn, whatever the point count. Ten points
                            // give 4 labels and three points give 3.
                            val labelCount = if (datas.size > 4) {
                                4
                            } else {
                                datas.size
                            }
                            setLabelCount(labelCount, false)

                            granularity = 1f
                            axisMinimum = 0f
                            // The axis spans indices 0 to size - 1 to match the entries. With a
                            // single point the minimum and maximum are both 0.
                            axisMaximum = datas.size.toFloat() - 1
                            setDrawLabels(true)
                            // x轴显示对应数据点的时间文字
                            valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    // The axis value is truncated to an index, so 2.7 shows the
                                    // text of item 2. Any index outside the list gets an empty
                                    // label.
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }
                    }
                    // This runs even when the list is empty, so a cleared chart is redrawn blank.
                    chartView.data?.notifyDataChanged()
                    chartView.notifyDataSetChanged()
                    chartView.invalidate()
                }


            }
            2 -> {
                //2微粉增长趋势图
                val fansInfoCountChartView = view.findViewById<LineChart>(R.id.fansInfoCountChartView)
                // This is read before drawing so that a null or empty list hides the chart, while
                // a non-empty one shows it.
                var isChart = datas?.isNotEmpty()
                datas?.let {
                    if (fansInfoCountChartView.data != null) {
                        try {
                            val lineData = fansInfoCountChartView.data as LineData
                            lineData.clearValues()
                            fansInfoCountChartView.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    fansInfoCountChartView.clear()
                    if (datas.isNotEmpty()) {
                        val values = ArrayList<Entry>()
                        var minY = 0f
                        datas.forEachIndexed { i, chart ->
                            minY = min(chart.y, minY)
                            values.add(Entry(i.toFloat(), chart.y, ChartMarkViewData(0, chart.x, chart.rate)))
                        }
                        val set1 = LineDataSet(values, "")
                        //设置曲线模式
                        set1.mode = LineDataSet.Mode.LINEAR
                        //设置渐变填充效果
                        set1.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        //设置折线的颜色
                        set1.color = Color.parseColor("#BCB1F4")
                        //设置折线的粗细
                        set1.lineWidth = 2f
                        //是否填充颜色
                        set1.setDrawFilled(true)
                        //数据点不超过7个时显示节点圆点
                        if (set1.entryCount > 7) {
                            set1.setDrawCircles(false)
                        } else {
                            set1.setDrawCircles(true)
                        }
                        //节点的中间填充颜色
                        set1.circleHoleColor = Color.parseColor("#BCB1F4")
                        //节点的外圆环半径
                        set1.circleRadius = 5f
                        //设置节点充填的圆点的大小
                        set1.circleHoleRadius = 4f
                        //节点的外圆环的颜色
                        set1.circleColor = Color.WHITE
                        //设置点击高亮时的颜色
                        set1.highLightColor = Color.parseColor("#BCB1F4")
                        //设置点击高亮线为虚线效果
                        set1.enableDashedHighlightLine(6f, 4f, 0f)
                        // create a data object with the data sets
                        val data = LineData(set1)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        fansInfoCountChartView.data = data

                        //（固定格式，x轴描述文字，y轴描述文字放置处）
                        fansInfoCountChartView.xAxis.apply {
                            setDrawGridLines(false)
                            position = XAxis.XAxisPosition.BOTTOM

                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            val labelCount = if (datas.size > 4) {
                                4
                            } else {
                                datas.size
                            }
                            setLabelCount(labelCount, false)
                            granularity = 1f
                            axisMinimum = 0f
                            axisMaximum = datas.size.toFloat() - 1
                            setDrawLabels(true)
                            // x轴显示对应数据点的时间文字
                            valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }

                        fansInfoCountChartView.axisLeft.apply {
                            setDrawGridLines(false)
                            setDrawZeroLine(true)//设置0坐标轴特殊显示
                            granularity = 1f
                            axisMinimum = minY
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")
                        }

                    }
                    fansInfoCountChartView.data?.notifyDataChanged()
                    fansInfoCountChartView.notifyDataSetChanged()
                    fansInfoCountChartView.invalidate()
                }
                // The flag is nullable, so only an explicit true counts. A null list leaves the
                // flag null and the chart gone.
                if (isChart == true) {
                    fansInfoCountChartView.visibility = View.VISIBLE
                } else {
                    fansInfoCountChartView.visibility = View.GONE
                }
            }

        }

    }

}
