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
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.api.CombinedChartMarkViewData
import kotlin.math.min

/**
 * Fills the charts and aggregated data of a Weibo analysis screen. v must contain the chart and
 * layout ids looked up below, or findViewById returns null and the branch fails.
 */
class WeiBoAnalysisSetDataUtil(private val v: View) : BaseAnalysisSetDataUtil() {
    private var mTempLineChartData: ChartEntity? = null
    /**
     * Holds series by name for the fan and engagement views; values may be null. Entries survive
     * across calls.
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()

    /**
     * Makes one pass over chartData.data and routes each named series. Some branches only collect
     * values, line branches fill a CombinedData, and bar branches fill the same CombinedData and
     * then draw the chart. Because of this, list order decides what each chart shows. Unknown
     * names are ignored.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        // Keeps the latest input even when its data is null.
        mTempLineChartData = chartData
        //数据互动图表 CombinedChart
        val effectCombinedData: CombinedData
        //点赞与评论数据集合
        val favouriteCountList = ArrayList<Float>()
        val commentCountList = ArrayList<Float>()
        //阅读图表
        val readCombinedData: CombinedData
        //点击图表
        val clickCombinedData: CombinedData
        //小视频播放图表
        var videoPlayCombinedData: CombinedData
        //三个指数图表
        val userIndexCombinedData: CombinedData
        //传播力与活跃度数据集合
        val propagation = ArrayList<Float>()
        val livenessList = ArrayList<Float>()

        //图片点击数
        val picClicksCountList = ArrayList<Float>()

        // Fresh objects on each call. Each CombinedData backs one chart and holds at most one
        // LineData and one BarData; a second setData of the same type replaces the first.
        effectCombinedData = CombinedData()
        readCombinedData = CombinedData()
        clickCombinedData = CombinedData()
        userIndexCombinedData = CombinedData()
        videoPlayCombinedData = CombinedData()
        val weiBoChartData = chartData.data
        // With null data nothing is drawn or stored, and charts keep their previous contents.
        if (weiBoChartData != null) {
            //数据互动最小值
            var dataInteractionsMinCount = 0.0f
            //影响力互动最小值
            var effectMinCount = 0.0f
            //点击图数据最小值
            var clickMinCount = 0.0f
            //阅读图数据最小值
            var readMinCount = 0.0f
            //视频播放数据最小值
            var playCountLeftAxisMinCount = 0.0f
            weiBoChartData.forEach {
                when (it.name) {
                    //视频播放数
                    "playCount" -> {
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            val valueList = ArrayList<Entry>()

                            chartDataArray.forEachIndexed { index, chartDataInfo ->

                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                playCountLeftAxisMinCount = min(playCountLeftAxisMinCount, chartDataInfo.y)

                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()

                                // The category is written onto the received ChartDataInfo itself.
                                // The same objects also appear in the marker lists of other
                                // branches, but every branch writes the same label for a given
                                // series, so labels do not depend on order.
                                chartDataInfo.category = "视频播放数"
                                chartDataMarkList.add(chartDataInfo)
                                weiBoChartData.forEach { nestedChartDataInfos ->
                                    //视频播放人数
                                    if (nestedChartDataInfos.name == "playCountCnt") {
                                        // Series are matched by position. This index must also
                                        // exist in the "playCountCnt" list, or get throws. A null
                                        // list yields an empty ChartDataInfo for the marker
                                        // instead.
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "视频播放人数"
                                        chartDataMarkList.add(id)
                                    }
                                }
                                val markData = CombinedChartMarkViewData(chartDataMarkList)
                                // x is the position in the list, not a time value. markData
                                // travels with the entry so the marker can list every related
                                // series at that point.
                                valueList.add(Entry(index.toFloat(), yValue, markData))
                            }
                            //值集合
                            val chartDataValues: List<Entry> = valueList
                            val lineDataSet = LineDataSet(chartDataValues, "")
                            lineDataSet.mode = LineDataSet.Mode.LINEAR
                            //设置线条颜色
                            lineDataSet.color = Color.parseColor("#BCB1F4")
                            //设置线条宽度
                            lineDataSet.lineWidth = 2f
                            //如果值大于7则mDrawCircles = false 否则true
                            if (lineDataSet.entryCount > 7) {
                                lineDataSet.setDrawCircles(false)
                            } else {
                                lineDataSet.setDrawCircles(true)
                            }
                            //设置小圆圈里面的颜色
                            lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSet.circleRadius = 5f
                            lineDataSet.circleHoleRadius = 4f
                            lineDataSet.setCircleColor(Color.WHITE)
                            lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                            // Dash length 6, gap 4, phase 0.
                            lineDataSet.enableDashedHighlightLine(6f, 4f, 0f)
                            // 通过多个集合 来创建一个新的 ChartData
                            val lineData = LineData(lineDataSet)
                            //设置数值字体大小
                            lineData.setValueTextSize(9f)
                            //不显示值
                            lineData.setDrawValues(false)
                            // If "playCountCnt" came earlier, the chart was already drawn without
                            // this line, and nothing here redraws it.
                            videoPlayCombinedData.setData(lineData)
                        }

                    }
                    "influence" -> run {
                        //三个指数
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            val valueList = ArrayList<Entry>()
                            chartDataArray.forEachIndexed { index, chartDataInfo ->
                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                effectMinCount = min(effectMinCount, chartDataInfo.y)

                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                chartDataInfo.category = "影响力"
                                chartDataMarkList.add(chartDataInfo)
                                weiBoChartData.forEach { nestedChartDataInfos ->
                                    //活跃度
                                    if (nestedChartDataInfos.name == "liveness") {
                                        // Same positional match as the other series. A shorter
                                        // "liveness", "propagation" or "coverage" list makes get
                                        // throw, and a null list gives an empty marker item.
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "活跃度"
                                        chartDataMarkList.add(id)
                                    }
                                    //传播力
                                    if (nestedChartDataInfos.name == "propagation") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "传播力"
                                        chartDataMarkList.add(id)
                                    }

                                    //覆盖度
                                    if (nestedChartDataInfos.name == "coverage") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "覆盖度"
                                        chartDataMarkList.add(id)
                                    }


                                }
                                val markData = CombinedChartMarkViewData(chartDataMarkList)
                                valueList.add(Entry(index.toFloat(), yValue, markData))
                            }
                            //值集合
                            val chartDataValues: List<Entry> = valueList
                            val lineDataSet = LineDataSet(chartDataValues, "")
                            lineDataSet.mode = LineDataSet.Mode.LINEAR
                            //设置线条颜色
                            lineDataSet.color = Color.parseColor("#BCB1F4")
                            //设置线条宽度
                            lineDataSet.lineWidth = 2f
                            //如果值大于7则mDrawCircles = false 否则true
                            if (lineDataSet.entryCount > 7) {
                                lineDataSet.setDrawCircles(false)
                            } else {
                                lineDataSet.setDrawCircles(true)
                            }
                            //设置小圆圈里面的颜色
                            lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSet.circleRadius = 5f
                            lineDataSet.circleHoleRadius = 4f
                            lineDataSet.setCircleColor(Color.WHITE)
                            lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                            lineDataSet.enableDashedHighlightLine(6f, 4f, 0f)
                            // 通过多个集合 来创建一个新的 ChartData
                            val lineData = LineData(lineDataSet)
                            //设置数值字体大小
                            lineData.setValueTextSize(9f)
                            //不显示值
                            lineData.setDrawValues(false)
                            userIndexCombinedData.setData(lineData)

                        }
                    }
                    "shareCount" -> run {
                        val chart = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            if (chart.data != null) {
                                // Old data is emptied and the chart notified before clear(). An
                                // exception from the stale data is printed and ignored, so the new
                                // data is still applied.
                                try {
                                    (chart.data as CombinedData).clearValues()
                                    chart.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            chart.clear()
                            val barDataSet: BarDataSet
                            //柱状数据
                            val barChartData: BarData


                            val valueList = ArrayList<BarEntry>()
                            // Each bar is stacked as share, comment, favourite, matching the three
                            // colors set below. commentCountList and favouriteCountList are filled
                            // only by the "commentCount" and "favouriteCount" entries, so both
                            // must come before "shareCount" in the list and be at least as long.
                            // Otherwise the index lookup throws IndexOutOfBoundsException.
                            chartDataArray.forEachIndexed forEachIndexed@{ index, chartDataInfo ->

                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                dataInteractionsMinCount = min(dataInteractionsMinCount, chartDataInfo.y)

                                //构造Y轴数据
                                val yValues: FloatArray = floatArrayOf(
                                    chartDataInfo.y,
                                    commentCountList[index],
                                    favouriteCountList[index]
                                )
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                weiBoChartData.forEach forEach@{ nestedChartDataInfos ->
                                    //互动
                                    if (nestedChartDataInfos.name == "engagement") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "互动"
                                        chartDataMarkList.add(id)
                                        // return@forEach works as a continue. It skips the
                                        // remaining name checks for this series and moves to the
                                        // next series, without ending the outer scan. These three
                                        // items follow list order, and the share item is always
                                        // appended last.
                                        return@forEach
                                    }
                                    //点赞
                                    if (nestedChartDataInfos.name == "favouriteCount") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "点赞"
                                        chartDataMarkList.add(id)
                                        return@forEach
                                    }
                                    //评论
                                    if (nestedChartDataInfos.name == "commentCount") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "评论"
                                        chartDataMarkList.add(id)
                                        return@forEach
                                    }

                                }
                                //转发
                                chartDataInfo.category = "转发"
                                chartDataMarkList.add(chartDataInfo)
                                // A BarEntry with a float array is drawn as one stacked bar whose
                                // segments follow the array order.
                                val yValue = BarEntry(index.toFloat(), yValues, CombinedChartMarkViewData(chartDataMarkList))

                                valueList.add(yValue)
                            }
                            //值
                            val chartDataValues: List<BarEntry> = valueList

                            barDataSet = BarDataSet(chartDataValues, "")
                            barDataSet.setColors(
                                Color.parseColor("#45B0EE"),
                                Color.parseColor("#FFC75C"),
                                Color.parseColor("#F56C6C")
                            )
                            // This is an alpha out of 255, so the highlight overlay is about 20%
                            // opaque.
                            barDataSet.highLightAlpha = 50
                            barChartData = BarData(barDataSet)
                            barChartData.setValueTextSize(9f)
                            barChartData.setDrawValues(false)
                            // The width is in x-axis units, so each bar fills 30% of the one-unit
                            // slot between adjacent points.
                            barChartData.barWidth = 0.3f

                            effectCombinedData.setData(barChartData)

                            // For an empty list the axis settings from an earlier call are kept,
                            // but the chart still gets the new empty data below.
                            if (chartDataArray.isNotEmpty()) {
                                val xAxis = chart.xAxis
                                //x轴轴全部显示 4个 false
                                xAxis.setLabelCount(if (chartDataArray.size > 4) 4 else chartDataArray.size, false)
                                //数据中第一个属于0点 为了让第一个X轴坐标显示 此处进行了偏移处理 第一个数据显示在更靠左一点的位置
                                xAxis.axisMinimum = -0.5f
                                // Points sit at integer indices from 0 to size-1. With 7 points
                                // the axis spans -0.5 to 6.5, leaving half a slot on each side, so
                                // the first and last 0.3-wide bars are not cut off.
                                xAxis.axisMaximum = chartDataArray.size - 0.5f
                                //X轴数据格式化
                                xAxis.setDrawLabels(true)
                                // Labels are derived from the same list, so the x index of each
                                // entry maps back to its source item.
                                xAxis.valueFormatter = WeiBoAnalysisSetDataUtilFormatter15(chartDataArray)
                                // This is the lowest y seen so far across "engagement",
                                // "favouriteCount", "commentCount" and "shareCount", starting from
                                // 0, so the axis never starts above zero. Entries later in the
                                // list no longer lower it. Example: values 4, -2, 7 give a minimum
                                // of -2, while all-positive data gives 0.
                                chart.axisLeft.axisMinimum = dataInteractionsMinCount
                            }
                            // The chart is assigned and redrawn only in this branch. The
                            // "engagement" line goes into the same effectCombinedData, so it is
                            // drawn by this call only if "engagement" came earlier in the list.
                            chart.data = effectCombinedData
                            chart.invalidate()
                        }
                    }
                    "postImpression" -> run {
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            val valueList = ArrayList<Entry>()
                            chartDataArray.forEachIndexed { index, chartDataInfo ->
                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                readMinCount = min(readMinCount, chartDataInfo.y)

                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                chartDataInfo.category = "阅读数"
                                chartDataMarkList.add(chartDataInfo)
                                weiBoChartData.forEach { nestedChartDataInfos ->
                                    //阅读人数
                                    if (nestedChartDataInfos.name == "postImpressionUnique") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "阅读人数"
                                        chartDataMarkList.add(id)
                                    }
                                }
                                val markData = CombinedChartMarkViewData(chartDataMarkList)
                                valueList.add(Entry(index.toFloat(), yValue, markData))
                            }
                            //值集合
                            val chartDataValues: List<Entry> = valueList
                            val lineDataSet = LineDataSet(chartDataValues, "阅读数")
                            lineDataSet.mode = LineDataSet.Mode.LINEAR
                            //设置线条颜色
                            lineDataSet.color = Color.parseColor("#BCB1F4")
                            //设置线条宽度
                            lineDataSet.lineWidth = 2f
                            //如果值大于7则mDrawCircles = false 否则true
                            if (lineDataSet.entryCount > 7) {
                                lineDataSet.setDrawCircles(false)
                            } else {
                                lineDataSet.setDrawCircles(true)
                            }
                            //设置小圆圈里面的颜色
                            lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSet.circleRadius = 5f
                            lineDataSet.circleHoleRadius = 4f
                            lineDataSet.setCircleColor(Color.WHITE)
                            lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                            lineDataSet.enableDashedHighlightLine(6f, 4f, 0f)
                            // 通过多个集合 来创建一个新的 ChartData
                            val lineData = LineData(lineDataSet)
                            //设置数值字体大小
                            lineData.setValueTextSize(9f)
                            //不显示值
                            lineData.setDrawValues(false)
                            readCombinedData.setData(lineData)
                        }
                    }
                    "postImpressionUnique" -> run {
                        val chart = v.findViewById<CombinedChart>(R.id.readChartView)
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            if (chart.data != null) {
                                try {
                                    (chart.data as CombinedData).clearValues()
                                    chart.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            chart.clear()
                            val barDataSet: BarDataSet
                            //柱状数据
                            val barChartData: BarData

                            val valueList = ArrayList<BarEntry>()
                            chartDataArray.forEachIndexed { index, chartDataInfo ->

                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                readMinCount = min(readMinCount, chartDataInfo.y)
                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()

                                // Marker reads read count first, then unique readers.
                                weiBoChartData.forEach { nestedChartDataList ->
                                    //阅读数
                                    if (nestedChartDataList.name == "postImpression") {
                                        val chartDataNestedItem =
                                            nestedChartDataList.chartData?.get(index) ?: ChartDataInfo()
                                        chartDataNestedItem.category = "阅读数"
                                        chartDataMarkList.add(chartDataNestedItem)
                                    }
                                }
                                chartDataInfo.category = "阅读人数"
                                chartDataMarkList.add(chartDataInfo)

                                val markData = CombinedChartMarkViewData(chartDataMarkList)
                                valueList.add(BarEntry(index.toFloat(), yValue, markData))
                            }
                            //值
                            val chartDataValues: List<BarEntry> = valueList

                            barDataSet = BarDataSet(chartDataValues, "阅读人数")
                            barDataSet.color = Color.parseColor("#45B0EE")
                            //当此柱状图中某一条被选中后 其他条的透明度
                            barDataSet.highLightAlpha = 50
                            barChartData = BarData(barDataSet)
                            barChartData.setValueTextSize(9f)
                            barChartData.setDrawValues(false)
                            barChartData.barWidth = 0.3f

                            readCombinedData.setData(barChartData)

                            if (chartDataArray.isNotEmpty()) {
                                val xAxis = chart.xAxis
                                //x轴轴全部显示 4个 false
                                xAxis.setLabelCount(if (chartDataArray.size > 4) 4 else chartDataArray.size, false)
                                //数据中第一个属于0点 为了让第一个X轴坐标显示 此处进行了偏移处理 第一个数据显示在更靠左一点的位置
                                xAxis.axisMinimum = -0.5f
                                xAxis.axisMaximum = chartDataArray.size - 0.5f
                                //X轴数据格式化
                                xAxis.setDrawLabels(true)
                                xAxis.valueFormatter = WeiBoAnalysisSetDataUtilFormatter7(chartDataArray)
                                // readMinCount is shared by "postImpression" and
                                // "postImpressionUnique", so both series affect this axis, but
                                // only if they came before this entry.
                                chart.axisLeft.axisMinimum = readMinCount
                            }
                            // The chart is assigned and redrawn only here. The "postImpression"
                            // line shares readCombinedData, so it is shown by this call only if it
                            // was handled earlier in the list.
                            chart.data = readCombinedData
                            chart.invalidate()
                        }
                    }
                    "coverage" -> run {
                        //影响力图表
                        val chart = v.findViewById<CombinedChart>(R.id.effectChartView)
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            if (chart.data != null) {
                                try {
                                    (chart.data as CombinedData).clearValues()
                                    chart.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            chart.clear()
                            val barDataSet: BarDataSet
                            //柱状数据
                            val barChartData: BarData

                            val valueList = ArrayList<BarEntry>()
                            // Each bar is stacked as liveness, propagation, coverage, matching the
                            // three colors set below. livenessList and propagation are filled only
                            // by the "liveness" and "propagation" entries, so both must come
                            // before "coverage" and be at least as long. Otherwise the lookup
                            // throws IndexOutOfBoundsException.
                            chartDataArray.forEachIndexed forEachIndexed@{ index, chartDataInfo ->

                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                effectMinCount = min(effectMinCount, chartDataInfo.y)
                                val yValue =  run {
                                    //构造Y轴数据
                                    floatArrayOf(
                                        livenessList[index],
                                        propagation[index],
                                        chartDataInfo.y
                                    )
                                }
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                weiBoChartData.forEach { nestedChartDataList ->
                                    //影响力
                                    if (nestedChartDataList.name == "influence") {
                                        val chartDataNestedItem =
                                            nestedChartDataList.chartData?.get(index) ?: ChartDataInfo()
                                        chartDataNestedItem.category = "影响力"
                                        chartDataMarkList.add(chartDataNestedItem)
                                        return@forEach
                                    }
                                    //活跃度
                                    if (nestedChartDataList.name == "liveness") {
                                        val chartDataNestedItem =
                                            nestedChartDataList.chartData?.get(index) ?: ChartDataInfo()
                                        chartDataNestedItem.category = "活跃度"
                                        chartDataMarkList.add(chartDataNestedItem)
                                        return@forEach
                                    }
                                    //传播力
                                    if (nestedChartDataList.name == "propagation") {
                                        val chartDataNestedItem =
                                            nestedChartDataList.chartData?.get(index) ?: ChartDataInfo()
                                        chartDataNestedItem.category = "传播力"
                                        chartDataMarkList.add(chartDataNestedItem)
                                        return@forEach
                                    }
                                }
                                chartDataInfo.category = "覆盖度"
                                chartDataMarkList.add(chartDataInfo)
                                val markData = CombinedChartMarkViewData(chartDataMarkList)
                                valueList.add(BarEntry(index.toFloat(), yValue, markData))
                            }
                            //值
                            val chartDataValues: List<BarEntry> = valueList

                            barDataSet = BarDataSet(chartDataValues, "")

                            barDataSet.setColors(
                                Color.parseColor("#45B0EE"),
                                Color.parseColor("#FFC75C"),
                                Color.parseColor("#F56C6C")
                            )
                            //当此柱状图中某一条被选中后 其他条的透明度
                            barDataSet.highLightAlpha = 50
                            barChartData = BarData(barDataSet)
                            barChartData.setValueTextSize(9f)
                            barChartData.setDrawValues(false)
                            barChartData.barWidth = 0.3f
                            userIndexCombinedData.setData(barChartData)

                            if (chartDataArray.isNotEmpty()) {
                                val xAxis = chart.xAxis
                                //x轴轴全部显示 4个 false
                                xAxis.setLabelCount(if (chartDataArray.size > 4) 4 else chartDataArray.size, false)
                                //数据中第一个属于0点 为了让第一个X轴坐标显示 此处进行了偏移处理 第一个数据显示在更靠左一点的位置
                                xAxis.axisMinimum = -0.5f
                                xAxis.axisMaximum = chartDataArray.size - 0.5f
                                //X轴数据格式化
                                xAxis.setDrawLabels(true)
                                xAxis.valueFormatter = WeiBoAnalysisSetDataUtilFormatter11(chartDataArray)

                                // effectMinCount is lowered by "influence", "liveness",
                                // "propagation" and "coverage" entries handled up to this point.
                                // Values 3, -1.5, 2 give an axis minimum of -1.5.
                                chart.axisLeft.axisMinimum = effectMinCount
                            }
                            // The chart is assigned and redrawn only here. The "influence" line
                            // shares userIndexCombinedData, so it is shown by this call only if it
                            // was handled earlier in the list.
                            chart.data = userIndexCombinedData
                            chart.invalidate()
                        }

                    }
                    "playCountCnt" -> {
                        //视频播放人数
                        val chart = v.findViewById<CombinedChart>(R.id.videoPlayChartView)

                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            if (chart.data != null) {
                                try {
                                    (chart.data as CombinedData).clearValues()
                                    chart.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            chart.clear()
                            val barDataSet: BarDataSet
                            //柱状数据
                            val barChartData: BarData

                            val valueList = ArrayList<BarEntry>()
                            chartDataArray.forEachIndexed { index, chartDataInfo ->

                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                playCountLeftAxisMinCount = min(playCountLeftAxisMinCount, chartDataInfo.y)

                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                // Marker reads play count first, then unique players.
                                // return@forEach only skips to the next series.
                                weiBoChartData.forEach { nestedChartDataList ->
                                    //视频播放数
                                    if (nestedChartDataList.name == "playCount") {
                                        val chartDataNestedItem =
                                            nestedChartDataList.chartData?.get(index) ?: ChartDataInfo()
                                        chartDataNestedItem.category = "视频播放数"
                                        chartDataMarkList.add(chartDataNestedItem)
                                        return@forEach
                                    }

                                }
                                chartDataInfo.category = "视频播放人数"
                                chartDataMarkList.add(chartDataInfo)
                                val markData = CombinedChartMarkViewData(chartDataMarkList)
                                valueList.add(BarEntry(index.toFloat(), yValue, markData))
                            }
                            //值
                            val chartDataValues: List<BarEntry> = valueList

                            barDataSet = BarDataSet(chartDataValues, "")

                            barDataSet.color = Color.parseColor("#45B0EE")
                            //当此柱状图中某一条被选中后 其他条的透明度
                            barDataSet.highLightAlpha = 50
                            barChartData = BarData(barDataSet)
                            barChartData.setValueTextSize(9f)
                            barChartData.setDrawValues(false)
                            barChartData.barWidth = 0.3f

                            videoPlayCombinedData.setData(barChartData)

                            if (chartDataArray.isNotEmpty()) {
                                val xAxis = chart.xAxis
                                //x轴轴全部显示 4个 false
                                xAxis.setLabelCount(if (chartDataArray.size > 4) 4 else chartDataArray.size, false)
                                //数据中第一个属于0点 为了让第一个X轴坐标显示 此处进行了偏移处理 第一个数据显示在更靠左一点的位置
                                xAxis.axisMinimum = -0.5f
                                xAxis.axisMaximum = chartDataArray.size - 0.5f
                                //X轴数据格式化
                                xAxis.setDrawLabels(true)
                                xAxis.valueFormatter = WeiBoAnalysisSetDataUtilFormatter2(chartDataArray)
                                // playCountLeftAxisMinCount is shared with "playCount", but only
                                // covers it if "playCount" came first.
                                chart.axisLeft.axisMinimum = playCountLeftAxisMinCount
                            }
                            chart.data = videoPlayCombinedData
                            // The chart is assigned and redrawn only here. The "playCount" line
                            // shares videoPlayCombinedData, so it is shown by this call only if it
                            // was handled earlier in the list.
                            chart.invalidate()
                        }
                    }
                    "postCount" -> {
                        // The map is never cleared here. A key missing from a later call keeps the
                        // list from an earlier call, and a present entry with a null list stores
                        // null.
                        aggregationChartDataMap["postCount"] = it.chartData
                    }
                    "liveness" -> run {
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            chartDataArray.forEachIndexed { index, resultData ->
                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                effectMinCount = min(effectMinCount, resultData.y)
                                // This series has no chart of its own. It only feeds the coverage
                                // stack and lowers effectMinCount.
                                livenessList.add(resultData.y)
                            }
                        }
                    }
                    "propagation" -> {
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            chartDataArray.forEachIndexed { _, resultData ->
                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                effectMinCount = min(effectMinCount, resultData.y)
                                propagation.add(resultData.y)
                            }
                        }
                    }

                    "fansInc" -> {
                        aggregationChartDataMap["fansInc"] = it.chartData
                    }
                    "fansCount" -> run {
                        // The list is stored before the click so that a listener reading the map
                        // sees it. callOnClick runs the listener directly and returns false if
                        // none is set.
                        aggregationChartDataMap["fansCount"] = it.chartData
                        //一开始是选中粉丝总数
                        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                    }

                    "fansGrowth" -> run {
                        // Stored before the click, as for "fansCount". If both entries are
                        // present, both listeners run in list order.
                        aggregationChartDataMap["fansGrowth"] = it.chartData
                        v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).callOnClick()
                    }

                    "fansDec" -> {
                        aggregationChartDataMap["fansDec"] = it.chartData
                    }
                    "fansUnfollow" -> {
                        aggregationChartDataMap["fansUnfollow"] = it.chartData
                    }
                    "engagement" -> {
                        aggregationChartDataMap["engagement"] = it.chartData
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            val valueList = ArrayList<Entry>()
                            chartDataArray.forEachIndexed { index, chartDataInfo ->
                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                dataInteractionsMinCount = min(dataInteractionsMinCount, chartDataInfo.y)

                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                chartDataInfo.category = "互动"
                                chartDataMarkList.add(chartDataInfo)
                                weiBoChartData.forEach { nestedChartDataInfos ->
                                    //点赞
                                    if (nestedChartDataInfos.name == "favouriteCount") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "点赞"
                                        chartDataMarkList.add(id)
                                    }
                                    //评论
                                    if (nestedChartDataInfos.name == "commentCount") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "评论"
                                        chartDataMarkList.add(id)
                                    }
                                    //转发
                                    if (nestedChartDataInfos.name == "shareCount") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "转发"
                                        chartDataMarkList.add(id)
                                    }
                                }
                                val markData = CombinedChartMarkViewData(chartDataMarkList)
                                valueList.add(Entry(index.toFloat(), yValue, markData))
                            }
                            //值集合
                            val chartDataValues: List<Entry> = valueList
                            val lineDataSet = LineDataSet(chartDataValues, "")
                            lineDataSet.mode = LineDataSet.Mode.LINEAR
                            //设置线条颜色
                            lineDataSet.color = Color.parseColor("#BCB1F4")
                            //设置线条宽度
                            lineDataSet.lineWidth = 2f
                            //如果值大于7则mDrawCircles = false 否则true
                            if (lineDataSet.entryCount > 7) {
                                lineDataSet.setDrawCircles(false)
                            } else {
                                lineDataSet.setDrawCircles(true)
                            }
                            //设置小圆圈里面的颜色
                            lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSet.circleRadius = 5f
                            lineDataSet.circleHoleRadius = 4f
                            lineDataSet.setCircleColor(Color.WHITE)
                            lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                            lineDataSet.enableDashedHighlightLine(6f, 4f, 0f)
                            // 通过多个集合 来创建一个新的 ChartData
                            val lineData = LineData(lineDataSet)
                            //设置数值字体大小
                            lineData.setValueTextSize(9f)
                            //不显示值
                            lineData.setDrawValues(false)
                            effectCombinedData.setData(lineData)
                        }
                    }

                    "clickCount" -> {
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            val valueList = ArrayList<Entry>()
                            chartDataArray.forEachIndexed { index, chartDataInfo ->
                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                clickMinCount = min(clickMinCount, chartDataInfo.y)

                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                chartDataInfo.category = "点击数"
                                chartDataMarkList.add(chartDataInfo)
                                weiBoChartData.forEach { nestedChartDataInfos ->
                                    //图片点击数
                                    if (nestedChartDataInfos.name == "picClicksCount") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "图片点击数"
                                        chartDataMarkList.add(id)
                                    }
                                    //短链点击数
                                    if (nestedChartDataInfos.name == "linkClicksCount") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "短链点击数"
                                        chartDataMarkList.add(id)
                                    }
                                }
                                val markData = CombinedChartMarkViewData(chartDataMarkList)
                                valueList.add(Entry(index.toFloat(), yValue, markData))
                            }
                            //值集合
                            val chartDataValues: List<Entry> = valueList
                            val lineDataSet = LineDataSet(chartDataValues, "")
                            lineDataSet.mode = LineDataSet.Mode.LINEAR
                            //设置线条颜色
                            lineDataSet.color = Color.parseColor("#BCB1F4")
                            //设置线条宽度
                            lineDataSet.lineWidth = 2f
                            //如果值大于7则mDrawCircles = false 否则true
                            if (lineDataSet.entryCount > 7) {
                                lineDataSet.setDrawCircles(false)
                            } else {
                                lineDataSet.setDrawCircles(true)
                            }
                            //设置小圆圈里面的颜色
                            lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSet.circleRadius = 5f
                            lineDataSet.circleHoleRadius = 4f
                            lineDataSet.setCircleColor(Color.WHITE)
                            // 0 is a fully transparent color int, so this chart's highlight line
                            // draws with no visible color.
                            lineDataSet.highLightColor = 0
                            lineDataSet.enableDashedHighlightLine(6f, 4f, 0f)
                            // 通过多个集合 来创建一个新的 ChartData
                            val lineData = LineData(lineDataSet)
                            //设置数值字体大小
                            lineData.setValueTextSize(9f)
                            //不显示值
                            lineData.setDrawValues(false)
                            clickCombinedData.setData(lineData)
                        }
                    }
                    "linkClicksCount" -> run {
                        //点击图表

                        val chart = v.findViewById<CombinedChart>(R.id.clickChartView)
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            if (chart.data != null) {
                                try {
                                    (chart.data as CombinedData).clearValues()
                                    chart.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            chart.clear()
                            val barDataSet: BarDataSet
                            //柱状数据
                            var barChartData: BarData

                            val valueList = ArrayList<BarEntry>()
                            // Each bar is stacked as picture clicks then link clicks, matching the
                            // two colors below. picClicksCountList is filled only by the
                            // "picClicksCount" entry, so it must come before "linkClicksCount" and
                            // be at least as long. Otherwise the lookup throws.
                            chartDataArray.forEachIndexed { index, chartDataInfo ->
                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                clickMinCount = min(clickMinCount, chartDataInfo.y)
                                val yList = picClicksCountList

                                //构造Y轴数据
                                val yValues: FloatArray = floatArrayOf(
                                    yList[index],
                                    chartDataInfo.y
                                )
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                weiBoChartData.forEach { chartDataInfos ->
                                    //点击数
                                    if (chartDataInfos.name == "clickCount") {
                                        val chartDataNestedItem =
                                            chartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        chartDataNestedItem.category = "点击数"
                                        chartDataMarkList.add(chartDataNestedItem)
                                    }
                                    //图片点击数放在最前面
                                    if (chartDataInfos.name == "picClicksCount") {
                                        val chartDataNestedItem =
                                            chartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        chartDataNestedItem.category = "图片点击数"
                                        // Inserting at 0 puts the picture-click item first
                                        // whatever its place in the list. The marker therefore
                                        // always reads picture clicks, clicks, then link clicks,
                                        // which is appended last.
                                        chartDataMarkList.add(0, chartDataNestedItem)
                                    }
                                }
                                chartDataInfo.category = "短链点击数"
                                chartDataMarkList.add(chartDataInfo)
                                val yValue = BarEntry(index.toFloat(), yValues, CombinedChartMarkViewData(chartDataMarkList))
                                valueList.add(yValue)
                            }
                            //值
                            val chartDataValues: List<BarEntry> = valueList

                            barDataSet = BarDataSet(chartDataValues, "")

                            barDataSet.setColors(
                                Color.parseColor("#45B0EE"),
                                Color.parseColor("#FFC75C")
                            )
                            //当此柱状图中某一条被选中后 其他条的透明度
                            barDataSet.highLightAlpha = 50
                            barChartData = BarData(barDataSet)
                            barChartData.setValueTextSize(9f)
                            barChartData.setDrawValues(false)
                            barChartData.barWidth = 0.3f
                            clickCombinedData.setData(barChartData)

                            if (chartDataArray.isNotEmpty()) {
                                val xAxis = chart.xAxis
                                //x轴轴全部显示 4个 false
                                xAxis.setLabelCount(if (chartDataArray.size > 4) 4 else chartDataArray.size, false)
                                //数据中第一个属于0点 为了让第一个X轴坐标显示 此处进行了偏移处理 第一个数据显示在更靠左一点的位置
                                xAxis.axisMinimum = -0.5f
                                xAxis.axisMaximum = chartDataArray.size - 0.5f
                                //X轴数据格式化
                                xAxis.setDrawLabels(true)
                                xAxis.valueFormatter = WeiBoAnalysisSetDataUtilFormatter5(chartDataArray)
                                // clickMinCount covers "clickCount" and "picClicksCount" values
                                // only if those entries came before this one.
                                chart.axisLeft.axisMinimum = clickMinCount
                            }
                            // The chart is assigned and redrawn only here. The "clickCount" line
                            // shares clickCombinedData, so it is shown by this call only if it was
                            // handled earlier in the list.
                            chart.data = clickCombinedData
                            chart.invalidate()
                        }
                    }
                    "picClicksCount" -> run {
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            chartDataArray.forEachIndexed { _, chartDataInfo ->
                                clickMinCount = min(clickMinCount, chartDataInfo.y)
                                // Collected only for the link-click stack. It also lowers
                                // clickMinCount.
                                picClicksCountList.add(chartDataInfo.y)
                            }
                        }
                    }
                    "favouriteCount" -> {
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            chartDataArray.forEachIndexed { _, chartDataInfo ->
                                dataInteractionsMinCount = min(dataInteractionsMinCount, chartDataInfo.y)
                                // Collected only for the shareCount stack; the index matches the
                                // share list's index.
                                favouriteCountList.add(chartDataInfo.y)
                            }
                        }
                    }
                    "commentCount" -> {
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            chartDataArray.forEachIndexed { _, chartDataInfo ->
                                dataInteractionsMinCount = min(dataInteractionsMinCount, chartDataInfo.y)
                                commentCountList.add(chartDataInfo.y)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
