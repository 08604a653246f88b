package com.solrobex.utils

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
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

// 根据图表数据绘制微博分析页面的各图表
class ObserveWeiBoAnalysisSetDataUtil(
    private val view: View,
    private val aggregationChartDataMap: HashMap<String, ArrayList<ChartDataInfo>?>
) : BaseAnalysisSetDataUtil() {

    /**
     * Holds the last ChartEntity passed to setLineChartData. It is assigned before any drawing, so
     * it is set even if a branch below throws.
     */
    private var mTempLineChartData: ChartEntity? = null

    /**
     * Walks the series in chartData.data once, in order, and routes each by name to one of five
     * charts or into aggregationChartDataMap. Several charts combine two or more series, so the
     * result depends on the order of series in the response (see the rule at each branch). A null
     * chartData.data does nothing. A series with null chartData is skipped, because return@forEach
     * ends only that series.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        mTempLineChartData = chartData
        // These CombinedData containers are created on every call, one per chart. The line branch
        // and the bar branch for a chart fill the same container.
        val effectData = CombinedData() // 数据表现 渲染
        val livenessYList: ArrayList<Float> = arrayListOf()
        val propagationYList: ArrayList<Float> = arrayListOf()
        val readData = CombinedData() // 阅读量 渲染
        val interactionData = CombinedData() // 互动量 渲染
        // 最小的轴线（Y）
        var sum2Min = 0f
        // Each sumNMin is shared by every series drawn on one chart: sum2Min for the effect chart,
        // sum3Min for clicks, sum4Min for interactions, sum5Min for reads and sum6Min for video
        // play. All start at 0 and only decrease.
        var sum3Min = 0f
        var sum4Min = 0f
        var sum5Min = 0f
        var sum6Min = 0f
        val dataInteractionsFavouriteCountDataList = ArrayList<Float>()
        val dataInteractionsCommentCountDataList1 = ArrayList<Float>()
        val clickData = CombinedData() // 点击量 渲染
        val videoPictureClickDataList = ArrayList<Float>()
        val videoPlayData = CombinedData() // 视频播放 渲染
        chartData.data?.forEach {
            when (it.name) {
                "coverage" -> { // 覆盖度
                    val chart = view.findViewById<CombinedChart>(R.id.effectChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    // The old data is emptied first. Any exception is only printed, so the chart
                    // is still cleared and rebuilt below.
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // chart.clear drops the chart's reference to its data but does not empty
                    // effectData. A line set already put into effectData by "influence" is still
                    // there when effectData is assigned below.
                    chart.clear()
                    val sets = arrayOfNulls<IBarDataSet>(1) // set 个数
                    val yVals1 = ArrayList<BarEntry>()
                    // Rule: "liveness" and "propagation" must come before "coverage" in
                    // chartData.data, each with at least as many points as this list.
                    // livenessYList[index] and propagationYList[index] below are filled only by
                    // those branches, and an index past their end throws
                    // IndexOutOfBoundsException.
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        // sum2Min starts at 0, so the effect chart's axis minimum is never above
                        // 0. It takes the lowest y seen so far across coverage, liveness,
                        // influence and propagation; for example, 4, -3 and 7 give -3. Values from
                        // series handled after this branch do not reach the axisMinimum set below.
                        sum2Min = min(entity.y, sum2Min)
                        val mScatterList = mutableListOf<ChartDataInfo>()
                        // Takes the same index from the other three effect series for the marker.
                        // The empty ChartDataInfo fallback applies only when a series' chartData
                        // is null. A series with fewer points makes get(index) throw. These
                        // objects are the ones in the source lists, so setting category here
                        // changes them there too.
                        chartData.data?.forEach {
                            if (it.name == "influence") { // 影响力
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "影响力"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "liveness") { // 活跃度
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "活跃度"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "propagation") { // 传播力
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "传播力"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        entity?.also {
                            it.category = "覆盖度"
                        }
                        mScatterList.add(entity)
                        // The stack runs bottom-up as liveness, propagation, coverage, and the
                        // three colors below are matched to it by position. For example, values 2,
                        // 3 and 5 make one bar of total height 10. The marker lists the other
                        // series in response order, with coverage last.
                        yVals1.add(
                            BarEntry(
                                index.toFloat(), floatArrayOf(
                                    livenessYList[index],
                                    propagationYList[index],
                                    entity.y
                                ),
                                CombinedChartMarkViewData(mScatterList)
                            )
                        )
                    }
                    val set1 = BarDataSet(yVals1, "")
                    //设置叠加柱状图标色
                    set1.setColors(
                        Color.parseColor("#45B0EE"),
                        Color.parseColor("#FFC75C"),
                        Color.parseColor("#F56C6C")
                    )
                    set1.highLightAlpha = 50 // 高亮透明度 0-255

                    sets[0] = set1

                    val lineData = BarData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    // Bar width is in x-axis units. With points 1 apart, this leaves a gap of 0.7
                    // between bars.
                    lineData.barWidth = 0.3f // 设置柱状体宽度
                    // effectData holds a BarData and a LineData side by side. The bars come from
                    // here and the line from "influence"; both reach effectChartView only through
                    // this one container.
                    effectData.setData(lineData)
                    if (chartDataList.isNotEmpty()) {
                        // Half a slot of padding on each side keeps the first and last bars, width
                        // 0.3, inside the plot. For example, 5 points span -0.5 to 4.5.
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            // toInt truncates toward zero, so 2.7 maps to index 2 and -0.4 maps to
                            // index 0. Positions past the last index give null from getOrNull, and
                            // the label is empty.
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum2Min
                    }
                    // If "influence" comes after this branch, its line data is put into effectData
                    // after the chart already holds it, and this method makes no further
                    // invalidate call for that chart.
                    chart.data = effectData
                    chart.invalidate()
                }
                "playCount" -> { // 播放量
                    // "playCount" (the line) and "playCountCnt" (the bars) both draw on
                    // videoPlayChartView through the shared videoPlayData. Whichever runs second
                    // shows both sets, because chart.clear does not empty videoPlayData.
                    val chart = view.findViewById<CombinedChart>(R.id.videoPlayChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<ILineDataSet>(1) // set 个数
                    val yVals1 = ArrayList<Entry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        // sum6Min is shared with "playCountCnt", so the axis minimum set here
                        // covers both series only when that branch ran first.
                        sum6Min = min(entity.y, sum6Min)
                        val mScatterList: MutableList<ChartDataInfo> = mutableListOf()
                        entity?.also {
                            it.category = "视频播放数"
                        }
                        mScatterList.add(entity)
                        // The marker lists the playCount point first, then the playCountCnt point
                        // at the same index. A shorter playCountCnt list makes get(index) throw.
                        chartData.data?.forEach {
                            if (it.name == "playCountCnt") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "视频播放人数"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        //自定义MarkView
                        val mCombinedChartMarkViewData =
                            CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            Entry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = LineDataSet(yVals1, "")
                    set1.mode = LineDataSet.Mode.LINEAR // 折线图画线模式
                    set1.color = Color.parseColor("#BCB1F4") // 折线图画线颜色
                    set1.lineWidth = 2f // 线宽
                    // Circles are hidden above 7 points: 8 points draw a plain line, while 7
                    // points still draw circles.
                    if (set1.entryCount > 7) {
                        set1.setDrawCircles(false) // 不画圆点
                    } else {
                        set1.setDrawCircles(true) // 画圆点
                    }
                    // A radius of 5 around a hole of 4 leaves a white ring 1 unit wide, from
                    // setCircleColor, around a center in the line color.
                    set1.circleHoleColor = Color.parseColor("#BCB1F4")// 圆点颜色
                    set1.circleRadius = 5f // 圆点大小
                    set1.circleHoleRadius = 4f // 圆心大小
                    //线条圆点
                    set1.setCircleColor(
                        Color.WHITE
                    )
                    //点击交互线条颜色
                    set1.highLightColor = Color.parseColor("#BCB1F4")
                    //点击交互线条
                    set1.enableDashedHighlightLine(6f, 4f, 0f)

                    // Dash pattern for the highlight line: dash 6, gap 4, phase 0.
                    sets[0] = set1

                    val lineData = LineData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    //添加数据
                    videoPlayData.setData(lineData)
                    //设置坐标轴
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum6Min
                    }
                    chart.data = videoPlayData
                    chart.invalidate()
                }
                "playCountCnt" -> { // 播放人数 柱形图
                    val chart = view.findViewById<CombinedChart>(R.id.videoPlayChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<IBarDataSet>(1) // set 个数
                    val yVals1 = ArrayList<BarEntry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        // This adds to the same sum6Min as "playCount", so the minimum set below
                        // includes playCount's values only if that branch ran earlier.
                        sum6Min = min(entity.y, sum6Min)
                        val mScatterList: MutableList<ChartDataInfo> = mutableListOf()
                        chartData.data?.forEach {
                            // The playCount point goes into the marker before this one, so both
                            // video branches list the pair in the same order.
                            if (it.name == "playCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "视频播放数"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        entity?.also {
                            it.category = "视频播放人数"
                        }
                        mScatterList.add(entity)
                        //自定义MarkView
                        val mCombinedChartMarkViewData =
                            CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            BarEntry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = BarDataSet(yVals1, "")
                    set1.color = Color.parseColor("#45B0EE") // 柱状图画线颜色
                    set1.highLightAlpha = 50 // 高亮透明度 0-255
                    sets[0] = set1

                    val lineData = BarData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    lineData.barWidth = 0.3f // 设置柱状体宽度
                    //添加数据
                    videoPlayData.setData(lineData)
                    //设置坐标轴
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum6Min
                    }
                    chart.data = videoPlayData
                    chart.invalidate()
                }
                "fansCount" -> {
                    // The map is filled before callOnClick because callOnClick runs the layout's
                    // click listener at once. Series stored later in the loop, such as "fansInc",
                    // "fansDec", "fansUnfollow" and "postCount", are not yet in the map at that
                    // moment.
                    aggregationChartDataMap["fansCount"] = it.chartData
                    view.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                }
                "fansGrowth" -> {
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                    // Same order rule as "fansCount": store first, then run the click listener of
                    // fansNetIncreaseCountLayout.
                    view.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout)
                        .callOnClick()
                }
                "fansInc" -> {
                    // This series is only stored; nothing is drawn for it in this method.
                    aggregationChartDataMap["fansInc"] = it.chartData
                }
                "fansDec" -> {
                    aggregationChartDataMap["fansDec"] = it.chartData
                }
                "fansUnfollow" -> {
                    aggregationChartDataMap["fansUnfollow"] = it.chartData
                }
                "postCount" -> {
                    aggregationChartDataMap["postCount"] = it.chartData
                }
                "postImpression" -> { // 阅读数
                    // This branch pairs with "postImpressionUnique" in the same way as the video
                    // chart: this line and those bars share readData and readChartView.
                    val chart = view.findViewById<CombinedChart>(R.id.readChartView)
                    // This local shadows the chartData parameter, so the whole-response lookup
                    // used by other branches is not reachable here. The marker holds only this
                    // point.
                    val chartData = it.chartData
                    if (chartData == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<ILineDataSet>(1) // set 个数
                    val yVals1 = ArrayList<Entry>()
                    for (index in chartData.indices) {
                        val entity = chartData[index]
                        // sum5Min is shared with "postImpressionUnique". The axis minimum covers
                        // both series only for the branch that runs second.
                        sum5Min = min(entity.y, sum5Min)
                        val mScatterList: MutableList<ChartDataInfo> = mutableListOf()
                        entity?.also {
                            it.category = "阅读数"
                        }
                        mScatterList.add(entity)
                        //自定义MarkView
                        val mCombinedChartMarkViewData =
                            CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            Entry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = LineDataSet(yVals1, "阅读数")
                    set1.mode = LineDataSet.Mode.LINEAR // 折线图画线模式
                    set1.color = Color.parseColor("#BCB1F4") // 折线图画线颜色
                    set1.lineWidth = 2f // 线宽
                    if (set1.entryCount > 7) {
                        set1.setDrawCircles(false) // 不画圆点
                    } else {
                        set1.setDrawCircles(true) // 画圆点
                    }
                    set1.circleHoleColor = Color.parseColor("#BCB1F4")// 圆点颜色
                    set1.circleRadius = 5f // 圆点大小
                    set1.circleHoleRadius = 4f // 圆心大小
                    set1.setCircleColor(Color.WHITE) // 线条圆点
                    set1.highLightColor = Color.parseColor("#BCB1F4")// 点击交互点线条颜色
                    set1.enableDashedHighlightLine(6f, 4f, 0f)

                    sets[0] = set1

                    val lineData = LineData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    readData.setData(lineData)
                    if (chartData.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartData.size > 4) 4 else chartData.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartData.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartData.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum5Min
                    }
                    chart.data = readData
                    chart.invalidate()
                }
                "postImpressionUnique" -> { // 阅读人数 柱形图
                    val chart = view.findViewById<CombinedChart>(R.id.readChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<IBarDataSet>(1) // set 个数
                    val yVals1 = ArrayList<BarEntry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum5Min = min(entity.y, sum5Min)
                        val mScatterList: MutableList<ChartDataInfo> = mutableListOf()
                        // The marker lists postImpression before postImpressionUnique at the same
                        // index. A shorter postImpression list makes get(index) throw.
                        chartData.data?.forEach {
                            if (it.name == "postImpression") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "阅读数"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        entity?.also {
                            it.category = "阅读人数"
                        }
                        mScatterList.add(entity)
                        //自定义MarkView
                        val mCombinedChartMarkViewData =
                            CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            BarEntry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = BarDataSet(yVals1, "阅读人数")
                    set1.color = Color.parseColor("#45B0EE") // 柱状图画线颜色
                    set1.highLightAlpha = 50 // 高亮透明度 0-255
                    sets[0] = set1

                    val lineData = BarData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    lineData.barWidth = 0.3f // 设置柱状体宽度
                    readData.setData(lineData)
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum5Min
                    }
                    chart.data = readData
                    chart.invalidate()
                }
                "liveness" -> { // 活跃度
                    // Only collects y values, for the coverage stack and the shared effect-axis
                    // minimum. Nothing is drawn from this branch directly.
                    it.chartData?.also { chartData ->
                        for (index in chartData.indices) {
                            val entity = chartData[index]
                            sum2Min = min(entity.y, sum2Min)
                            livenessYList.add(entity.y)
                        }
                    }
                }
                "influence" -> { // 影响力统计
                    // There is no chart lookup or clear here. The line goes into effectData, which
                    // the "coverage" branch attaches to effectChartView.
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    val sets = arrayOfNulls<ILineDataSet>(1) // set 个数
                    val yVals1 = ArrayList<Entry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum2Min = min(entity.y, sum2Min)
                        val mScatterList: MutableList<ChartDataInfo> = mutableListOf()
                        entity?.also { // 影响力
                            it.category = "影响力"
                        }
                        mScatterList.add(entity)
                        // The marker lists influence first, then liveness, propagation and
                        // coverage in the order they appear in chartData.data. Each of those lists
                        // needs at least as many points as this one.
                        chartData.data?.forEach {
                            if (it.name == "liveness") { // 活跃度
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "活跃度"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "propagation") { // 传播力
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "传播力"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "coverage") { // 覆盖度
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "覆盖度"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        //自定义MarkView
                        val mCombinedChartMarkViewData = CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            Entry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = LineDataSet(yVals1, "")
                    set1.mode = LineDataSet.Mode.LINEAR // 折线图画线模式
                    set1.color = Color.parseColor("#BCB1F4") // 折线图画线颜色
                    set1.lineWidth = 2f // 线宽
                    if (set1.entryCount > 7) {
                        set1.setDrawCircles(false) // 不画圆点
                    } else {
                        set1.setDrawCircles(true) // 画圆点
                    }
                    set1.circleHoleColor = Color.parseColor("#BCB1F4")// 圆点颜色
                    set1.circleRadius = 5f // 圆点大小
                    set1.circleHoleRadius = 4f // 圆心大小
                    set1.setCircleColor(Color.WHITE) // 线条圆点
                    set1.highLightColor = Color.parseColor("#BCB1F4")// 点击交互点线条颜色
                    set1.enableDashedHighlightLine(6f, 4f, 0f)

                    sets[0] = set1

                    val lineData = LineData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    effectData.setData(lineData)
                }
                "propagation" -> { // 传播力
                    // This local shadows the chartData parameter. The branch only collects y
                    // values for the coverage stack and the axis minimum.
                    val chartData = it.chartData
                    if (chartData == null) return@forEach
                    for (index in chartData.indices) {
                        val entity = chartData[index]
                        sum2Min = min(entity.y, sum2Min)
                        propagationYList.add(entity.y)
                    }
                }
                "clickCount" -> {
                    // The line goes into clickData, which the "linkClicksCount" branch attaches to
                    // clickChartView. There is no clear here.
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    val sets = arrayOfNulls<ILineDataSet>(1) // set 个数
                    val yVals1 = ArrayList<Entry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum3Min = min(entity.y, sum3Min)
                        val mScatterList = mutableListOf<ChartDataInfo>()
                        entity?.also {
                            it.category = "点击数"
                        }
                        mScatterList.add(entity)
                        // The marker lists click count first, then picture and short-link clicks
                        // in response order.
                        chartData.data?.forEach {
                            if (it.name == "picClicksCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "图片点击数"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "linkClicksCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "短链点击数"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        yVals1.add(
                            Entry(
                                index.toFloat(),
                                entity.y,
                                CombinedChartMarkViewData(mScatterList)
                            )
                        )
                    }
                    val set1 = LineDataSet(yVals1, "")
                    set1.mode = LineDataSet.Mode.LINEAR // 画线模式
                    set1.color = Color.parseColor("#BCB1F4") // 画线颜色
                    set1.lineWidth = 2f // 线宽
                    if (set1.entryCount > 7) {
                        set1.setDrawCircles(false)
                    } else {
                        set1.setDrawCircles(true)
                    }
                    set1.circleHoleColor = Color.parseColor("#BCB1F4")// 圆点颜色
                    set1.circleRadius = 5f // 圆点大小
                    set1.circleHoleRadius = 4f // 圆心大小
                    set1.setCircleColor(Color.WHITE) // 线条圆点
                    // A transparent highlight color makes the highlight line invisible on this
                    // chart, so the dash pattern below only shapes a line that is not seen.
                    set1.highLightColor = Color.TRANSPARENT // 点击交互点线条颜色
                    set1.enableDashedHighlightLine(6f, 4f, 0f)

                    sets[0] = set1

                    val lineData = LineData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    clickData.setData(lineData)
                }
                "picClicksCount" -> {
                    // Only collects y values for the linkClicksCount stack and the click-axis
                    // minimum.
                    val chartData = it.chartData
                    if (chartData == null) return@forEach
                    for (index in chartData.indices) {
                        val entity = chartData[index]
                        sum3Min = min(entity.y, sum3Min)
                        videoPictureClickDataList.add(entity.y)
                    }
                }
                "linkClicksCount" -> { // 短链点击量
                    val chart = view.findViewById<CombinedChart>(R.id.clickChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<IBarDataSet>(1) // set 个数
                    val yVals1 = ArrayList<BarEntry>()
                    // Rule: "picClicksCount" must come before "linkClicksCount" with at least as
                    // many points, because videoPictureClickDataList[index] is filled only in that
                    // branch.
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum3Min = min(entity.y, sum3Min)
                        val mScatterList = mutableListOf<ChartDataInfo>()
                        chartData.data?.forEach {
                            if (it.name == "clickCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "点击数"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "picClicksCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "图片点击数"
                                    // Inserting at 0 puts picture clicks first in the marker
                                    // whatever the response order. Click count follows, and
                                    // short-link clicks are appended last.
                                    mScatterList.add(0, it)
                                }
                            }
                        }
                        entity?.also {
                            it.category = "短链点击数"
                        }
                        mScatterList.add(entity)
                        // The stack runs bottom-up as picture clicks, then short-link clicks, and
                        // the two colors below are matched to it by position. Click count appears
                        // only as the line.
                        yVals1.add(
                            BarEntry(
                                index.toFloat(), floatArrayOf(
                                    videoPictureClickDataList[index],
                                    entity.y
                                ),
                                CombinedChartMarkViewData(mScatterList)
                            )
                        )
                    }
                    val set1 = BarDataSet(yVals1, "")
                    //设置叠加柱状图标色
                    set1.setColors(
                        Color.parseColor("#45B0EE"),
                        Color.parseColor("#FFC75C")
                    )
                    set1.highLightAlpha = 50 // 高亮透明度 0-255

                    sets[0] = set1

                    val lineData = BarData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    lineData.barWidth = 0.3f // 设置柱状体宽度
                    clickData.setData(lineData)
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum3Min
                    }
                    chart.data = clickData
                    chart.invalidate()
                }
                //互动数据
                "favouriteCount" -> { // 点赞数
                    // Only collects y values for the shareCount stack and the interaction-axis
                    // minimum.
                    it.chartData?.also { chartData ->
                        for (index in chartData.indices) {
                            val entity = chartData[index]
                            sum4Min = min(entity.y, sum4Min)
                            dataInteractionsFavouriteCountDataList.add(entity.y)
                        }
                    }
                }
                "commentCount" -> { // 评论数
                    // Only collects y values. This branch must come before "shareCount".
                    it.chartData?.also { chartData ->
                        for (index in chartData.indices) {
                            val entity = chartData[index]
                            sum4Min = min(entity.y, sum4Min)
                            dataInteractionsCommentCountDataList1.add(entity.y)
                        }
                    }
                }
                "shareCount" -> { // 转发数
                    val chart = view.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<IBarDataSet>(1) // set 个数
                    val yVals1 = ArrayList<BarEntry>()
                    // Rule: "commentCount" and "favouriteCount" must come before "shareCount",
                    // each with at least as many points. Their lists are filled only in those
                    // branches and are indexed directly below.
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum4Min = min(entity.y, sum4Min)
                        val mScatterList = mutableListOf<ChartDataInfo>()
                        chartData.data?.forEach {
                            if (it.name == "engagement") { // 互动量
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "互动"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "favouriteCount") { // 点赞数
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "点赞"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "commentCount") { // 评论数
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "评论"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        entity?.also {
                            it.category = "转发"
                        }
                        mScatterList.add(entity)
                        // The stack runs bottom-up as share, comment, favourite, and the three
                        // colors are matched to it by position. The marker order differs:
                        // engagement, favourite and comment in response order, with share last.
                        yVals1.add(
                            BarEntry(
                                index.toFloat(), floatArrayOf(
                                    entity.y,
                                    dataInteractionsCommentCountDataList1[index],
                                    dataInteractionsFavouriteCountDataList[index]
                                ),
                                CombinedChartMarkViewData(mScatterList)
                            )
                        )
                    }
                    val set1 = BarDataSet(yVals1, "")
                    //设置叠加柱状图标色
                    set1.setColors(
                        Color.parseColor("#45B0EE"),
                        Color.parseColor("#FFC75C"),
                        Color.parseColor("#F56C6C")
                    )
                    set1.highLightAlpha = 50 // 高亮透明度 0-255

                    sets[0] = set1

                    val lineData = BarData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    lineData.barWidth = 0.3f // 设置柱状体宽度
                    interactionData.setData(lineData)
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum4Min
                    }
                    chart.data = interactionData
                    chart.invalidate()
                }
                "engagement" -> { // 互动量
                    // Engagement is both stored in the map and drawn as a line in interactionData.
                    // The "shareCount" branch attaches that container to
                    // dataInteractionsChartView.
                    aggregationChartDataMap["engagement"] = it.chartData
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    val sets = arrayOfNulls<ILineDataSet>(1) // set 个数
                    val yVals1 = ArrayList<Entry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum4Min = min(entity.y, sum4Min)
                        val mScatterList: MutableList<ChartDataInfo> = mutableListOf()
                        entity?.also {
                            it.category = "互动"
                        }
                        mScatterList.add(entity)
                        // The marker lists engagement first, then favourite, comment and share in
                        // response order. Each of those lists needs at least as many points as
                        // this one.
                        chartData.data?.forEach {
                            if (it.name == "favouriteCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "点赞"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "commentCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "评论"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "shareCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "转发"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        //自定义MarkView
                        val mCombinedChartMarkViewData = CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            Entry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = LineDataSet(yVals1, "")
                    set1.mode = LineDataSet.Mode.LINEAR // 折线图画线模式
                    set1.color = Color.parseColor("#BCB1F4") // 折线图画线颜色
                    set1.lineWidth = 2f // 线宽
                    if (set1.entryCount > 7) {
                        set1.setDrawCircles(false) // 不画圆点
                    } else {
                        set1.setDrawCircles(true) // 画圆点
                    }
                    set1.circleHoleColor = Color.parseColor("#BCB1F4")// 圆点颜色
                    set1.circleRadius = 5f // 圆点大小
                    set1.circleHoleRadius = 4f // 圆心大小
                    set1.setCircleColor(Color.WHITE) // 线条圆点
                    set1.highLightColor = Color.parseColor("#BCB1F4")// 点击交互点线条颜色
                    set1.enableDashedHighlightLine(6f, 4f, 0f)
                    sets[0] = set1

                    val lineData = LineData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    interactionData.setData(lineData)
                }
            }
        }
    }

}
