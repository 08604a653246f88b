/*
 * Fills one analytics screen from chart responses and reacts to its clicks. setAggregationData
 * writes the metric tiles and their change percentages. setLineChartData stores per-metric series
 * in aggregationChartDataMap and draws two charts directly. setBarChartData builds the audience
 * bars, pies, progress bar and ranking lists. Tapping a metric tile makes onClick redraw the
 * overview or interaction chart from the stored series, and all eight charts share one five-second
 * highlight timer in mDisposable. init must run initData and then setOnClickListener before any
 * data arrives, because setLineChartData clicks tiles in code; the time dialog then sets the
 * presenter's range and reloads.
 */
package com.solrobex.utils

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.api.ChartMarkViewData
import com.solrobex.api.CommentToPostDetailModel
import com.solrobex.chart.ChartTimeDialog
import com.solrobex.chart.adapter.DataCenterDouYinRankingAdapter
import com.solrobex.chart.adapter.DataCenterRankingAdapter
import com.solrobex.chart.adapter.DouyinDeviceInfoAdapter
import com.solrobex.chart.adapter.DouyinSourceInfoAdapter
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.widget.BarChartPercentMarkerView
import com.solrobex.widget.LineChartMarkerView
import com.solrobex.widget.PieChartCustomMarkerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Holds the activity, whose presenter carries the period and calendar range, and the root view v.
 * Every widget is looked up by id in v at each use and no view reference is cached, so each lookup
 * assumes the id exists in v. A missing id would fail when its result is used.
 */
