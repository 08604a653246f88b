package com.solrobex.utils

import android.graphics.Color
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.dp2px
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.solrobex.R
import com.solrobex.api.ChartEntity
import com.solrobex.api.ChartMarkViewData
import com.solrobex.api.CommentToPostDetailModel
import com.solrobex.chart.oauth.OauthChartActivity

/**
 * Fills the day-activity bar chart and the hour-activity line chart inside v. The group-bar,
 * hot-post and post-list overrides do nothing here.
 */
class ObserveWeiBoAnalysisSetDataUtil(private val mActivity: OauthChartActivity, private val v: View): BaseAnalysisSetDataUtil() {

    override fun setGroupBarChartData(chartData: ChartEntity) {

    }

    override fun setBarChartData(chartData: ChartEntity) {
        chartData.data?.forEach {
            val chartType = it.name
            if (chartType == "activeDaysDistributions") {
                val dayActiveChartView = v.findViewById<BarChart>(R.id.fansDayActiveChartView)
                // If chartData is null, this chart keeps whatever it showed before.
                it.chartData?.let{ data ->
                    var miniValue = 0f
                    if (dayActiveChartView.data != null) {
                        // Old values are emptied before clear(). Any failure here is only printed,
                        // so the redraw below still runs.
                        try{
                            (dayActiveChartView.data as BarData).clearValues()
                            dayActiveChartView.notifyDataSetChanged()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    dayActiveChartView.clear()
                    // An empty list leaves the chart cleared with no data. The data?. call below
                    // then skips the refresh, and the chart still redraws empty.
                    if (data.isNotEmpty()) {
                        val barDataSets: MutableList<IBarDataSet> = ArrayList()
                        val chartEntities: MutableList<BarEntry> = ArrayList()
                        data.forEachIndexed { index, data1 ->
                            miniValue = Math.min(data1.value.toFloat(), miniValue)
                            // The x position is the list index, not the category. The formatter
                            // below maps each index back to its label.
                            chartEntities.add(BarEntry(index.toFloat(), data1.value.toFloat(),ChartMarkViewData(0, data1.category, data1.proportion)))
                        }
                        val barDataSet = BarDataSet(chartEntities, "")
                        barDataSet.color = Color.parseColor("#F7B900")
                        barDataSet.highLightAlpha = 50
                        barDataSets.add(barDataSet)
                        val barData = BarData(barDataSets)
                        barData.valueTextSize = 9f
                        barData.setDrawValues(false)
                        barData.barWidth = 0.3f
                        dayActiveChartView.data = barData
                        val xAxis = dayActiveChartView.xAxis
                        xAxis.setDrawGridLines(false) //设置x轴上每个点对应的线
                        xAxis.position = XAxis.XAxisPosition.BOTTOM //将X轴放置底部，默认是顶部
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD") //设置X轴颜色
                        xAxis.textColor = Color.parseColor("#999999") //设置X轴文字颜色
                            // A granularity of 1 with one label per entry gives each bar exactly
                            // one label.
                            xAxis.granularity = 1f
                            xAxis.labelCount = data.size
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = ActiveDayValueFormatter(data)
                        val axisLeft = dayActiveChartView.axisLeft
                        axisLeft.setDrawGridLines(false) //设置y轴上每个点对应的线
                        axisLeft.setDrawZeroLine(true)
                        axisLeft.granularity = 1f
                        axisLeft.axisMinimum = miniValue
                        axisLeft.axisLineColor = Color.parseColor("#DDDDDD")
                        axisLeft.textColor = Color.parseColor("#999999")
                        axisLeft.zeroLineColor = Color.parseColor("#DDDDDD")
                    }
                    dayActiveChartView.data?.notifyDataChanged()
                    dayActiveChartView.notifyDataSetChanged()
                    dayActiveChartView.invalidate()
                }
            } else if (chartType == "activeHoursDistributions") {
                val hourActiveChartView = v.findViewById<LineChart>(R.id.fansHourActiveChartView)
                val data = it.chartData
                if(data != null){
                    if (hourActiveChartView.data != null) {
                        try{
                            (hourActiveChartView.data as LineData).clearValues()
                            hourActiveChartView.notifyDataSetChanged()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    hourActiveChartView.clear()
                    if (data.isNotEmpty()) {
                        val lineDataSets: MutableList<ILineDataSet> = ArrayList()
                        val chartEntities: MutableList<Entry> = ArrayList()
                        var minVal: Float = 0f
                        data.forEachIndexed() { index, _value ->
                            minVal = Math.min(_value.y, minVal)
                            // Unlike the bar chart, the x position comes from category, so every
                            // category must parse as a number.
                            chartEntities.add(Entry(_value.category.toFloat(), _value.value.toFloat(),ChartMarkViewData(1, _value.category, _value.proportion)))
                        }
                        val lineDataSet = LineDataSet(chartEntities, "")
                        lineDataSet.mode = LineDataSet.Mode.LINEAR
                        lineDataSet.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        lineDataSet.color = Color.parseColor("#BCB1F4")
                        lineDataSet.lineWidth = 2f
                        lineDataSet.setDrawFilled(true)
                        // Circles are drawn only for 7 or fewer points, to keep dense lines
                        // readable.
                        if (lineDataSet.getEntryCount() > 7) {
                            lineDataSet.setDrawCircles(false)
                        } else {
                            lineDataSet.setDrawCircles(true)
                        }
                        lineDataSet.setCircleHoleColor(Color.parseColor("#BCB1F4"))
                        lineDataSet.circleRadius = 5f
                        lineDataSet.circleHoleRadius = 4f
                        lineDataSet.setCircleColor(Color.WHITE)
                        lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                        lineDataSet.enableDashedHighlightLine(6f,4f,0f)
                        lineDataSets.add(lineDataSet)
                        val lineData = LineData(lineDataSets)
                        lineData.valueTextSize = 9f
                        lineData.setDrawValues(false)
                        hourActiveChartView.data = lineData

                        val leftAxis = hourActiveChartView.axisLeft
                        leftAxis.setDrawGridLines(false) //设置y轴上每个点对应的线
                        leftAxis.setDrawZeroLine(true)
                        leftAxis.granularity = 1f
                        leftAxis.axisMinimum = minVal
                        leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        leftAxis.textColor = Color.parseColor("#999999")
                        leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")

                        val xAxis = hourActiveChartView.xAxis
                        xAxis.setDrawGridLines(false) //设置x轴上每个点对应的线
                        xAxis.position = XAxis.XAxisPosition.BOTTOM //将X轴放置底部，默认是顶部
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD") //设置X轴颜色
                        xAxis.textColor = Color.parseColor("#999999") //设置X轴文字颜色
                        xAxis.labelCount = data.size
                        // This labels every second x value.
                        xAxis.granularity = 2f
                        xAxis.axisMinimum = 0f
                        // The axis spans 0 to size - 1, for example 0 to 23 for 24 entries. Points
                        // whose category falls outside that range are not shown.
                        xAxis.axisMaximum = data.size.toFloat() - 1
                        xAxis.setDrawLabels(true)
                    }
                    hourActiveChartView.data?.notifyDataChanged()
                    hourActiveChartView.notifyDataSetChanged()
                    hourActiveChartView.invalidate()
                }
            }
        }
    }

    override fun setHotPost(hostPostData: ArrayList<CommentToPostDetailModel>) {

    }

    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {

    }

    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {

    }
    private fun setPercentViewData(value:String, view:AppCompatTextView){
        // INVISIBLE keeps the view's space, so the layout does not shift when there is no value.
        if(value.isNullOrEmpty() || value == "-"){
            view.visibility = View.INVISIBLE
        }else{
            // The minus sign is dropped from the text because the arrow shows direction. For
            // example, "-12%" is shown as "12%" with a down arrow.
            view.text = value.replace("-","")
            view.setCompoundDrawablePadding(dp2px(mActivity,2f))
            view.setTextColor(Color.parseColor("#999999"))
            view.visibility = View.VISIBLE
            // Every zero form, including "-0.0%", is shown as plain "0%" with no arrow.
            if(value != "0%" && value != "0.0%" && value != "-0%" && value != "-0.0%"){
                // Any "-" anywhere in the text counts as a decrease.
                if(value.contains("-")){
                    val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)
                    // The drawable's bounds are set here because setCompoundDrawablesRelative does
                    // not size the drawable itself.
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    view.setCompoundDrawablesRelative(drawable,null,null,null);
                }else{
                    val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    view.setCompoundDrawablesRelative(drawable,null,null,null);
                }
            }else{
                view.setCompoundDrawablesRelative(null,null,null,null);
                view.text = "0%"
            }
        }
    }
    companion object {
        /**
         * The returned instance has already run initData and then setOnClickListener.
         */
        fun init(mActivity: OauthChartActivity, v: View): ObserveWeiBoAnalysisSetDataUtil {
            return ObserveWeiBoAnalysisSetDataUtil(mActivity, v).also {
                it.initData()
                it.setOnClickListener()
            }
        }
    }
}