class ObserveDouYinAnalysisSetDataUtil(
    val mActivity: OauthChartActivity,
    val v: View
) : BaseAnalysisSetDataUtil() {
    /**
     * Per-metric series keyed by the metric name from the line chart response. It is emptied and
     * refilled on each setLineChartData and read by onClick when a tile is tapped. A value is null
     * when the response carried no series for that name, and a key is absent until its metric has
     * arrived; both end up in the empty state of the chosen chart.
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()
    /**
     * Walks the metric entries once and, matching by name, writes a tile value and its change
     * percentage. Names not listed are ignored. For most tiles a non-empty value goes through
     * toInt, so it must be a whole-number string or the call throws; playCount and profileViews
     * are shown exactly as received. An empty or null value shows a dash.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        mChartEntity.data?.forEach { t ->
            when (t.name) {
                "postCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.pushCountView)
                        .text =
                        if (t.value.isNullOrEmpty()) "-"
                        else t.value.toInt().formatterNumber()
                    // t.rate is the signed percentage string; setPercentViewData decides the
                    // arrow, color, text and visibility from it.
                    val getPercent = t.rate
                    val pushCountPercentView = v.findViewById<AppCompatTextView>(
                        R.id.pushCountPercentView
                    )
                    setPercentViewData(getPercent, pushCountPercentView)
                }
                "engagement" -> {
                    // engagement fills two tile pairs with the same value and rate:
                    // interactionCountView here and interactionsCountView below. Each belongs to a
                    // different tile group in onClick.
                    v.findViewById<AppCompatTextView>(R.id.interactionCountView)
                        .text =
                        if (t.value.isNullOrEmpty()) "-"
                        else t.value.toInt().formatterNumber()
                    val getPercent = t.rate
                    val interactionCountPercentView =
                        v.findViewById<AppCompatTextView>(
                            R.id.interactionCountPercentView
                        )
                    setPercentViewData(getPercent, interactionCountPercentView)

                    // Second engagement tile; it repeats the value and rate written just above
                    // into the interactions views.
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView)
                        .text =
                        if (t.value.isNullOrEmpty()) "-"
                        else t.value.toInt().formatterNumber()
                    val getPercent1 = t.rate
                    val interactionsCountPercentView =
                        v.findViewById<AppCompatTextView>(
                            R.id.interactionsCountPercentView
                        )
                    setPercentViewData(getPercent1, interactionsCountPercentView)
                }
                "fansCount" -> {
                    // Besides the text, a non-empty value is stored in fansCount, which
                    // setBarChartData compares with 3000 to decide whether the follow and comment
                    // keyword lists may show. An empty value shows a dash and leaves the previous
                    // count in place.
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView)
                        .text =
                        if (t.value.isNullOrEmpty()) "-"
                        else {
                            fansCount = t.value.toInt()
                            t.value.toInt().formatterNumber()
                        }

                    val getPercent = t.rate
                    val fansCountPercentView = v.findViewById<AppCompatTextView>(
                        R.id.fansTotalPercentView
                    )
                    setPercentViewData(getPercent, fansCountPercentView)
                }
                "fansGrowth" -> {
                    // fansGrowth fills fansCountView, while fansCount above fills
                    // fansTotalCountView; onClick keeps the same pairing between tiles and series
                    // keys.
                    v.findViewById<AppCompatTextView>(R.id.fansCountView)
                        .text =
                        if (t.value.isNullOrEmpty()) "-"
                        else t.value.toInt().formatterNumber()
                    val getPercent = t.rate
                    val fansCountPercentView = v.findViewById<AppCompatTextView>(
                        R.id.fansCountPercentView
                    )
                    setPercentViewData(getPercent, fansCountPercentView)
                }
                "playCount" -> {
                    // The playCount text is set raw, with no toInt and no number formatting, so
                    // any non-empty string is shown unchanged, decimals included.
                    v.findViewById<AppCompatTextView>(R.id.playCountView)
                        .text =
                        if (t.value.isNullOrEmpty()) "-"
                        else t.value
                    val getPercent = t.rate
                    val playCountPercentView =
                        v.findViewById<AppCompatTextView>(R.id.playCountPercentView)
                    setPercentViewData(getPercent, playCountPercentView)
                }
                "profileViews" -> {
                    // profileViews is shown raw like playCount, and its rate still goes through
                    // setPercentViewData.
                    v.findViewById<AppCompatTextView>(R.id.accessCountView)
                        .text =
                        if (t.value.isNullOrEmpty()) "-"
                        else t.value
                    val getPercent = t.rate
                    val accessCountPercentView = v.findViewById<AppCompatTextView>(
                        R.id.accessCountPercentView
                    )
                    setPercentViewData(getPercent, accessCountPercentView)
                }
                "commentCount" -> {
                    // commentCount is formatted like the other integer tiles, so its value must be
                    // a whole-number string.
                    v.findViewById<AppCompatTextView>(R.id.commentCountView)
                        .text =
                        if (t.value.isNullOrEmpty()) "-"
                        else t.value.toInt().formatterNumber()
                    val getPercent = t.rate
                    val commentCountPercentView =
                        v.findViewById<AppCompatTextView>(
                            R.id.commentCountPercentView
                        )
                    setPercentViewData(getPercent, commentCountPercentView)
                }
                "favouriteCount" -> {
                    // favouriteCount fills the praise tile, whose layout setLineChartData clicks
                    // when the matching series arrives.
                    v.findViewById<AppCompatTextView>(R.id.praiseCountView)
                        .text =
                        if (t.value.isNullOrEmpty()) "-"
                        else t.value.toInt().formatterNumber()
                    val getPercent = t.rate
                    val praiseCountPercentView =
                        v.findViewById<AppCompatTextView>(
                            R.id.praiseCountPercentView
                        )
                    setPercentViewData(getPercent, praiseCountPercentView)
                }
                "shareCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.shareCountView1)
                        .text =
                        if (t.value.isNullOrEmpty()) "-"
                        else t.value.toInt().formatterNumber()
                    val getPercent = t.rate
                    val shareCountPercentView =
                        v.findViewById<AppCompatTextView>(
                            R.id.shareCountPercentView
                        )
                    setPercentViewData(getPercent, shareCountPercentView)
                    // Logs the received share value and the two texts just written under the tag
                    // devuser1 at error level; the views are not affected.
                    Log.e(
                        "devuser1",
                        "share:" + t.value + "   text:" + v.findViewById<AppCompatTextView>(
                            R.id.shareCountView1
                        ).text + "  p:" + v.findViewById<AppCompatTextView>(
                            R.id.shareCountPercentView
                        ).text
                    )

                }
            }
        }
    }

    /**
     * Renders a signed percentage string on percentView: the sign becomes an arrow icon and is
     * stripped from the text. For example "-12.5%" shows "12.5%" with the down arrow, "8%" shows
     * "8%" with the up arrow, "-0.0%" shows "0%" with no icon, and null, empty or "-" hides the
     * view.
     */
    private fun setPercentViewData(
        getPercent: String?,
        percentView: AppCompatTextView
    ) {
        // INVISIBLE rather than GONE keeps the view's layout space, so the tile keeps its shape
        // when a rate is missing; the text is cleared as well.
        if (getPercent.isNullOrEmpty() || getPercent == "-") {
            percentView.visibility = View.INVISIBLE
            percentView.text = ""
        } else {
            // Every dash is removed from the shown text. The sign checks below still test the
            // original getPercent, so the arrow keeps the direction.
            percentView.text = getPercent.replace("-", "")
            // The gap between arrow and text is 2 dp, converted to pixels by dp2px; color and
            // visibility are set again because the view may have been hidden by an earlier call.
            percentView.compoundDrawablePadding = dp2px(mActivity, 2f)
            percentView.setTextColor(Color.parseColor("#999999"))
            percentView.visibility = View.VISIBLE
            // Only these four exact spellings count as zero. Any other string goes on to the dash
            // check, so "0.00%" gets an up arrow.
            if (getPercent == "0%" || getPercent == "0.0%" || getPercent == "-0%" || getPercent == "-0.0%") {
                // Clears an arrow left from an earlier value, since the same view is reused on
                // every refresh. The text is then fixed to "0%" whatever sign it had.
                percentView.setCompoundDrawablesRelative(null, null, null, null)
                percentView.text = "0%"
            } else if (getPercent.contains("-")) {
                val icon = AppCompatResources.getDrawable(
                    mActivity,
                    R.mipmap.icon_statistics_arrow_down
                )
                // setCompoundDrawablesRelative draws the drawable at its bounds, so the bounds are
                // set to its intrinsic size first. A null drawable skips this and leaves the start
                // slot empty.
                icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                // The relative start slot puts the arrow before the text, on the left in
                // left-to-right layouts.
                percentView.setCompoundDrawablesRelative(icon, null, null, null)
            } else {
                val icon = AppCompatResources.getDrawable(
                    mActivity,
                    R.mipmap.icon_statistics_arrow_up
                )
                icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                percentView.setCompoundDrawablesRelative(icon, null, null, null)
            }
        }
    }

    /**
     * Clears the stored series, then handles each metric in one of two ways. playCount and
     * profileViews are drawn into their own charts; the others are stored for the tile charts.
     * fansCount and favouriteCount also click their tiles, which runs onClick and draws the series
     * just stored, so those two tiles end up selected in their groups after each refresh. Because
     * each click reads the entry stored just before it, the order of metrics in the response does
     * not matter.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        // Clearing first drops series from an earlier response, so a tile tapped later shows the
        // empty state for any metric missing from this one.
        aggregationChartDataMap.clear()
        chartData.data?.forEach { t ->
            when (t.name) {
                "playCount" -> {
                    // playCount and profileViews go straight into their own charts and are never
                    // stored, so no tile reselects them.
                    drawerAggregationChart(
                        v.findViewById(R.id.playCountChartView),
                        t.chartData
                    )
                }
                "fansCount" -> {
                    aggregationChartDataMap["fansCount"] = t.chartData
                    // callOnClick only runs a listener that is already registered, which
                    // setOnClickListener does during init. Without it this call draws nothing and
                    // the tile is not highlighted.
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                        .callOnClick()
                }
                "engagement" -> {
                    aggregationChartDataMap["engagement"] = t.chartData
                }
                "profileViews" -> {
                    drawerAggregationChart(
                        v.findViewById(R.id.accessCountChartView),
                        t.chartData
                    )
                }
                "commentCount" -> {
                    aggregationChartDataMap["commentCount"] = t.chartData
                }
                "favouriteCount" -> {
                    aggregationChartDataMap["favouriteCount"] = t.chartData
                    // Same as fansCount, but selects the praise tile in the interaction group,
                    // which draws into interactionsChartView.
                    v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                        .callOnClick()
                }
                "shareCount" -> {
                    aggregationChartDataMap["shareCount"] = t.chartData
                }
                "postCount" -> {
                    aggregationChartDataMap["postCount"] = t.chartData
                }
                "fansGrowth" -> {
                    aggregationChartDataMap["fansGrowth"] = t.chartData
                }
            }
        }
    }

    override fun setGroupBarChartData(chartData: ChartEntity) {
    }

    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {

    }

    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {
    }

    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {
    }

    /**
     * Rebuilds lineChart from a series, with one point per item: the item's index is x and its y
     * is the value. A null series leaves the chart untouched. An empty one clears it so that the
     * chart shows its no-data text. Each entry carries a ChartMarkViewData built from the item's x
     * label and rate, which the marker view set up in initData reads.
     */
    private fun drawerAggregationChart(
        lineChart: LineChart,
        chartData: ArrayList<ChartDataInfo>?
    ) {
        chartData?.let {
            // Existing data is emptied and the chart notified before clear(). Any exception from
            // the cast or the reset is printed and ignored, so the redraw goes on.
            if (lineChart.data != null) {
                try {
                    (lineChart.data as LineData).clearValues()
                    lineChart.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // clear() drops the data object, so the chart is empty even when the new series turns
            // out empty.
            lineChart.clear()
            // Starts at 0, so the left axis never starts above zero: y values 3 and 5 give a
            // minimum of 0, while 3, -2 and 5 give -2.
            var minValues = 0f
            if (!chartData.isNullOrEmpty()) {
                val dataSets: ArrayList<ILineDataSet> = ArrayList()

                val values1: ArrayList<Entry> = ArrayList()
                // The index becomes the x coordinate, so points are evenly spaced whatever their
                // labels say; the axis formatter below maps each index back to its label.
                chartData.forEachIndexed { index, chartDataInfo ->
                    minValues = Math.min(chartDataInfo.y, minValues)
                    values1.add(
                        Entry(
                            index.toFloat(),
                            chartDataInfo.y,
                            ChartMarkViewData(
                                0,
                                chartDataInfo.x,
                                chartDataInfo.rate
                            )
                        )
                    )
                }

                val d1 = LineDataSet(values1, "")
                d1.mode = LineDataSet.Mode.LINEAR
                d1.fillDrawable = mActivity.getDrawable(
                    R.drawable.interactions_chart_fill
                )
                d1.color = Color.parseColor("#BCB1F4")
                d1.lineWidth = 2f
                d1.setDrawFilled(true)
                // Circles are drawn only for 7 points or fewer, so a 28-point series is drawn as a
                // plain line.
                if (d1.entryCount > 7) d1.setDrawCircles(false)
                else d1.setDrawCircles(true)
                // Each circle is a white ring of radius 5 around a hole of radius 4 in the line
                // color, which leaves a thin white rim.
                d1.circleHoleColor = Color.parseColor("#BCB1F4")
                d1.circleRadius = 5f
                d1.circleHoleRadius = 4f
                d1.setCircleColor(Color.WHITE)
                d1.highLightColor = Color.parseColor("#BCB1F4")
                // The highlight line is dashed with 6-unit dashes, 4-unit gaps and no phase
                // offset, in the line color.
                d1.enableDashedHighlightLine(6f, 4f, 0f)
                dataSets.add(d1)

                val data = LineData(dataSets)
                data.setValueTextSize(9f)
                // Value labels on the points are off; values are read through the marker view when
                // a point is selected.
                data.setDrawValues(false)
                lineChart.data = data

                // The left axis steps by 1 and starts at minValues from above; the formatter
                // installed in initData prints its labels as whole numbers.
                lineChart.axisLeft.also {
                    it.setDrawGridLines(false)
                    it.setDrawZeroLine(true)
                    it.granularity = 1f
                    it.axisMinimum = minValues
                    it.axisLineColor = Color.parseColor("#DDDDDD")
                    it.textColor = Color.parseColor("#999999")
                    it.zeroLineColor = Color.parseColor("#DDDDDD")
                }

                lineChart.xAxis.apply {
                    setDrawGridLines(false)
                    position = XAxis.XAxisPosition.BOTTOM
                    axisLineColor = Color.parseColor("#DDDDDD")
                    textColor = Color.parseColor("#999999")
                    // At most 4 labels: a 2-point series gets 2 and a 30-point series 4. Passing
                    // false lets the chart space the labels rather than forcing exact positions.
                    setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                    granularity = 1f
                    // x runs from 0 to size - 1, so the first and last points sit on the chart's
                    // edges. A single point gives a zero-width range from 0 to 0.
                    axisMinimum = 0f
                    axisMaximum = (chartData.size - 1).toFloat()
                    setDrawLabels(true)
                    // Truncates the axis value to an index and returns that item's x label. For 5
                    // items, 2.7 shows item 2's label and 30 shows nothing, because getOrNull
                    // returns null past the end.
                    valueFormatter = object : ValueFormatter() {
                        override fun getFormattedValue(value: Float): String {
                            return chartData.getOrNull(value.toInt())?.x ?: ""
                        }
                    }
                }
            }
            // Notify and invalidate run even when nothing was added, so a cleared chart repaints
            // in its no-data state.
            lineChart.data?.notifyDataChanged()
            lineChart.notifyDataSetChanged()
            lineChart.invalidate()
        }
    }

    // type 1: overview chart, type 2: interaction chart
    private fun changeAggregationChart(
        chartData: ArrayList<ChartDataInfo>?,
        type: Int
    ) {
        // Type 1 switches between chartView and its separate empty placeholder, while type 2 only
        // hides or shows interactionsChartView; any other type does nothing. A null series leaves
        // the old content in the chart, since drawerAggregationChart skips null, but the chart is
        // then hidden.
        when (type) {
            1 -> {
                val lineChart = v.findViewById<LineChart>(R.id.chartView)
                drawerAggregationChart(lineChart, chartData)
                if (chartData.isNullOrEmpty()) {
                    // INVISIBLE keeps the chart's layout space while the placeholder is shown.
                    lineChart.visibility = View.INVISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView)
                        .visibility = View.VISIBLE
                } else {
                    lineChart.visibility = View.VISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView)
                        .visibility = View.GONE
                }
            }
            2 -> {
                val lineChart = v.findViewById<LineChart>(R.id.interactionsChartView)
                drawerAggregationChart(lineChart, chartData)
                if (chartData.isNullOrEmpty()) {
                    // GONE removes the interaction chart from layout when its series is empty or
                    // null.
                    lineChart.visibility = View.GONE
                } else lineChart.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Dispatches each audience block by name. The blocks are the gender progress bar, the age and
     * region bar charts, the ranking lists and the device and source pies, and each branch also
     * toggles its list and empty views; other names are ignored. The follow and comment keyword
     * blocks read fansCount, so setAggregationData has to run before this for their 3000 threshold
     * to use the current count.
     */
    override fun setBarChartData(chartData: ChartEntity) {
        chartData.data?.forEach { t ->
            when (t.name) {
                "genderDistributions" -> {
                    val test = t.chartData
                    var v1 = false
                    // Only a non-null list reaches the progress bar and legends; a null list skips
                    // straight to the visibility check with v1 still false.
                    test?.let { data ->
                        var total = 0
                        // total sums every item's value through toInt, so each value must be a
                        // whole-number string. The bar's max becomes total and its progress the
                        // value of category "1": with values 30 and 70 the bar fills 30 of 100.
                        data.forEach {
                            total += it.value.toInt()
                            // Category "1" fills one legend text and every other category fills
                            // the other, so with more than two items the last non-"1" item wins.
                            if (it.category == "1") v.findViewById<AppCompatTextView>(R.id.manGenderValueView)
                                .text = "男 ${it.proportion}"
                            else v.findViewById<AppCompatTextView>(R.id.womanGenderValueView)
                                .text = "女 ${it.proportion}"
                        }
                        // max is set before progress, since ProgressBar clamps progress to the max
                        // it has at that moment.
                        v.findViewById<ProgressBar>(R.id.genderProgressView)
                            .max = total
                        // Progress is set in this second pass after max is known; with no category
                        // "1" the bar keeps its previous progress.
                        t.chartData?.forEach {
                            if (it.category == "1")
                                v.findViewById<ProgressBar>(R.id.genderProgressView)
                                    .progress =
                                    it.value.toInt()
                        }
                        // v1 becomes true only for a non-null empty list. A null list keeps it
                        // false and leaves the bar and legend visible.
                        v1 = data.isEmpty()
                    }
                    if (v1) {
                        v.findViewById<ProgressBar>(R.id.genderProgressView)
                            .visibility = View.GONE
                        v.findViewById<LinearLayoutCompat>(R.id.genderChartLegendLayout)
                            .visibility = View.GONE
                        v.findViewById<AppCompatTextView>(R.id.genderChartEmptyView)
                            .visibility = View.VISIBLE
                    } else {
                        v.findViewById<ProgressBar>(R.id.genderProgressView)
                            .visibility = View.VISIBLE
                        v.findViewById<LinearLayoutCompat>(R.id.genderChartLegendLayout)
                            .visibility = View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.genderChartEmptyView)
                            .visibility = View.GONE
                    }
                }
                "ageDistributions" -> {
                    // The age chart passes true, so drawerBarChart rewrites the marker label of
                    // the last category.
                    drawerBarChart(
                        v.findViewById(R.id.ageBarChartView),
                        t.chartData,
                        true
                    )
                }
                "fans_city" -> {
                    // The region chart passes false, which caps it at five visible bars and leaves
                    // the rest to dragging.
                    drawerBarChart(
                        v.findViewById(R.id.regionBarChartView),
                        t.chartData,
                        false
                    )
                }
                "interestDistributions" -> {
                    var v1 = false
                    // The adapter is replaced only for a non-empty list. An empty list keeps the
                    // old adapter, but the list is hidden below.
                    t.chartData?.let {
                        if (it.isNotEmpty()) {
                            v.findViewById<RecyclerView>(R.id.interestRankingListView)
                                .adapter = DataCenterRankingAdapter(
                                it,
                                mActivity,
                                0
                            )
                        }
                        // v1 is true only for a non-empty list, so both null and empty show
                        // interestRankingEmptyView.
                        v1 = it.isNotEmpty()
                    }
                    if (v1) {
                        v.findViewById<RecyclerView>(R.id.interestRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.interestRankingEmptyView).visibility =
                            View.GONE
                    } else {
                        v.findViewById<RecyclerView>(R.id.interestRankingListView).visibility =
                            View.GONE
                        v.findViewById<AppCompatTextView>(R.id.interestRankingEmptyView).visibility =
                            View.VISIBLE
                    }
                }
                "activeDaysDistributions" -> {
                    var v1 = false
                    // Follows the same rule as the interest block: only a non-empty list gets a
                    // new DataCenterRankingAdapter and is shown.
                    t.chartData?.let {
                        if (it.isNotEmpty()) {
                            v.findViewById<RecyclerView>(R.id.activeRankingListView)
                                .adapter = DataCenterRankingAdapter(
                                it,
                                mActivity,
                                0
                            )
                        }
                        v1 = it.isNotEmpty()
                    }
                    if (v1) {
                        v.findViewById<RecyclerView>(R.id.activeRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.activeRankingEmptyView).visibility =
                            View.GONE
                    } else {
                        v.findViewById<RecyclerView>(R.id.activeRankingListView).visibility =
                            View.GONE
                        v.findViewById<AppCompatTextView>(R.id.activeRankingEmptyView).visibility =
                            View.VISIBLE
                    }
                }
                "fansFavourite" -> {
                    // Stays true when the list itself is null, so a null list takes the empty
                    // branch below. Only a non-empty list sets it to false.
                    var v1: Boolean? = true
                    // DataCenterDouYinRankingAdapter is set only for a non-empty list; a non-null
                    // empty list sets v1 to true through it.isEmpty().
                    t.chartData?.let {
                        if (it.isNotEmpty()) {
                            v.findViewById<RecyclerView>(R.id.fansFollowRankingListView)
                                .adapter =
                                DataCenterDouYinRankingAdapter(
                                    it,
                                    mActivity
                                )
                        }
                        v1 = it.isEmpty()
                    }
                    // Below 3000 fans the list and the plain empty text are hidden and
                    // fansFollowRankingEmptyView is shown, whatever the data. For example 2999
                    // shows the threshold view, while 3000 goes on to the data check. fansCount
                    // stays 0 until a non-empty fansCount value arrives, so a screen without it
                    // always shows the threshold view.
                    if (fansCount < 3000) {
                        v.findViewById<RecyclerView>(R.id.fansFollowRankingListView).visibility =
                            View.GONE
                        v.findViewById<View>(R.id.fansFollowRankingEmptyView).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.fansFollowRankingEmptyTextView).visibility =
                            View.GONE
                    } else {
                        // v1 == true covers both a null and an empty list and shows the plain
                        // empty text instead of the threshold view.
                        if (v1 == true) {
                            v.findViewById<RecyclerView>(R.id.fansFollowRankingListView).visibility =
                                View.GONE
                            v.findViewById<View>(R.id.fansFollowRankingEmptyView).visibility =
                                View.GONE
                            v.findViewById<AppCompatTextView>(R.id.fansFollowRankingEmptyTextView).visibility =
                                View.VISIBLE
                        } else {
                            v.findViewById<RecyclerView>(R.id.fansFollowRankingListView).visibility =
                                View.VISIBLE
                            v.findViewById<View>(R.id.fansFollowRankingEmptyView).visibility =
                                View.GONE
                            v.findViewById<AppCompatTextView>(R.id.fansFollowRankingEmptyTextView).visibility =
                                View.GONE
                        }
                    }
                    // The hint inside fansFollowRankingEmptyView is set on every call, even while
                    // that view is hidden. It is made by formatting the chart_douyin_empty
                    // resource with this block's fixed label.
                    v
                        .findViewById<View>(R.id.fansFollowRankingEmptyView)
                        .findViewById<AppCompatTextView>(R.id.douyinEmptyHintView).text =
                        String.format(
                            mActivity.getString(R.string.chart_douyin_empty),
                            "粉丝关注热词"
                        )
                }
                "fansComment" -> {
                    // Same rule as fansFavourite: an empty or null list makes this true.
                    var v1: Boolean? = true
                    t.chartData?.let {
                        if (it.isNotEmpty()) {
                            v.findViewById<RecyclerView>(R.id.fansCommentRankingListView)
                                .adapter = DataCenterDouYinRankingAdapter(
                                it,
                                mActivity
                            )
                        }
                        v1 = it.isEmpty()
                    }
                    // The same 3000 threshold as the follow block hides the list and shows
                    // fansCommentRankingEmptyView.
                    if (fansCount < 3000) {
                        v.findViewById<RecyclerView>(R.id.fansCommentRankingListView).visibility =
                            View.GONE
                        v.findViewById<View>(R.id.fansCommentRankingEmptyView).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.fansCommentRankingEmptyTextView).visibility =
                            View.GONE
                    } else {
                        // v1 != true is the non-empty case. The branches come in the reverse order
                        // of the follow block but set the same three views the same way.
                        if (v1 != true) {
                            v.findViewById<AppCompatTextView>(R.id.fansCommentRankingEmptyTextView).visibility =
                                View.GONE
                            v.findViewById<RecyclerView>(R.id.fansCommentRankingListView).visibility =
                                View.VISIBLE
                            v.findViewById<View>(R.id.fansCommentRankingEmptyView).visibility =
                                View.GONE
                        } else {
                            v.findViewById<AppCompatTextView>(R.id.fansCommentRankingEmptyTextView).visibility =
                                View.VISIBLE
                            v.findViewById<RecyclerView>(R.id.fansCommentRankingListView).visibility =
                                View.GONE
                            v.findViewById<View>(R.id.fansCommentRankingEmptyView).visibility =
                                View.GONE
                        }
                    }
                    // The hint is formatted the same way as the follow block's, with this block's
                    // own label argument.
                    v
                        .findViewById<View>(R.id.fansCommentRankingEmptyView)
                        .findViewById<AppCompatTextView>(R.id.douyinEmptyHintView).text =
                        String.format(
                            mActivity.getString(R.string.chart_douyin_empty),
                            "粉丝评论热词"
                        )
                }
                "deviceDistributions" -> {
                    // v1 starts true here, so a null list leaves the info list and its title
                    // visible; only a non-null empty list hides them.
                    var v1 = true
                    // The pie is drawn before the list check and handles null and empty lists
                    // itself.
                    drawerPieChart(v.findViewById(R.id.devicePieChartView), t.chartData, false)
                    t.chartData?.let {
                        if (it.isNotEmpty()) {
                            v.findViewById<RecyclerView>(R.id.deviceInfoRecyclerView)
                                .adapter =
                                DouyinDeviceInfoAdapter(
                                    it,
                                    mActivity
                                )
                        }
                        v1 = it.isNotEmpty()
                    }
                    if (v1) {
                        v.findViewById<RecyclerView>(R.id.deviceInfoRecyclerView).visibility =
                            View.VISIBLE
                        v.findViewById<LinearLayoutCompat>(R.id.deviceInfoTitleLayout).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.deviceInfoRecyclerView).visibility =
                            View.GONE
                        v.findViewById<LinearLayoutCompat>(R.id.deviceInfoTitleLayout).visibility =
                            View.GONE
                    }
                }
                "fansSource" -> {
                    var v1 = true
                    // The source pie passes true, so its slices are sized by value rather than by
                    // proportion.
                    drawerPieChart(v.findViewById<PieChart>(R.id.sourcePieChart), t.chartData, true)
                    t.chartData?.let {
                        if (it.isNotEmpty()) {
                            v.findViewById<RecyclerView>(R.id.sourceInfoRecyclerView)
                                .adapter =
                                DouyinSourceInfoAdapter(
                                    it,
                                    mActivity
                                )
                        }
                        v1 = it.isNotEmpty()
                    }
                    if (v1) {
                        v.findViewById<RecyclerView>(R.id.sourceInfoRecyclerView).visibility =
                            View.VISIBLE
                        v.findViewById<LinearLayoutCompat>(R.id.sourceInfoTitleLayout).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.sourceInfoRecyclerView).visibility =
                            View.GONE
                        v.findViewById<LinearLayoutCompat>(R.id.sourceInfoTitleLayout).visibility =
                            View.GONE
                    }
                }
            }
        }
    }

    /**
     * Rebuilds pieChart with one slice per item whose sizing field is non-empty. Source slices use
     * value and device slices use proportion, each with any percent sign removed and parsed as a
     * float: "12.5%" gives 12.5, and a non-numeric field throws. A null list leaves the chart
     * alone, and an empty one clears it to its no-data text.
     */
    private fun drawerPieChart(
        pieChart: PieChart,
        chartData: ArrayList<ChartDataInfo>?,
        isSource: Boolean
    ) {
        chartData?.let {
            // clear() runs before the emptiness check, so an empty list still removes the old
            // slices.
            pieChart.clear()
            if (chartData.isNotEmpty()) {
                val pieEntries: ArrayList<PieEntry> = ArrayList()

                chartData.forEach {
                    // the source chart is sized by value, the device chart by proportion
                    if (isSource) {
                        // Source slices carry the bare category as label, while device slices
                        // below carry the category followed by the proportion in full-width
                        // brackets. Both attach a ChartMarkViewData of category and proportion.
                        if (it.value.isNotEmpty())
                            pieEntries.add(
                                PieEntry(
                                    it.value.replace("%", "").toFloat(),
                                    it.category,
                                    ChartMarkViewData(
                                        0,
                                        it.category,
                                        it.proportion
                                    )
                                )
                            )
                    } else if (it.proportion.isNotEmpty())
                        pieEntries.add(
                            PieEntry(
                                it.proportion.replace("%", "").toFloat(),
                                "${it.category}（${it.proportion}）",
                                ChartMarkViewData(
                                    0,
                                    it.category,
                                    it.proportion
                                )
                            )
                        )
                }
                val dataSet = PieDataSet(pieEntries, "")
                // resetColors empties the dataset's default color list, so the addColor calls
                // below supply the only colors, in entry order.
                dataSet.resetColors()
                // Colors are added per position in chartData, as in the info lists; an item skipped
                // above for an empty field takes no color. Index 0 gets colorTheme,
                // 1 to 18 step down from colorTheme_95 to colorTheme_10, and index 19 onward all
                // use colorTheme_5.
                chartData.forEachIndexed { index, item ->
                    if ((if (isSource) item.value else item.proportion).isEmpty()) return@forEachIndexed
                    // Shade follows an item's position in chartData, not its place among the drawn
                    // slices. If item 1 is skipped, slices for items 0 and 2 get colorTheme and
                    // colorTheme_90.
                    when (index) {
                        0 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme
                                )
                            )
                        }
                        1 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_95
                                )
                            )
                        }
                        2 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_90
                                )
                            )
                        }
                        3 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_85
                                )
                            )
                        }
                        4 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_80
                                )
                            )
                        }
                        5 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_75
                                )
                            )
                        }
                        6 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_70
                                )
                            )
                        }
                        7 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_65
                                )
                            )
                        }
                        8 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_60
                                )
                            )
                        }
                        9 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_55
                                )
                            )
                        }
                        10 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_50
                                )
                            )
                        }
                        11 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_45
                                )
                            )
                        }
                        12 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_40
                                )
                            )
                        }
                        13 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_35
                                )
                            )
                        }
                        14 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_30
                                )
                            )
                        }
                        15 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_25
                                )
                            )
                        }
                        16 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_20
                                )
                            )
                        }
                        17 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_15
                                )
                            )
                        }
                        18 -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_10
                                )
                            )
                        }
                        else -> {
                            dataSet.addColor(
                                mActivity.resources.getColor(
                                    R.color.colorTheme_5
                                )
                            )
                        }
                    }
                }
                val pieData = PieData(dataSet)
                // Slice values are not drawn; each entry still carries its ChartMarkViewData for
                // the marker view.
                pieData.setDrawValues(false)
                pieChart.data = pieData
            }
            // invalidate also runs for an empty list, so the cleared chart repaints.
            pieChart.invalidate()
        }
    }

    /**
     * Rebuilds barChart with one bar per item at its index, whose height is the proportion with
     * the percent sign removed: "35%" gives 35. A null list leaves the chart untouched, and an
     * empty one clears it. With isAge true, the last item's marker label becomes "> " followed by
     * its category with dashes removed, so "50-" gives "> 50"; the axis label keeps the raw
     * category.
     */
    private fun drawerBarChart(
        barChart: BarChart,
        chartData: ArrayList<ChartDataInfo>?,
        isAge: Boolean
    ) {
        chartData?.let {
            // As with the line charts, old values are emptied and the chart notified before
            // clear(); any exception is printed and the redraw continues.
            if (barChart.data != null) {
                try {
                    (barChart.data as BarData).clearValues()
                    barChart.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            barChart.clear()
            if (!chartData.isNullOrEmpty()) {
                val dataSets: ArrayList<IBarDataSet> = ArrayList()
                var minValues = 0f
                val values1: ArrayList<BarEntry> = ArrayList()
                chartData.forEachIndexed { index, chartDataInfo ->
                    minValues = Math.min(chartDataInfo.proportion.replace("%", "").toFloat(), minValues)
                    // The proportion is parsed twice per item, once for the minimum and once for
                    // the bar, so a non-numeric proportion throws here.
                    values1.add(
                        BarEntry(
                            index.toFloat(),
                            chartDataInfo.proportion.replace("%", "").toFloat(),
                            ChartMarkViewData(
                                0,
                                if (isAge && chartData.size - 1 == index) "> ${chartDataInfo.category.replace(
                                    "-",
                                    ""
                                )}" else chartDataInfo.category,
                                chartDataInfo.proportion
                            )
                        )
                    )
                }
                val d1 = BarDataSet(values1, "")
                d1.color = Color.parseColor("#F7B900")
                d1.highLightAlpha = 50
                dataSets.add(d1)

                val data = BarData(dataSets)
                data.setValueTextSize(9f)
                data.setDrawValues(false)
                // Each bar takes 0.3 of a unit step, which leaves a gap between neighbouring
                // categories.
                data.barWidth = 0.3f
                barChart.data = data

                barChart.xAxis.apply {
                    setDrawGridLines(false)
                    position = XAxis.XAxisPosition.BOTTOM
                    axisLineColor = Color.parseColor("#DDDDDD")
                    textColor = Color.parseColor("#999999")
                    granularity = 1f
                    // One label per category, so the formatter below can name every bar.
                    setLabelCount(chartData.size)
                    setDrawLabels(true)
                    valueFormatter = object : ValueFormatter() {
                        override fun getFormattedValue(value: Float): String {
                            // Truncates the axis value to an index and returns that category;
                            // positions outside the list print nothing.
                            return chartData.getOrNull(value.toInt())?.category ?: ""
                        }
                    }
                }

                barChart.axisLeft.also {
                    it.setDrawGridLines(false)
                    it.setDrawZeroLine(true)
                    it.granularity = 1f
                    it.axisMinimum = minValues
                    it.axisLineColor = Color.parseColor("#DDDDDD")
                    it.textColor = Color.parseColor("#999999")
                    it.zeroLineColor = Color.parseColor("#DDDDDD")
                    // PercentFormatter replaces the whole-percent formatter installed in initData
                    // once bars are drawn.
                    it.valueFormatter = PercentFormatter()
                }
            }
            // the region chart scrolls, showing at most five bars at a time
            if (!isAge) barChart.setVisibleXRangeMaximum(5f)
            // The data is notified and the chart redrawn for empty lists too, after the region
            // chart's visible range is capped.
            barChart.data?.notifyDataChanged()
            barChart.notifyDataSetChanged()
            barChart.invalidate()
        }
    }

    /**
     * Syncs the time dialog and the time label with the presenter's period before the dialog
     * opens. day, week and days_28 map to dialog types 3, 4 and 5 with their preset labels. For
     * customize, type 6 is kept only if the label already shows the month string, otherwise -1,
     * and the label and dialog then take time. Any other period leaves the dialog type and label
     * as they were, and the type field then copies the dialog's type.
     */
    override fun setTime(time: String) {
        when (mActivity.mPresenter.period) {
            "day" -> {
                timeDialog.type = 3
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
                timeDialog
                    .setDataTime(
                        mActivity.getString(R.string.fragment_index_data_change_yesterday)
                    )
            }
            "week" -> {
                timeDialog.type = 4
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text = mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                timeDialog.setDataTime(
                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                )
            }
            "days_28" -> {
                timeDialog.type = 5
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text = mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                timeDialog
                    .setDataTime(
                        mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                    )
            }
            "customize" -> {
                // This reads the label before it is replaced by time below, so the comparison sees
                // the label the previous choice left.
                if (v.findViewById<AppCompatTextView>(R.id.timeView).text == mActivity.getString(
                        R.string.fragment_index_data_change_month
                    )
                )
                    timeDialog.type = 6
                else timeDialog.type = -1
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text = time
                timeDialog.setDataTime(time)
            }
        }
        // type mirrors the dialog's type after every sync; the date callback in setHintDialog also
        // writes it.
        type = timeDialog.type
    }

    /**
     * Starts at 4, the dialog type that setTime uses for the week period.
     */
    internal var type = 4

    /**
     * GMT+8 zone used to work out yesterday and the preset start days in the date callback; it
     * matches the zone id given to the dialog.
     */
    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT+8")

    /**
     * Created on first use. Its constructor callback is empty, because choices are handled by the
     * callback passed to show in setHintDialog.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        ChartTimeDialog(mActivity) {
        }.also {
            // The zone text and zone id passed to the dialog are fixed to GMT+8, the same zone as
            // timeZone.
            it.setTimeZoneText("时区：(+08:00)北京时间")
            it.setTimeZoneId("GMT+8")
        }
    }

    /**
     * Last fan count from setAggregationData; it stays 0 until a non-empty value arrives, which
     * keeps both keyword lists behind the 3000 threshold.
     */
    private var fansCount = 0


    companion object {
        /**
         * Builds the helper and wires it up in the needed order: initData configures views and
         * charts, then setOnClickListener registers this object as listener. Calling the
         * constructor alone leaves the tile clicks in setLineChartData without a listener.
         */
        fun init(
            mActivity: OauthChartActivity,
            v: View
        ): ObserveDouYinAnalysisSetDataUtil {
            return ObserveDouYinAnalysisSetDataUtil(mActivity, v).also {
                it.initData()
                it.setOnClickListener()
            }
        }
    }

    /**
     * Assigned in initData; it tracks the selected tab of magicIndicator.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper

    /**
     * A single tab, so the navigator shows one title and index 0 is the only index a click can
     * pass.
     */
    private val titleList = arrayListOf("互动")
    /**
     * Sets the screen's starting state. It hides blocks until data arrives and rewires the
     * interaction tile row with a ConstraintSet. It also builds a one-tab indicator, gives every
     * list a vertical LinearLayoutManager and configures all eight charts. Each chart gets a
     * marker view and a selection listener that clears every highlight, highlights the new point
     * and restarts the shared five-second timer.
     */
    private fun initData() {
        // The source and device info lists and their titles start hidden; setBarChartData shows
        // them when their data allows.
        v.findViewById<RecyclerView>(R.id.sourceInfoRecyclerView).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.sourceInfoTitleLayout).visibility = View.GONE

        v.findViewById<RecyclerView>(R.id.deviceInfoRecyclerView).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.deviceInfoTitleLayout).visibility = View.GONE

        // Hides the most-praised post list, its empty layout, title and hint, and the neighbouring
        // view16 and line07; setOnClickListener still registers the title and hint.
        v.findViewById<RecyclerView>(R.id.praiseMostPostRecyclerView).visibility = View.GONE
        v.findViewById<View>(R.id.praiseMostPostEmptyLayout).visibility = View.GONE

        v.findViewById<AppCompatTextView>(R.id.view16).visibility = View.GONE
        v.findViewById<AppCompatImageView>(R.id.praiseMostPostHintView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.praiseMostPostTitleView).visibility = View.GONE
        v.findViewById<View>(R.id.line07).visibility = View.GONE
        // Both engagement tiles become INVISIBLE, which keeps their layout space, so
        // interactionCountLayout still anchors the constraints below. Invisible views do not
        // receive touches, so only code can click them.
        v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout).visibility = View.INVISIBLE
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).visibility =
            View.INVISIBLE

        // clone copies every child's current constraints, so only the links set below change when
        // applyTo writes the set back to interactionLayout.
        val constraintSet = ConstraintSet()
        constraintSet.clone(v.findViewById<ConstraintLayout>(R.id.interactionLayout))
        // interactionCountLayout is placed between commentCountLayout's end and the parent's end,
        // under interactionTitleView. commentCountLayout's end is linked back to it, so the two
        // are joined both ways.
        constraintSet.connect(
            v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout).id,
            ConstraintSet.START,
            v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).id,
            ConstraintSet.END
        )
        constraintSet.connect(
            v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout).id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        // praiseCountLayout's start is pinned to the parent's start.
        constraintSet.connect(
            v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout).id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )

        constraintSet.connect(
            v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout).id,
            ConstraintSet.TOP,
            v.findViewById<AppCompatTextView>(R.id.interactionTitleView).id,
            ConstraintSet.BOTTOM
        )
        constraintSet.connect(
            v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).id,
            ConstraintSet.END,
            v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout).id,
            ConstraintSet.START
        )
        // interactionsChartView's end aligns with the end of interactionCountLayout.
        constraintSet.connect(
            v.findViewById<LineChart>(R.id.interactionsChartView).id,
            ConstraintSet.END,
            v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout).id,
            ConstraintSet.END
        )
        // The changes take effect only here; nothing above alters the layout until applyTo runs.
        constraintSet.applyTo(v.findViewById<ConstraintLayout>(R.id.interactionLayout))


        // The helper drives magicIndicator's selection, and index 0 is selected before the
        // navigator is attached.
        mFragmentContainerHelper = FragmentContainerHelper(v.findViewById(R.id.magicIndicator))
        mFragmentContainerHelper.handlePageSelected(0)

        val indicator1: MagicIndicator = v.findViewById(R.id.magicIndicator)
        val commonNavigator1 = CommonNavigator(mActivity)
        commonNavigator1.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            // Builds one title per entry in titleList: gray when not selected and black when
            // selected, at 17 sp.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titleList[index]
                simplePagerTitleView.normalColor = Color.parseColor("#BBBBBB")
                simplePagerTitleView.selectedColor = Color.BLACK
                simplePagerTitleView.textSize = 17f
                // Padding is 20 dp on the sides and 5 dp at top and bottom, each converted to
                // pixels by dp2px.
                simplePagerTitleView.setPadding(
                    dp2px(
                        mActivity,
                        20f
                    ),
                    dp2px(
                        mActivity,
                        5f
                    ),
                    dp2px(
                        mActivity,
                        20f
                    ),
                    dp2px(
                        mActivity,
                        5f
                    )
                )
                // Clicking a title selects it in the helper. For index 0 it also shows
                // interactionLayout and hides portraitLayout and flowLayout; any other index would
                // only move the indicator.
                simplePagerTitleView.setOnClickListener {
                    mFragmentContainerHelper.handlePageSelected(index)

                    if (index == 0) {
                        v.findViewById<ConstraintLayout>(R.id.portraitLayout)
                            .visibility = View.GONE
                        v.findViewById<ConstraintLayout>(R.id.flowLayout)
                            .visibility = View.GONE
                        v.findViewById<ConstraintLayout>(R.id.interactionLayout)
                            .visibility = View.VISIBLE
                    }
                }
                return simplePagerTitleView
            }

            // A line indicator as wide as the title text, drawn in one fixed color.
            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(Color.parseColor("#7D7AF7"))
                return indicator
            }
        }

        indicator1.navigator = commonNavigator1

        // Applies the same layout state a click on tab 0 gives, once at start.
        v.findViewById<ConstraintLayout>(R.id.portraitLayout)
            .visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.flowLayout)
            .visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.interactionLayout)
            .visibility = View.VISIBLE

        // Vertical LinearLayoutManagers for all eight lists; setBarChartData supplies the adapters
        // of the ranking and info lists when data arrives.
        v.findViewById<RecyclerView>(R.id.playMostPostRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.praiseMostPostRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.interestRankingListView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.activeRankingListView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.sourceInfoRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.deviceInfoRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.fansFollowRankingListView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.fansCommentRankingListView).layoutManager =
            LinearLayoutManager(mActivity)

        // Overview chart used by tile group 1: no-data text, no description or legend, horizontal
        // zoom only, and no right axis.
        val lineChart = v.findViewById<LineChart>(R.id.chartView);
        lineChart.setNoDataText("暂无数据")
        lineChart.setNoDataTextColor(Color.BLACK);
        lineChart.description.isEnabled = false
        lineChart.setScaleYEnabled(false)
        lineChart.setScaleXEnabled(true)
        lineChart.setDrawGridBackground(false)
        lineChart.legend.isEnabled = false

        // The marker view is bound to its chart through chartView and reads the ChartMarkViewData
        // attached to each entry.
        val mv =
            LineChartMarkerView(
                mActivity,
                R.layout.custom_marker_view
            )
        mv.chartView = lineChart
        lineChart.marker = mv
        // On selection every chart's highlight is cleared, this point is highlighted, the previous
        // timer is disposed and a new one started; after five seconds the highlight is removed.
        // Because mDisposable is shared, a newer selection on any chart cancels the older timer,
        // whose chart was already cleared.
        lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                lineChart.highlightValue(h)
                // Disposing first stops an older timer from clearing this new highlight before its
                // five seconds are up.
                mDisposable?.dispose()
                mDisposable = null
                // timer emits once after the delay on the io scheduler, and observeOn hands the
                // emission to the main thread, where the chart is changed.
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        lineChart.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }

        })
        lineChart.axisRight.isEnabled = false


        // Left axis labels are truncated to whole numbers, so 12.8 prints 12.
        lineChart.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }


        // Interaction chart used by tile group 2; set up like the overview chart.
        val interactionsChartView = v.findViewById<LineChart>(R.id.interactionsChartView);
        interactionsChartView.description.isEnabled = false
        interactionsChartView.setScaleYEnabled(false)
        interactionsChartView.setScaleXEnabled(true)
        interactionsChartView.setDrawGridBackground(false)
        interactionsChartView.legend.isEnabled = false
        interactionsChartView.setNoDataText("暂无数据")
        interactionsChartView.setNoDataTextColor(Color.BLACK)

        val interactionsMv =
            LineChartMarkerView(
                mActivity,
                R.layout.custom_marker_view
            )
        interactionsMv.chartView = interactionsChartView
        interactionsChartView.marker = interactionsMv
        // The same clear, highlight and five-second timer flow as the overview chart, acting on
        // interactionsChartView.
        interactionsChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                interactionsChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interactionsChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }

        })
        interactionsChartView.axisRight.isEnabled = false


        interactionsChartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }


        // Play count chart, drawn directly by setLineChartData; same setup and timer handling as
        // the overview chart.
        val playCountChartView = v.findViewById<LineChart>(R.id.playCountChartView);
        playCountChartView.setNoDataText("暂无数据")
        playCountChartView.setNoDataTextColor(Color.BLACK)
        playCountChartView.description.isEnabled = false
        playCountChartView.setScaleYEnabled(false)
        playCountChartView.setScaleXEnabled(true)
        playCountChartView.setDrawGridBackground(false)
        playCountChartView.legend.isEnabled = false

        val playCountMv =
            LineChartMarkerView(
                mActivity,
                R.layout.custom_marker_view
            )
        playCountMv.chartView = playCountChartView
        playCountChartView.marker = playCountMv
        playCountChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                playCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        playCountChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }

        })
        playCountChartView.axisRight.isEnabled = false


        playCountChartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Profile view chart, also drawn directly by setLineChartData; same setup and timer
        // handling.
        val accessCountChartView = v.findViewById<LineChart>(R.id.accessCountChartView);
        accessCountChartView.setNoDataText("暂无数据")
        accessCountChartView.setNoDataTextColor(Color.BLACK);
        accessCountChartView.description.isEnabled = false
        accessCountChartView.setScaleYEnabled(false)
        accessCountChartView.setScaleXEnabled(true)
        accessCountChartView.setDrawGridBackground(false)
        accessCountChartView.legend.isEnabled = false

        val accessCountMv =
            LineChartMarkerView(
                mActivity,
                R.layout.custom_marker_view
            )
        accessCountMv.chartView = accessCountChartView
        accessCountChartView.marker = accessCountMv
        accessCountChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                accessCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        accessCountChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }

        })
        accessCountChartView.axisRight.isEnabled = false


        accessCountChartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }


        // Age bar chart: no right axis, legend or description. Its no-data text shows until bars
        // are drawn.
        val ageBarChartView = v.findViewById<BarChart>(R.id.ageBarChartView)
        ageBarChartView.setNoDataText("粉丝数＞100可查看粉丝画像，数据次日计算产出")
        ageBarChartView.setNoDataTextColor(Color.BLACK)
        ageBarChartView.axisRight.isEnabled = false

        ageBarChartView.legend.isEnabled = false
        ageBarChartView.description.isEnabled = false
        // Zooming is off for the age chart, so all its bars stay in view.
        ageBarChartView.setScaleEnabled(false)

        val ageBarMv =
            BarChartPercentMarkerView(
                mActivity,
                R.layout.custom_bar_marker_view
            )
        ageBarMv.chartView = ageBarChartView
        ageBarChartView.marker = ageBarMv
        // The same highlight and five-second timer flow as the line charts.
        ageBarChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                ageBarChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        ageBarChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }

        })
        // Left axis labels at steps of 20, printed as whole percents such as 40%, until
        // drawerBarChart swaps in PercentFormatter.
        ageBarChartView.axisLeft.apply {
            setDrawGridLines(false)
            setDrawGridLines(false)
            setDrawZeroLine(true)
            granularity = 20f
            textSize = 10f
            setAxisLineColor(android.graphics.Color.parseColor("#DDDDDD"))
            textColor = android.graphics.Color.parseColor("#999999")
            zeroLineColor = android.graphics.Color.parseColor("#DDDDDD")
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return "${value.toInt()}%"
                }
            }
        }

        // Region bar chart: zoom, drag, pinch and auto-scaling of the y range are on.
        // drawerBarChart caps the visible range at five bars, so the others are reached by
        // dragging.
        val regionBarChartView = v.findViewById<BarChart>(R.id.regionBarChartView)
        regionBarChartView.setNoDataText("粉丝数＞100可查看粉丝画像，数据次日计算产出")
        regionBarChartView.setNoDataTextColor(Color.BLACK)
        regionBarChartView.axisRight.isEnabled = false

        regionBarChartView.legend.isEnabled = false
        regionBarChartView.description.isEnabled = false
        regionBarChartView.setScaleEnabled(true)
        regionBarChartView.setDragEnabled(true)
        regionBarChartView.setTouchEnabled(true)
        regionBarChartView.setAutoScaleMinMaxEnabled(true)
        regionBarChartView.setPinchZoom(true)
        regionBarChartView.setDragDecelerationEnabled(true)
        // A friction coefficient of 0.99 makes a fling coast for a long time before it stops.
        regionBarChartView.setDragDecelerationFrictionCoef(0.99f)

        val regionBarMv =
            BarChartPercentMarkerView(
                mActivity,
                R.layout.custom_bar_marker_view
            )
        regionBarMv.chartView = regionBarChartView
        regionBarChartView.marker = regionBarMv
        regionBarChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                regionBarChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        regionBarChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }

        })
        regionBarChartView.axisLeft.apply {
            setDrawGridLines(false)
            setDrawGridLines(false)
            setDrawZeroLine(true)
            granularity = 20f
            textSize = 10f
            setAxisLineColor(android.graphics.Color.parseColor("#DDDDDD"))
            textColor = android.graphics.Color.parseColor("#999999")
            zeroLineColor = android.graphics.Color.parseColor("#DDDDDD")
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return "${value.toInt()}%"
                }
            }
        }


        // Source pie: no description, legend or slice labels, and rotation off.
        val pieChart = v.findViewById<PieChart>(R.id.sourcePieChart)
        pieChart.setNoDataText("粉丝数＞100可查看粉丝画像，数据次日计算产出")
        pieChart.setNoDataTextColor(Color.BLACK)
        pieChart.description.isEnabled = false
        pieChart.legend.isEnabled = false
        pieChart.setDrawEntryLabels(false)
        val sourceCustomMarkerView = PieChartCustomMarkerView(
            mActivity,
            R.layout.custom_bar_marker_view
        )
        sourceCustomMarkerView.chartView = pieChart
        pieChart.marker = sourceCustomMarkerView
        pieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Pie selection uses the shared timer too, and clearChartMarkerView resets the pies.
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                pieChart.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        pieChart.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }

        })

        pieChart.isRotationEnabled = false

        pieChart.setEntryLabelTextSize(8f);
        // Transparent circle alpha 0 means no translucent ring is drawn around the center hole.
        pieChart.setTransparentCircleAlpha(0)


        // Device pie: same base setup as the source pie, with its own marker view and the shared
        // timer.
        val pieChart1 = v.findViewById<PieChart>(R.id.devicePieChartView)
        pieChart1.setNoDataText("粉丝数＞100可查看粉丝画像，数据次日计算产出")
        pieChart1.setNoDataTextColor(Color.BLACK)
        pieChart1.description.isEnabled = false
        pieChart1.setDrawEntryLabels(false)
        val deviceCustomMarkerView = PieChartCustomMarkerView(
            mActivity,
            R.layout.custom_bar_marker_view
        )
        deviceCustomMarkerView.chartView = pieChart1
        pieChart1.marker = deviceCustomMarkerView
        pieChart1.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                pieChart1.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        pieChart1.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }

        })

        pieChart1.setEntryLabelColor(Color.parseColor("#333333"));
        // setUsePercentValues makes the chart convert slice values to percentages of their total;
        // slice labels stay off, so the label color and size have no visible effect while drawing
        // is disabled.
        pieChart1.setUsePercentValues(true)
        pieChart1.setEntryLabelTextSize(8f);
        pieChart1.setTransparentCircleAlpha(0);
        pieChart1.legend.isEnabled = false
        pieChart1.isRotationEnabled = false


    }

    /**
     * Resets the two bar charts, four line charts and the source and device pie charts.
     */
    private fun clearChartMarkerView() {

        // highlightValue(null) removes a chart's highlight and with it the marker, so after the
        // re-highlight in a listener only one chart shows a marker.
        v.findViewById<BarChart>(R.id.ageBarChartView)
            .highlightValue(null)


        v.findViewById<LineChart>(R.id.accessCountChartView)
            .highlightValue(null)


        v.findViewById<LineChart>(R.id.playCountChartView)
            .highlightValue(null)


        v.findViewById<LineChart>(R.id.interactionsChartView)
            .highlightValue(null)


        v.findViewById<LineChart>(R.id.chartView)
            .highlightValue(null)


        v.findViewById<BarChart>(R.id.regionBarChartView)
            .highlightValue(null)
        // Both pies are reset as well, so selecting a bar or line point also hides an open pie
        // marker.
        v.findViewById<PieChart>(R.id.sourcePieChart).highlightValue(null)
        v.findViewById<PieChart>(R.id.devicePieChartView).highlightValue(null)

    }

    /**
     * Registers this object as click listener on the metric tiles, the time label and its icon,
     * the section notes and every field title or hint icon. onClick handles the eight tiles and
     * passes all other ids to setHintDialog, so a view added here needs a branch in one of them or
     * its click does nothing.
     */
    private fun setOnClickListener() {
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
            .setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
            .setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
            .setOnClickListener(this)


        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
            .setOnClickListener(this)
        // timeView opens the time dialog through setHintDialog.
        v.findViewById<AppCompatTextView>(R.id.timeView)
            .setOnClickListener(this)
        // view1 forwards to timeView by clicking it.
        v.findViewById<AppCompatImageView>(R.id.view1)
            .setOnClickListener(this)

        // Group 2 tiles, which redraw interactionsChartView; interactionCountLayout is invisible,
        // so only code clicks reach it.
        v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout)
            .setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
            .setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
            .setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
            .setOnClickListener(this)


        // Section notes; each opens the hint dialog with a title.
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView)
            .setOnClickListener(this)


        v.findViewById<LinearLayoutCompat>(R.id.flowAttentionLayout)
            .setOnClickListener(this)

        v.findViewById<LinearLayoutCompat>(R.id.interactionAttentionLayout)
            .setOnClickListener(this)

        v.findViewById<LinearLayoutCompat>(R.id.portraitAttentionLayout)
            .setOnClickListener(this)

        v.findViewById<LinearLayoutCompat>(R.id.activeAttentionLayout)
            .setOnClickListener(this)


        // Field titles and their hint icons; each pair maps to the same content in setHintDialog.
        v.findViewById<AppCompatTextView>(R.id.playCountTitleView)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.playCountHintView)
            .setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.accessCountTitleView)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.accessCountHintView)
            .setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.playMostPostTitleView)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.playMostPostHintView)
            .setOnClickListener(this)


        v.findViewById<AppCompatTextView>(R.id.interactionTitleView)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.interactionHintView)
            .setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.praiseMostPostTitleView)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.praiseMostPostHintView)
            .setOnClickListener(this)


        v.findViewById<AppCompatTextView>(R.id.portraitTitleView)
            .setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view17)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.portraitHintView)
            .setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view01)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.genderHintView)
            .setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view02)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.ageHintView)
            .setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view03)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.regionHintView)
            .setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view04)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.deviceHintView)
            .setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view05)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.interestHintView)
            .setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view07)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.fansFollowHintView)
            .setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view08)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.fansCommentHintView)
            .setOnClickListener(this)

    }

    /**
     * The single pending highlight timer shared by all eight charts; it is replaced on every
     * selection.
     */
    private var mDisposable: Disposable? = null
    /**
     * One dialog reused for every note. Each branch in setHintDialog sets the title visibility and
     * the content before show, because the previous note's state would otherwise remain. Only the
     * right button shows.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(
            mActivity,
            "说明",
            0,
            ""
        ) {
        }.also { dialog ->
            dialog.setLeftButtonVisibility(View.GONE)
            dialog.setRightButtonText(mActivity.getString(R.string.i_know))
            dialog.setRightButtonVisibility(View.VISIBLE)
            dialog.setTitleViewVisibility(View.VISIBLE)
            dialog.setTopLayoutVisibility(View.VISIBLE)
            // getDialog exposes the underlying dialog, whose quotaTipTV content text is aligned to
            // the start.
            dialog.getDialog().findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity =
                Gravity.START
        }
    }

    /**
     * Tile clicks: the tapped tile gets the tinted background, its three siblings in the same
     * group turn transparent, and the matching stored series is drawn. The first four ids form
     * group 1, which draws into the overview chart; the next four form group 2, which draws into
     * the interaction chart. Any other id, including a null view, goes to setHintDialog.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fansCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                // fansCountLayout shows the fansGrowth series; fansTotalCountLayout below shows
                // fansCount.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)

            }
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                changeAggregationChart(aggregationChartDataMap["postCount"], 1)

            }
            R.id.interactionsCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                // engagement drives both this group 1 tile and interactionCountLayout in group 2,
                // each into its own chart.
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }
            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                // setLineChartData also clicks this tile when fansCount arrives.
                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)

            }
            R.id.interactionCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                // Group 2 tiles redraw interactionsChartView, which is hidden when the series is
                // null or empty.
                changeAggregationChart(aggregationChartDataMap["engagement"], 2)
            }
            R.id.commentCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                changeAggregationChart(aggregationChartDataMap["commentCount"], 2)
            }
            R.id.shareCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                changeAggregationChart(aggregationChartDataMap["shareCount"], 2)
            }
            R.id.praiseCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT)

                // setLineChartData also clicks this tile when favouriteCount arrives.
                changeAggregationChart(aggregationChartDataMap["favouriteCount"], 2)
            }
            else -> setHintDialog(view)
        }
    }

    /**
     * Handles every click that is not a tile. The time label opens the date dialog, and the
     * remaining ids each fill the shared hint dialog with a string resource. Ids with no branch do
     * nothing.
     */
    private fun setHintDialog(
        view: View?
    ) {
        when (view?.id) {
            // view1 forwards to timeView, so both open the same dialog.
            R.id.view1 -> v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            R.id.timeView -> {
                // setTime runs first so the dialog opens on the range the presenter currently
                // holds.
                setTime(
                    v.findViewById<AppCompatTextView>(R.id.timeView).text.toString()
                )
                // The callback receives the chosen type and its display text. It computes
                // reference days, writes the presenter's range and period, then asks the presenter
                // to reload, even for a type with no branch below.
                timeDialog.show(
                    mActivity.window.decorView
                ) { type, dateTime ->
                    // yesterday and the start days of the preset ranges, as yyyy-MM-dd
                    val get_start_time = Calendar.getInstance(timeZone)
                    get_start_time.add(Calendar.DATE, -1)
                    // Calendar.MONTH is zero-based, hence the +1. One-digit months and days get a
                    // leading zero, so month index 2 gives 03 and day 7 gives 07.
                    val yesterday =
                        "${get_start_time[Calendar.YEAR]}-" +
                                "${if ((get_start_time[Calendar.MONTH] + 1) < 10) "0${get_start_time[Calendar.MONTH] + 1}" else "${get_start_time[Calendar.MONTH] + 1}"}-" +
                                "${if (get_start_time[Calendar.DATE] < 10) "0${get_start_time[Calendar.DATE]}" else "${get_start_time[Calendar.DATE]}"}"

                    val get_average7_start_time = Calendar.getInstance(timeZone)
                    // Seven days back is the week start, so the week range spans 7 days ending
                    // yesterday.
                    get_average7_start_time.add(Calendar.DATE, -7)
                    val mounth =
                        "${get_average7_start_time[Calendar.YEAR]}-" +
                                "${if ((get_average7_start_time[Calendar.MONTH] + 1) < 10) "0${get_average7_start_time[Calendar.MONTH] + 1}" else "${get_average7_start_time[Calendar.MONTH] + 1}"}-" +
                                "${if (get_average7_start_time[Calendar.DATE] < 10) "0${get_average7_start_time[Calendar.DATE]}" else "${get_average7_start_time[Calendar.DATE]}"}"

                    val get_average28_start_time = Calendar.getInstance(timeZone)
                    // 28 days back pairs with yesterday for days_28, a 28-day range.
                    get_average28_start_time.add(Calendar.DATE, -28)
                    val fansList =
                        "${get_average28_start_time[Calendar.YEAR]}-" +
                                "${if ((get_average28_start_time[Calendar.MONTH] + 1) < 10) "0${get_average28_start_time[Calendar.MONTH] + 1}" else "${get_average28_start_time[Calendar.MONTH] + 1}"}-" +
                                "${if (get_average28_start_time[Calendar.DATE] < 10) "0${get_average28_start_time[Calendar.DATE]}" else "${get_average28_start_time[Calendar.DATE]}"}"

                    val get_start_time30 = Calendar.getInstance(timeZone)
                    // 30 days back pairs with yesterday for type 6, a 30-day range.
                    get_start_time30.add(Calendar.DATE, -30)
                    val start_time30 =
                        "${get_start_time30[Calendar.YEAR]}-" +
                                "${if ((get_start_time30[Calendar.MONTH] + 1) < 10) "0${get_start_time30[Calendar.MONTH] + 1}" else "${get_start_time30[Calendar.MONTH] + 1}"}-" +
                                "${if (get_start_time30[Calendar.DATE] < 10) "0${get_start_time30[Calendar.DATE]}" else "${get_start_time30[Calendar.DATE]}"}"

                    // The label shows the dialog's text first; the custom branch may replace it
                    // with a preset label.
                    v.findViewById<AppCompatTextView>(R.id.timeView)
                        .text = dateTime
                    // this.type is the field, while the bare type is the callback argument.
                    this.type = type
                    // Types 3 to 6 set fixed ranges ending yesterday. Type 6 stores period
                    // days_30, which has no branch in setTime.
                    when (type) {
                        3 -> {
                            mActivity.mPresenter.calendarStartTime = yesterday
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "day"
                        }
                        5 -> {
                            mActivity.mPresenter.calendarStartTime = fansList
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "days_28"
                        }
                        6 -> {
                            mActivity.mPresenter.calendarStartTime = start_time30
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "days_30"
                        }
                        4 -> {
                            mActivity.mPresenter.calendarStartTime = mounth
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "week"
                        }
                        -1 -> {
                            // Custom text must be two dates joined by " - ", each made of three
                            // dot-separated numbers. Other text throws on indexing or on toInt.
                            val dateList: List<String> = dateTime
                                .split(" - ")
                            // Months and days under 10 get a leading zero, so a part 9 becomes 09
                            // and 12 stays 12, which gives the same yyyy-MM-dd shape as the
                            // presets.
                            mActivity.mPresenter.calendarStartTime = dateList[0].split(".")
                                .let {
                                    "${it[0]}-${
                                        if (it[1].toInt() >= 10) it[1] else "0${it[1]}"
                                    }-${if (it[2].toInt() >= 10) it[2] else "0${
                                        it[2]
                                    }"}"
                                }
                            mActivity.mPresenter.calendarEndTime = dateList[1].split(".")
                                .let {
                                    "${it[0]}-${
                                        if (it[1].toInt() >= 10) it[1] else "0${it[1]}"
                                    }-${if (it[2].toInt() >= 10) it[2] else "0${
                                        it[2]
                                    }"}"
                                }
                            // A custom range equal to a preset is stored as that preset's period
                            // and label, so setTime later maps it to type 3, 4 or 5. The 28-day
                            // match takes the same label setTime shows for days_28.
                            if (mActivity.mPresenter.calendarStartTime == yesterday && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "day"
                                v.findViewById<AppCompatTextView>(R.id.timeView)
                                    .text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            } else if (mActivity.mPresenter.calendarStartTime == mounth && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "week"
                                v.findViewById<AppCompatTextView>(R.id.timeView)
                                    .text = mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                            } else if (mActivity.mPresenter.calendarStartTime == fansList && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "days_28"
                                v.findViewById<AppCompatTextView>(R.id.timeView)
                                    .text = mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                            } else {
                                // Any other range keeps the dialog's text as label and is sent as
                                // customize.
                                mActivity.mPresenter.period = "customize"
                            }
                        }
                    }
                    // The reload reads the presenter's range and period as just updated.
                    mActivity.mPresenter.getObserveAggregationData()
                }
            }
            R.id.overviewAttentionView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // A one-day range shows a single day and a longer one shows start and end. Dashes
                // become slashes, so yyyy-MM-dd reads yyyy/MM/dd, followed by a fixed zone suffix.
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_douyin_observe),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} (+08:00) 北京时间",
                            "抖音",
                            "抖音"
                        )
                    )
                } else {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_douyin_observe),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} - ${
                                mActivity.mPresenter.calendarEndTime.replace(
                                    "-",
                                    "/"
                                )
                            } (+08:00) 北京时间",
                            "抖音",
                            "抖音"
                        )
                    )
                }
                hintDialog.show()
            }
            // Section notes show a title and fill their format string with a fixed label argument.
            R.id.flowAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_flow_attention_index_description))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_douyin_flow_attention),
                        "抖音"
                    )
                )
                hintDialog.show()
            }
            R.id.interactionAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_index_description))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_douyin_interaction_attention),
                        "抖音"
                    )
                )
                hintDialog.show()
            }
            // The activity note takes its title from a literal string instead of a resource.
            R.id.activeAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("粉丝活跃度")
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_portrait_attention_active)
                )
                hintDialog.show()
            }
            // Field hints hide the title and show only content; each title and its icon share one
            // branch.
            R.id.playCountTitleView,
            R.id.playCountHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_flow_attention_play)
                )
                hintDialog.show()
            }
            R.id.accessCountTitleView,
            R.id.accessCountHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_flow_attention_access)
                )
                hintDialog.show()
            }
            R.id.playMostPostTitleView,
            R.id.playMostPostHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_flow_attention_play_most_post)
                )
                hintDialog.show()
            }

            // This field hint shows a title, unlike the other field hints.
            R.id.interactionTitleView,
            R.id.interactionHintView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_interaction_attention_interaction_observe)
                )
                hintDialog.show()
            }
            R.id.praiseMostPostTitleView,
            R.id.praiseMostPostHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_interaction_attention_praise_most_post)
                )
                hintDialog.show()
            }

            // Shows the title like the other section hints. The content includes the
            // current time label text.
            R.id.portraitAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_portrait_attention_index_description))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_douyin_portrait_attention),
                        "抖音",
                        v.findViewById<AppCompatTextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }

            // Three ids share the portrait hint: the title, view17 and the hint icon.
            R.id.portraitTitleView,
            R.id.view17,
            R.id.portraitHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_portrait_attention_portrait)
                )
                hintDialog.show()
            }
            // Each audience field from here on pairs a text view with its hint icon and shows one
            // content string with no title.
            R.id.view01,
            R.id.genderHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_portrait_attention_gender)
                )
                hintDialog.show()
            }

            R.id.view02,
            R.id.ageHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_portrait_attention_age)
                )
                hintDialog.show()
            }

            R.id.view03,
            R.id.regionHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_portrait_attention_region)
                )
                hintDialog.show()
            }

            R.id.view04,
            R.id.deviceHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_portrait_attention_device)
                )
                hintDialog.show()
            }

            R.id.view05,
            R.id.interestHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_portrait_attention_interest)
                )
                hintDialog.show()
            }
            // The keyword hints for follow and comment use their own content strings, separate
            // from the empty-state hints set in setBarChartData.
            R.id.view07,
            R.id.fansFollowHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_portrait_attention_fans_follow)
                )
                hintDialog.show()
            }
            R.id.view08,
            R.id.fansCommentHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_douyin_portrait_attention_fans_comment)
                )
                hintDialog.show()
            }
        }
    }
}
