/*
 * Fills one analytics screen inside an OauthChartActivity from server responses and handles every
 * click on it: summary cards with change arrows, MPAndroidChart line, grouped bar and pie charts,
 * two ranking lists, three top-post cards and a post list. The companion init builds the object,
 * runs initData to style every chart, tab and list once, and then registers this class as the
 * click listener. The override methods each redraw their part of the root view v whenever they are
 * called. setLineChartData stores the card series in aggregationChartDataMap and simulates card
 * clicks, so onClick and changeAggregationChart draw the two shared line charts from that map. One
 * shared timer clears a tapped chart marker after five seconds, and the time dialog writes the
 * chosen range back to the activity's presenter before asking it for new aggregation data.
 */
package com.solrobex.utils

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.formatterNumber
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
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
import com.solrobex.chart.adapter.DataCenterRankingAdapter
import com.solrobex.chart.adapter.OauthPostListAdapter
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.widget.BarChartMarkerView
import com.solrobex.widget.LineChartMarkerView
import com.solrobex.widget.MoreHtmlSpannableTextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.min
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Every view is looked up by id under v on each use, so v must be the inflated layout that holds
 * all the ids used below. mActivity supplies resources, strings, the inflater and mPresenter, and
 * it is cast to AppCompatActivity for the dialogs and adapters. Create instances through the
 * companion init rather than the constructor, because listeners, layout managers and chart styling
 * are only set up there.
 */
class FacebookAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) :
    BaseAnalysisSetDataUtil(),
    View.OnClickListener {
    /**
     * Assigned only in initData, and the tab title click listeners call it. Touching it before
     * initData has run throws UninitializedPropertyAccessException, which is one reason the
     * companion init calls initData first.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper
    /**
     * Shared by all six chart selection listeners. Each new selection disposes the pending timer
     * before starting another, so only the latest five-second reset can fire. The highlight of the
     * chart whose timer was dropped is already cleared by clearChartMarkerView.
     */
    private var mDisposable: Disposable? = null
    /**
     * getCount returns this list's size and getTitleView indexes into it. Index 0 shows
     * effectLayout, index 1 shows audienceLayout and index 2 shows dataLayout in the tab click
     * handler, so reordering this list also changes which layout each title opens.
     */
    private val titleList = arrayListOf("成效", "受众", "内容")

    /**
     * This holds the series for the eight summary cards, keyed by metric name. setLineChartData
     * fills it, and onClick reads it to redraw the two shared charts. A later delivery replaces
     * the earlier lists.
     */
    private val aggregationChartDataMap = hashMapOf<String, ArrayList<ChartDataInfo>?>()

    /**
     * Built on first use, which is either setTime or the time view click. The constructor callback
     * does nothing: the chosen type and text come back through the lambda that onClick passes to
     * show.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        ChartTimeDialog(mActivity as AppCompatActivity) { }
    }
    /**
     * Holds the last dialog type. It starts at 4, the value setTime assigns for the "week" period,
     * and is overwritten by setTime and by the dialog callback in onClick.
     */
    private var type: Int = 4

    /**
     * Puts the dialog and the timeView label in step with mPresenter.period before the dialog
     * opens. "day" maps to type 3, "week" to 4 and "days_28" to 5, each with its fixed label.
     * "customize" maps to 6 only while the label still shows the month string; otherwise it maps
     * to -1 and the label becomes the given time text. Any other period leaves the dialog and the
     * label as they were.
     */
    override fun setTime(time: String) {
        when (mActivity.mPresenter.period) {
            "day" -> {
                timeDialog.setType(3)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }

            "week" -> {
                timeDialog.setType(4)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }

            "days_28" -> {
                timeDialog.setType(5)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                    mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }

            "customize" -> {
                // This reads the label before the next lines overwrite it with time. Moving the
                // overwrite above this check would make the month test compare against the new
                // text.
                if (v.findViewById<AppCompatTextView>(R.id.timeView).text == mActivity.getString(R.string.fragment_index_data_change_month)) {
                    timeDialog.setType(6)
                } else {
                    timeDialog.setType(-1)
                }
                v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                timeDialog.setDataTime(time)
            }
        }
        // Copies whatever type the dialog now holds. For an unmatched period this is the dialog's
        // previous type, not a fresh one.
        this.type = timeDialog.type
    }

    /**
     * A fixed GMT-7 offset from a Java TimeZone ID, so it never shifts for daylight time. The date
     * arithmetic in the time dialog callback uses it to compute yesterday and the 7-, 28- and
     * 30-day starts, and the overview hint text labels ranges as -07:00.
     */
    private val timeZone = TimeZone.getTimeZone("GMT-7")
    /**
     * Walks the metrics and routes each name to its value view and its percent view. Unknown names
     * are ignored. A metric that is missing from this response keeps whatever its card showed
     * before. A null or empty value shows "-". Most values go through formatterNumber after toInt,
     * but profileViews, postImpressionUnique, pageFanAddsUnique and reach are shown exactly as
     * received. Each rate goes to setPercentViewData, which picks the arrow and the visibility.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        // Returning on null data leaves every card with its previous text and percent.
        if (mChartEntity.data == null) {
            return
        }
        mChartEntity.data?.forEach {
            when (it.name) {
                "fansCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            // Only reached with a non-empty value. That value must be an integer
                            // string, for example "1200", because toInt throws
                            // NumberFormatException on anything else, such as a decimal.
                            formatterNumber(it.value.toInt())
                        }
                    val rate = it.rate
                    val chartView = v.findViewById<AppCompatTextView>(R.id.fansTotalPercentView)
                    // rate may be null, empty or "-"; setPercentViewData hides the percent view in
                    // those cases instead of showing stale text.
                    setPercentViewData(rate, chartView)
                }

                "postCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            formatterNumber(it.value.toInt())
                        }
                    val rate = it.rate
                    val chartView = v.findViewById<AppCompatTextView>(R.id.pushCountPercentView)
                    setPercentViewData(rate, chartView)
                }

                "engagement" -> {
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            formatterNumber(it.value.toInt())
                        }
                    val rate = it.rate
                    val chartView =
                        v.findViewById<AppCompatTextView>(R.id.interactionsCountPercentView)
                    setPercentViewData(rate, chartView)
                }

                "linkClicksCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.clickLinkCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            formatterNumber(it.value.toInt())
                        }
                    val rate = it.rate
                    val chartView = v.findViewById<AppCompatTextView>(R.id.clickLinkCountPercentView)
                    setPercentViewData(rate, chartView)
                }

                "commentCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.commentCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            formatterNumber(it.value.toInt())
                        }
                    val rate = it.rate
                    val chartView = v.findViewById<AppCompatTextView>(R.id.commentCountPercentView)
                    setPercentViewData(rate, chartView)
                }

                "shareCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.shareCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            formatterNumber(it.value.toInt())
                        }
                    val rate = it.rate
                    val chartView = v.findViewById<AppCompatTextView>(R.id.shareCountPercentView)
                    setPercentViewData(rate, chartView)
                }

                "fansGrowth" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            formatterNumber(it.value.toInt())
                        }
                    val rate = it.rate
                    val chartView = v.findViewById<AppCompatTextView>(R.id.fansCountPercentView)
                    setPercentViewData(rate, chartView)
                }

                "profileViews" -> {
                    v.findViewById<AppCompatTextView>(R.id.accessCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            // Shown verbatim, so whatever formatting the server used appears
                            // unchanged; this is also why no integer parse happens here.
                            it.value
                        }
                    val rate = it.rate
                    val chartView =
                        v.findViewById<AppCompatTextView>(R.id.accessCountPercentChartView)
                    setPercentViewData(rate, chartView)
                }

                "reactionTotal" -> {
                    v.findViewById<AppCompatTextView>(R.id.moodCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            formatterNumber(it.value.toInt())
                        }
                    val rate = it.rate
                    val chartView = v.findViewById<AppCompatTextView>(R.id.moodCountPercentView)
                    setPercentViewData(rate, chartView)
                }

                "postImpressionUnique" -> {
                    v.findViewById<AppCompatTextView>(R.id.reachCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            it.value
                        }
                    val rate = it.rate
                    val chartView =
                        v.findViewById<AppCompatTextView>(R.id.reachCountPercentChartView)
                    setPercentViewData(rate, chartView)
                }

                "pageFanAddsUnique" -> {
                    v.findViewById<AppCompatTextView>(R.id.praiseCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            it.value
                        }
                    val rate = it.rate
                    val chartView =
                        v.findViewById<AppCompatTextView>(R.id.praiseCountPercentChartView)
                    setPercentViewData(rate, chartView)
                }

                "reach" -> {
                    v.findViewById<AppCompatTextView>(R.id.overrideCountView).text =
                        if (it.value.isNullOrEmpty()) {
                            "-"
                        } else {
                            it.value
                        }
                    val rate = it.rate
                    val chartView =
                        v.findViewById<AppCompatTextView>(R.id.overrideCountPercentChartView)
                    setPercentViewData(rate, chartView)
                }
            }
        }
    }

    /**
     * Rebuilds the card series map and draws the three standalone effect charts. The map is
     * cleared first so a series from an earlier response cannot outlive this one. fansCount and
     * reactionTotal also call callOnClick on their cards, which makes those cards the selected
     * ones in their two groups and draws the shared charts through onClick. profileViews,
     * pageFanAddsUnique and postImpressionUnique are drawn straight into their own charts and are
     * not stored in the map.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        aggregationChartDataMap.clear()
        // The map is already empty at this point, so a null response leaves every card without a
        // series; a later card click then passes null to changeAggregationChart and gets the empty
        // state.
        if (chartData.data == null) {
            return
        }
        chartData.data?.forEach {
            when (it.name) {
                "fansGrowth" -> { // 粉丝增长
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                }

                "postCount" -> { // 推送数
                    aggregationChartDataMap["postCount"] = it.chartData
                }

                "engagement" -> { // 互动量
                    aggregationChartDataMap["engagement"] = it.chartData
                }

                "linkClicksCount" -> { // 点击链接量
                    aggregationChartDataMap["linkClicksCount"] = it.chartData
                }

                "commentCount" -> { // 评论Tab
                    aggregationChartDataMap["commentCount"] = it.chartData
                }

                "shareCount" -> { // 分享tab
                    aggregationChartDataMap["shareCount"] = it.chartData
                }

                "fansCount" -> { // Facebook粉丝总数
                    aggregationChartDataMap["fansCount"] = it.chartData
                    // callOnClick runs onClick synchronously, but only if a click listener is set,
                    // so it has an effect only after the companion init has registered this class.
                    // The "fansCount" entry stored on the line above is all that branch reads, so
                    // other entries not yet stored do not matter. It also resets the first card
                    // group's selection to the fans total card, whatever the user had chosen
                    // before.
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                }

                "reactionTotal" -> { // 心情Tab
                    aggregationChartDataMap["reactionTotal"] = it.chartData
                    // Same as the fans total case for the second card group: onClick marks the
                    // mood card as selected and draws "reactionTotal" into
                    // dataLayoutInteractionsChartView.
                    v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout).callOnClick()
                }

                "profileViews" -> { // 主页访问量
                    // A null series leaves this chart exactly as it was. A non-null series, even
                    // an empty one, first wipes the old drawing.
                    val chart = v.findViewById<LineChart>(R.id.accessCountChartView)
                    if (it.chartData != null) {
                        if (chart.data != null) {
                            // Clears the old values and refreshes before clear(). Any exception is
                            // only printed, so the redraw continues either way.
                            try {
                                chart.data.clearValues()
                                chart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // clear() drops the data. An empty list therefore leaves the chart showing
                        // the no-data text set in initData, because the let below is skipped.
                        chart.clear()
                        it.chartData?.takeIf { data -> data.isNotEmpty() }
                            ?.let { list ->
                                val values = ArrayList<Entry>()
                                // Starts at 0, so the y axis minimum becomes min(0, lowest y). For
                                // ys 4, -2, 7 it is -2. For 3 and 5 it stays 0, so an all-positive
                                // series is drawn from zero instead of from its lowest point.
                                var minData = 0f
                                list.forEachIndexed { index, chartDataInfo ->
                                    minData = min(chartDataInfo.y, minData)
                                    // x is the point's index, not its date. The label for each
                                    // index comes from the x formatter built from the same list,
                                    // and the marker gets the raw x text and rate inside
                                    // ChartMarkViewData with type 0.
                                    values.add(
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

                                //折线
                                val set = LineDataSet(values, "")
                                set.setMode(LineDataSet.Mode.LINEAR)
                                set.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill)) // 填充色
                                set.setColor(Color.parseColor("#BCB1F4")) // 折线色
                                set.setLineWidth(2f) // 折线宽度
                                set.setDrawFilled(true) // 是否填充
                                // Point circles are drawn only for seven or fewer points. From
                                // eight points on, the line is plain, so dense ranges such as 28
                                // days are not covered in dots.
                                if (set.entryCount > 7) {
                                    set.setDrawCircles(false) // 是否显示线上的圆点
                                } else {
                                    set.setDrawCircles(true)
                                }
                                set.setCircleHoleColor(Color.parseColor("#BCB1F4")) // 线上圆点中间的孔洞颜色
                                set.setCircleRadius(5f) // 线上圆点的大小
                                set.setCircleHoleRadius(4f)
                                set.setCircleColor(Color.WHITE) // 圆点的颜色
                                set.setHighLightColor(Color.parseColor("#BCB1F4")) // 选中点的X,Y轴 准星线的颜色
                                set.enableDashedHighlightLine(6f, 4f, 0f) // 准星线的网格虚线
                                val dataSets: ArrayList<ILineDataSet> = ArrayList()
                                dataSets.add(set)
                                // create a data object with the data sets
                                val data = LineData(*dataSets.toTypedArray())
                                data.setValueTextSize(9f)
                                data.setDrawValues(false)
                                chart.setData(data)
                                // x轴
                                val xAxis: XAxis = chart.getXAxis()
                                xAxis.setDrawGridLines(false)
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                                xAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                                xAxis.setTextColor(Color.parseColor("#999999"))
                                // Asks for at most four labels: 3 points give 3 labels and 30
                                // points give 4. With force set to false, the library may space
                                // them as it sees fit.
                                xAxis.setLabelCount(if (list.size > 4) 4 else list.size, false)
                                xAxis.setGranularity(1f)
                                xAxis.setAxisMinimum(0f)
                                // The axis spans exactly the indices 0 to size−1, so the first and
                                // last points touch the edges. A single point gives a range of 0
                                // to 0.
                                xAxis.setAxisMaximum(list.size.toFloat() - 1)
                                xAxis.setDrawLabels(true)
                                //设置X轴显示的数据格式
                                xAxis.setValueFormatter(
                                    AccessXValueFormatter(
                                        list
                                    )
                                )
                                // y轴
                                val leftAxis: YAxis = chart.getAxisLeft()
                                leftAxis.setDrawGridLines(false) // y轴的网格
                                leftAxis.setDrawZeroLine(true) // y轴的0轴
                                leftAxis.setGranularity(1f) // y轴刻度最小间隔
                                leftAxis.setAxisMinimum(minData)
                                leftAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                                leftAxis.setTextColor(Color.parseColor("#999999"))
                                leftAxis.setZeroLineColor(Color.parseColor("#DDDDDD"))
                            }

                        // Runs even when the list was empty. In that case getData returns null
                        // after clear(), so only the chart refresh and redraw take effect, hence
                        // the ?. call.
                        val newData = chart.getData()
                        newData?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()
                    }
                }

                "pageFanAddsUnique" -> { // 新增点赞量
                    // Same pipeline as the profileViews branch, drawn into praiseCountChartView
                    // with PraiseXValueFormatter. A null series leaves the old drawing, and an
                    // empty one leaves the no-data text.
                    val chart = v.findViewById<LineChart>(R.id.praiseCountChartView)
                    if (it.chartData != null) {
                        if (chart.data != null) {
                            try {
                                chart.data.clearValues()
                                chart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        chart.clear()
                        it.chartData?.takeIf { data -> data.isNotEmpty() }
                            ?.let { list ->
                                val values = ArrayList<Entry>()
                                var minData = 0f
                                list.forEachIndexed { index, chartDataInfo ->
                                    minData = min(chartDataInfo.y, minData)
                                    values.add(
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

                                //折线
                                val set = LineDataSet(values, "")
                                set.setMode(LineDataSet.Mode.LINEAR)
                                set.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill)) // 填充色
                                set.setColor(Color.parseColor("#BCB1F4")) // 折线色
                                set.setLineWidth(2f) // 折线宽度
                                set.setDrawFilled(true) // 是否填充
                                if (set.entryCount > 7) {
                                    set.setDrawCircles(false) // 是否显示线上的圆点
                                } else {
                                    set.setDrawCircles(true)
                                }
                                set.setCircleHoleColor(Color.parseColor("#BCB1F4")) // 线上圆点中间的孔洞颜色
                                set.setCircleRadius(5f) // 线上圆点的大小
                                set.setCircleHoleRadius(4f)
                                set.setCircleColor(Color.WHITE) // 圆点的颜色
                                set.setHighLightColor(Color.parseColor("#BCB1F4")) // 选中点的X,Y轴 准星线的颜色
                                set.enableDashedHighlightLine(6f, 4f, 0f) // 准星线的网格虚线
                                val dataSets: ArrayList<ILineDataSet> = ArrayList()
                                dataSets.add(set)
                                // create a data object with the data sets
                                val data = LineData(*dataSets.toTypedArray())
                                data.setValueTextSize(9f)
                                data.setDrawValues(false)
                                chart.setData(data)
                                // x轴
                                val xAxis: XAxis = chart.getXAxis()
                                xAxis.setDrawGridLines(false)
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                                xAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                                xAxis.setTextColor(Color.parseColor("#999999"))
                                xAxis.setLabelCount(if (list.size > 4) 4 else list.size, false)
                                xAxis.setGranularity(1f)
                                xAxis.setAxisMinimum(0f)
                                xAxis.setAxisMaximum(list.size.toFloat() - 1)
                                xAxis.setDrawLabels(true)
                                //设置X轴显示的数据格式
                                xAxis.setValueFormatter(
                                    PraiseXValueFormatter(
                                        list
                                    )
                                )
                                // y轴
                                val leftAxis: YAxis = chart.getAxisLeft()
                                leftAxis.setDrawGridLines(false) // y轴的网格
                                leftAxis.setDrawZeroLine(true) // y轴的0轴
                                leftAxis.setGranularity(1f) // y轴刻度最小间隔
                                leftAxis.setAxisMinimum(minData)
                                leftAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                                leftAxis.setTextColor(Color.parseColor("#999999"))
                                leftAxis.setZeroLineColor(Color.parseColor("#DDDDDD"))
                            }

                        val newData = chart.getData()
                        newData?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()
                    }
                }

                "postImpressionUnique" -> { // 覆盖人数
                    // Same pipeline again for reachCountChartView with ReachXValueFormatter. Any
                    // styling change here must be repeated in the other two branches and in
                    // changeAggregationChart to keep the charts alike.
                    val chart = v.findViewById<LineChart>(R.id.reachCountChartView)
                    if (it.chartData != null) {
                        if (chart.data != null) {
                            try {
                                chart.data.clearValues()
                                chart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        chart.clear()
                        it.chartData?.takeIf { data -> data.isNotEmpty() }
                            ?.let { list ->
                                val values = ArrayList<Entry>()
                                var minData = 0f
                                list.forEachIndexed { index, chartDataInfo ->
                                    minData = min(chartDataInfo.y, minData)
                                    values.add(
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

                                //折线
                                val set = LineDataSet(values, "")
                                set.setMode(LineDataSet.Mode.LINEAR)
                                set.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill)) // 填充色
                                set.setColor(Color.parseColor("#BCB1F4")) // 折线色
                                set.setLineWidth(2f) // 折线宽度
                                set.setDrawFilled(true) // 是否填充
                                if (set.entryCount > 7) {
                                    set.setDrawCircles(false) // 是否显示线上的圆点
                                } else {
                                    set.setDrawCircles(true)
                                }
                                set.setCircleHoleColor(Color.parseColor("#BCB1F4")) // 线上圆点中间的孔洞颜色
                                set.setCircleRadius(5f) // 线上圆点的大小
                                set.setCircleHoleRadius(4f)
                                set.setCircleColor(Color.WHITE) // 圆点的颜色
                                set.setHighLightColor(Color.parseColor("#BCB1F4")) // 选中点的X,Y轴 准星线的颜色
                                set.enableDashedHighlightLine(6f, 4f, 0f) // 准星线的网格虚线
                                val dataSets: ArrayList<ILineDataSet> = ArrayList()
                                dataSets.add(set)
                                // create a data object with the data sets
                                val data = LineData(*dataSets.toTypedArray())
                                data.setValueTextSize(9f)
                                data.setDrawValues(false)
                                chart.setData(data)
                                // x轴
                                val xAxis: XAxis = chart.getXAxis()
                                xAxis.setDrawGridLines(false)
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                                xAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                                xAxis.setTextColor(Color.parseColor("#999999"))
                                xAxis.setLabelCount(if (list.size > 4) 4 else list.size, false)
                                xAxis.setGranularity(1f)
                                xAxis.setAxisMinimum(0f)
                                xAxis.setAxisMaximum(list.size.toFloat() - 1)
                                xAxis.setDrawLabels(true)
                                //设置X轴显示的数据格式
                                xAxis.setValueFormatter(ReachXValueFormatter(list))
                                // y轴
                                val leftAxis: YAxis = chart.getAxisLeft()
                                leftAxis.setDrawGridLines(false) // y轴的网格
                                leftAxis.setDrawZeroLine(true) // y轴的0轴
                                leftAxis.setGranularity(1f) // y轴刻度最小间隔
                                leftAxis.setAxisMinimum(minData)
                                leftAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                                leftAxis.setTextColor(Color.parseColor("#999999"))
                                leftAxis.setZeroLineColor(Color.parseColor("#DDDDDD"))
                            }

                        val newData = chart.getData()
                        newData?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()
                    }
                }
            }
        }
    }

    /**
     * Handles only the item named "age_gender". Its chartData is a list of groups, each with a
     * groupName, a rate and a per-category data list. The groups feed the grouped age bar chart,
     * and the group rates feed the gender pie. Each chart is hidden when it ends with no entries,
     * and the shared empty view appears only when both are hidden.
     */
    override fun setGroupBarChartData(chartData: ChartEntity) {
        if (chartData.data == null) {
            return
        }
        chartData.data?.forEach {
            if (it.name == "age_gender") {
                val chart = v.findViewById<BarChart>(R.id.ageChartView)
                // Stays true when chartData is null or empty, which hides the bar chart below;
                // otherwise it is decided by the entry count after drawing.
                var isEmpty = true
                if (it.chartData != null && it.chartData!!.isNotEmpty()) {
                    val set: ArrayList<IBarDataSet> = ArrayList()
                    it.chartData!!.forEach { item ->
                        val values = ArrayList<BarEntry>()
                        item.data?.let { list ->
                            list.forEachIndexed { index, chartDataInfo ->
                                val type =
                                    if (item.groupName == "male") {
                                        1
                                    } else if (item.groupName == "female") {
                                        0
                                    } else {
                                        -1
                                    }
                                values.add(
                                    BarEntry(
                                        index.toFloat(),
                                        chartDataInfo.value.replace("%", "").toFloat(),
                                        ChartMarkViewData(
                                            type,
                                            String.format(
                                                mActivity.getString(R.string.age_chart_mark_hint),
                                                chartDataInfo.category.split("-")
                                                    .let {//10-18岁

                                                        if (it.size > 1) {
                                                            "${it[0]}岁-${it[1]}岁"
                                                        } else {
                                                            "${it[0].substring(0, 2)}岁以上"
                                                        }
                                                    }),
                                            ""
                                        )
                                    )
                                )
                            }
                        }
                        // One data set per group, labelled by groupName. Only "male" and "female"
                        // get their own colors and a white highlight at alpha 127 (about half
                        // opacity); any other group keeps the library's default color.
                        val set1 = BarDataSet(values, item.groupName)
                        if (item.groupName == "male") {
                            set1.setHighLightColor(mActivity.resources.getColor(R.color.white))
                            set1.highLightAlpha = 127
                            set1.setColor(mActivity.resources.getColor(R.color.pie_chart_man))
                        } else if (item.groupName == "female") {
                            set1.setHighLightColor(mActivity.resources.getColor(R.color.white))
                            set1.color = mActivity.resources.getColor(R.color.pie_chart_woman)
                            set1.highLightAlpha = 127
                        }
                        set.add(set1)
                    }
                    val barData = BarData(set)
                    // The group width is sets × (bar width + bar space) + group space. With two
                    // sets that is 2 × (0.35 + 0.01) + 0.24 = 0.96, so the axis maximum below is
                    // 1 + 0.96 × 7 = 7.72.
                    barData.setBarWidth(0.35f)
                    barData.setDrawValues(false)
                    chart.setData(barData)
                    // x轴
                    val xAxis: XAxis = chart.getXAxis()
                    xAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                    xAxis.setTextColor(Color.parseColor("#999999"))
                    xAxis.setDrawGridLines(false)
                    xAxis.setCenterAxisLabels(true) //此句代码是将横轴内容移动到中央显示，而不再是显示在每条间距的开头
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                    xAxis.setGranularity(1f)
                    // Starts at 1 so the axis lines up with groupBars, which places the first
                    // group at x = 1.
                    xAxis.setAxisMinimum(1f)
                    xAxis.setAxisMaximum(
                        1f + chart.getBarData()
                            .getGroupWidth(0.24f, 0.01f) * 7
                    )
                    //设置X轴显示的数据格式
                    xAxis.setValueFormatter(AgeGroupXValueFormatter())
                    // groupBars moves each entry's x into its group slot, starting at 1, so it
                    // needs the data already set, and at least two sets.
                    if (set.size > 1) chart.groupBars(
                        1f,
                        0.24f,
                        0.01f
                    ) //分组柱状图使用 设置分组,参数分别为：起始点、柱状图之间的间距、每条柱状图之间的间距。 注：必须在data设置数据之后才可调用。
                    chart.invalidate()
                    // Counts entries across all groups. It is zero when every group's data list
                    // was null or empty, and in that case the bar chart is hidden.
                    isEmpty = chart.getData().getEntryCount() == 0
                }
                if (isEmpty) {
                    chart.setVisibility(View.GONE)
                } else {
                    chart.setVisibility(View.VISIBLE)
                }
                val pieChart = v.findViewById<PieChart>(R.id.genderChartView)
                var isEmpty2 = true
                // The pie is rebuilt whenever chartData is non-null. An empty list yields zero
                // entries and hides the pie, while null keeps isEmpty2 true and hides it without
                // touching its data.
                if (it.chartData != null) {
                    pieChart.clear()
                    val values = ArrayList<PieEntry>()
                    it.chartData!!.forEach { pieChartData ->
                        if (pieChartData.rate.length > 0) {
                            values.add(
                                PieEntry(
                                    pieChartData.rate.replace("%", "").toFloat(),
                                    pieChartData.groupName
                                )
                            )
                        }
                    }
                    val set1 = PieDataSet(values, "")
                    // The library's default colors are dropped so that the male and female colors
                    // below apply; other groups keep the default. They are matched to slices by
                    // position, and both are built from chartData in the same order.
                    val otherColor = set1.getColor()
                    set1.resetColors()
                    for (i in it.chartData!!) {
                        if (i.rate.length == 0) continue
                        if (i.groupName == "male") {
                            set1.addColor(mActivity.resources.getColor(R.color.pie_chart_man))
                        } else if (i.groupName == "female") {
                            set1.addColor(mActivity.resources.getColor(R.color.pie_chart_woman))
                        } else {
                            set1.addColor(otherColor)
                        }
                    }
                    val data = PieData(set1)
                    data.setDrawValues(false)
                    pieChart.setData(data)
                    val legend = pieChart.getLegend()
                    legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
                    legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
                    legend.setOrientation(Legend.LegendOrientation.VERTICAL)
                    legend.setTextSize(11f)
                    // Legend rows come only from "male" and "female" groups, showing the rate text
                    // next to the label. This loop does not skip empty rates, so such a group
                    // still gets a row; slices of other groups have no row.
                    val entries: ArrayList<LegendEntry> =
                        java.util.ArrayList<LegendEntry>()
                    for (i in it.chartData!!) {
                        if (i.groupName == "male") {
                            entries.add(
                                LegendEntry(
                                    "男性 ${i.rate}",
                                    Legend.LegendForm.DEFAULT,
                                    Float.NaN,
                                    Float.NaN,
                                    null,
                                    mActivity.resources.getColor(R.color.pie_chart_man)
                                )
                            )
                        } else if (i.groupName == "female") {
                            entries.add(
                                LegendEntry(
                                    "女性 ${i.rate}",
                                    Legend.LegendForm.DEFAULT,
                                    Float.NaN,
                                    Float.NaN,
                                    null,
                                    mActivity.resources.getColor(R.color.pie_chart_woman)
                                )
                            )
                        }
                    }
                    legend.setCustom(entries)
                    pieChart.invalidate()
                    isEmpty2 = pieChart.getData().getEntryCount() == 0
                }
                if (isEmpty2) {
                    pieChart.setVisibility(View.GONE)
                } else {
                    pieChart.setVisibility(View.VISIBLE)
                }
                // One visible chart is enough to hide the shared empty view; it shows only when
                // both the bar chart and the pie are GONE.
                if (v.findViewById<BarChart>(R.id.ageChartView).visibility == View.GONE && v.findViewById<PieChart>(
                        R.id.genderChartView
                    ).visibility == View.GONE
                ) {
                    v.findViewById<View>(R.id.ageAndGenderChartEmptyView).visibility = View.VISIBLE
                } else {
                    v.findViewById<View>(R.id.ageAndGenderChartEmptyView).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Routes "fans_city" and "fans_country" to their ranking lists. Each list gets a new
     * DataCenterRankingAdapter only when its data is non-empty. Null or empty data hides the list
     * and shows its empty view, and the previous adapter is left attached but hidden.
     */
    override fun setBarChartData(chartData: ChartEntity) {
        if (chartData.data == null) {
            return
        }
        chartData.data?.forEach {
            if (it.name == "fans_city") {//城市
                // run evaluates to whether the list is empty, and the elvis turns a null chartData
                // into true, so a missing list is treated the same as an empty one.
                val isEmpty = it.chartData?.run {
                    if (this.isNotEmpty()) {
                        v.findViewById<RecyclerView>(R.id.cityRankingListView)
                            .adapter = DataCenterRankingAdapter(
                            this,
                            mActivity as AppCompatActivity,
                            2
                        )
                    }
                    this.isEmpty()
                } ?: true
                if (isEmpty) {
                    v.findViewById<RecyclerView>(R.id.cityRankingListView).visibility = View.GONE
                    v.findViewById<View>(R.id.cityRankingEmptyView).visibility = View.VISIBLE
                } else {
                    v.findViewById<RecyclerView>(R.id.cityRankingListView).visibility = View.VISIBLE
                    v.findViewById<View>(R.id.cityRankingEmptyView).visibility = View.GONE
                }
            } else if (it.name == "fans_country") {//国家
                val isEmpty = it.chartData?.run {
                    if (this.isNotEmpty()) {
                        v.findViewById<RecyclerView>(R.id.countryRankingListView)
                            .adapter = DataCenterRankingAdapter(
                            this,
                            mActivity as AppCompatActivity,
                            2
                        )
                    }

                    this.isEmpty()
                } ?: true
                if (isEmpty) {
                    v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility = View.GONE
                    v.findViewById<View>(R.id.countryRankingEmptyView).visibility = View.VISIBLE
                } else {
                    v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility =
                        View.VISIBLE
                    v.findViewById<View>(R.id.countryRankingEmptyView).visibility = View.GONE
                }
            }
        }
    }

    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {
    }

    /**
     * Fills three top-post slots from the map: "impressionUnique", "reactionTotal" and
     * "commentCount". A missing key shows that slot's empty view. Otherwise one
     * item_data_center_post card is inflated, filled and added. Each slot is emptied first, so
     * repeated calls replace the card instead of stacking another one.
     */
    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {
        v.findViewById<FrameLayout>(R.id.overrideMostPostLayout).removeAllViews()
        if (hostPostData["impressionUnique"] == null) {
            v.findViewById<View>(R.id.overrideMostPostEmptyView).visibility =
                View.VISIBLE
            v.findViewById<FrameLayout>(R.id.overrideMostPostLayout).visibility =
                View.GONE
        } else {
            v.findViewById<View>(R.id.overrideMostPostEmptyView).visibility =
                View.GONE
            v.findViewById<FrameLayout>(R.id.overrideMostPostLayout).visibility =
                View.VISIBLE
            // Inflated without a parent and added to the FrameLayout at the end of this branch,
            // once every field is set.
            val item = mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
            // The value is non-null in this branch, but `it` is typed as nullable, which is why
            // every access below uses ?.
            hostPostData["impressionUnique"].let {
                item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                    it?.message ?: ""
                // The cover is the first attachment's url; with no attachments it is an empty
                // string. Glide then falls back to the placeholder and error images chosen per
                // type below.
                val cover = if (it?.storyAttachments.isNullOrEmpty()) {
                    ""
                } else {
                    it?.storyAttachments!![0].url
                }
                // The post type decides the card layout. "photo" and "album" show the cover
                // without play icons. "video" and "reels" add the play icon and its background and
                // use the video placeholder. "share" hides all images and prefixes the text. Any
                // other type, including null, hides all images. Photo and video posts with no
                // message get fixed placeholder text.
                when (it?.type) {
                    "photo", "album" -> {//图片贴文
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.VISIBLE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.GONE
                        item.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                        Glide.with(item)
                            .load(cover)
                            .error(R.mipmap.icon_default_img)
                            .placeholder(R.mipmap.icon_default_img)
                            .into(item.findViewById<AppCompatImageView>(R.id.coverView))
                        if (it?.message.isNullOrEmpty()) {
                            item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                                "图片贴文"
                        }
                    }

                    "video", "reels" -> {//视频贴文
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.VISIBLE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.VISIBLE
                        item.findViewById<View>(R.id.playIconBgView).visibility =
                            View.VISIBLE
                        Glide.with(item)
                            .load(cover)
                            .error(R.mipmap.icon_default_video)
                            .placeholder(R.mipmap.icon_default_video)
                            .into(item.findViewById<AppCompatImageView>(R.id.coverView))
                        if (it?.message.isNullOrEmpty()) {
                            item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                                "视频贴文"
                        }
                    }

                    "share" -> {//转发贴文
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.GONE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.GONE
                        item.findViewById<View>(R.id.playIconBgView).visibility =
                            View.GONE
                        item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "【转发贴文】${it?.message ?: ""}"
                    }

                    else -> {
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.GONE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.GONE
                        item.findViewById<View>(R.id.playIconBgView).visibility =
                            View.GONE
                    }
                }
                item.findViewById<AppCompatTextView>(R.id.postTimeView).text =
                    it?.formatTime ?: ""
                // Shows this slot's own metric, metricData.impressionUnique, or "0" when it is
                // absent. The other two slots differ only in their key, views and metric.
                item.findViewById<AppCompatTextView>(R.id.statisticsView).text =
                    "覆盖人数：${it?.metricData?.impressionUnique ?: "0"}"
            }
            v.findViewById<FrameLayout>(R.id.overrideMostPostLayout)
                .addView(item)
        }

        // Mood slot: same card building as above, keyed "reactionTotal", showing
        // metricData.reactionTotal.
        v.findViewById<FrameLayout>(R.id.moodMostPostLayout).removeAllViews()
        if (hostPostData["reactionTotal"] == null) {
            v.findViewById<View>(R.id.moodMostPostEmptyView).visibility =
                View.VISIBLE
            v.findViewById<FrameLayout>(R.id.moodMostPostLayout).visibility =
                View.GONE
        } else {
            v.findViewById<View>(R.id.moodMostPostEmptyView).visibility =
                View.GONE
            v.findViewById<FrameLayout>(R.id.moodMostPostLayout).visibility =
                View.VISIBLE

            val item = mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
            hostPostData["reactionTotal"].let {
                item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                    it?.message ?: ""
                val cover = if (it?.storyAttachments.isNullOrEmpty()) {
                    ""
                } else {
                    it?.storyAttachments!![0].url
                }
                when (it?.type) {
                    "photo", "album" -> {//图片贴文
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.VISIBLE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.GONE
                        item.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                        Glide.with(item)
                            .load(cover)
                            .error(R.mipmap.icon_default_img)
                            .placeholder(R.mipmap.icon_default_img)
                            .into(item.findViewById<AppCompatImageView>(R.id.coverView))
                        if (it?.message.isNullOrEmpty()) {
                            item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                                "图片贴文"
                        }
                    }

                    "video", "reels" -> {//视频贴文
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.VISIBLE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.VISIBLE
                        item.findViewById<View>(R.id.playIconBgView).visibility =
                            View.VISIBLE
                        Glide.with(item)
                            .load(cover)
                            .error(R.mipmap.icon_default_video)
                            .placeholder(R.mipmap.icon_default_video)
                            .into(item.findViewById<AppCompatImageView>(R.id.coverView))
                        if (it?.message.isNullOrEmpty()) {
                            item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                                "视频贴文"
                        }
                    }

                    "share" -> {//转发贴文
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.GONE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.GONE
                        item.findViewById<View>(R.id.playIconBgView).visibility =
                            View.GONE
                        item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "【转发贴文】${it?.message ?: ""}"
                    }

                    else -> {
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.GONE
                        item.findViewById<View>(R.id.playIconBgView).visibility =
                            View.GONE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.GONE

                    }
                }
                item.findViewById<AppCompatTextView>(R.id.postTimeView).text =
                    it?.formatTime ?: ""
                item.findViewById<AppCompatTextView>(R.id.statisticsView).text =
                    "心情数：${it?.metricData?.reactionTotal ?: "0"}"
            }
            v.findViewById<FrameLayout>(R.id.moodMostPostLayout)
                .addView(item)
        }

        // Comment slot: same card building, keyed "commentCount", showing metricData.commentCount.
        v.findViewById<FrameLayout>(R.id.commentMostPostLayout).removeAllViews()
        if (hostPostData["commentCount"] == null) {
            v.findViewById<View>(R.id.commentMostPostEmptyView).visibility =
                View.VISIBLE
            v.findViewById<FrameLayout>(R.id.commentMostPostLayout).visibility =
                View.GONE
        } else {
            v.findViewById<View>(R.id.commentMostPostEmptyView).visibility =
                View.GONE
            v.findViewById<FrameLayout>(R.id.commentMostPostLayout).visibility =
                View.VISIBLE
            val item = mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
            hostPostData["commentCount"].let {
                item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                    it?.message ?: ""
                val cover = if (it?.storyAttachments.isNullOrEmpty()) {
                    ""
                } else {
                    it?.storyAttachments!![0].url
                }
                when (it?.type) {
                    "photo", "album" -> {//图片贴文
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.VISIBLE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.GONE
                        item.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                        Glide.with(item)
                            .load(cover)
                            .error(R.mipmap.icon_default_img)
                            .placeholder(R.mipmap.icon_default_img)
                            .into(item.findViewById<AppCompatImageView>(R.id.coverView))
                        if (it?.message.isNullOrEmpty()) {
                            item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                                "图片贴文"
                        }
                    }

                    "video", "reels" -> {//视频贴文
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.VISIBLE
                        item.findViewById<View>(R.id.playIconBgView).visibility =
                            View.VISIBLE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.VISIBLE
                        Glide.with(item)
                            .load(cover)
                            .error(R.mipmap.icon_default_video)
                            .placeholder(R.mipmap.icon_default_video)
                            .into(item.findViewById<AppCompatImageView>(R.id.coverView))
                        if (it?.message.isNullOrEmpty()) {
                            item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                                "视频贴文"
                        }
                    }

                    "share" -> {//转发贴文
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.GONE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.GONE
                        item.findViewById<View>(R.id.playIconBgView).visibility =
                            View.GONE
                        item.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "【转发贴文】${it?.message ?: ""}"
                    }

                    else -> {
                        item.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                            View.GONE
                        item.findViewById<AppCompatImageView>(R.id.playView).visibility =
                            View.GONE
                        item.findViewById<View>(R.id.playIconBgView).visibility =
                            View.GONE
                    }
                }
                item.findViewById<AppCompatTextView>(R.id.postTimeView).text =
                    it?.formatTime ?: ""
                item.findViewById<AppCompatTextView>(R.id.statisticsView).text =
                    "评论数：${it?.metricData?.commentCount ?: "0"}"
            }
            v.findViewById<FrameLayout>(R.id.commentMostPostLayout)
                .addView(item)
        }
    }

    /**
     * An empty list hides the RecyclerView and shows its empty view. Otherwise a new
     * OauthPostListAdapter replaces the old one on every call. The layout manager it relies on is
     * set once in initData.
     */
    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {
        if (data.isEmpty()) {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility =
                View.GONE
            v.findViewById<View>(R.id.postEmptyView).visibility =
                View.VISIBLE
        } else {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility =
                View.VISIBLE
            v.findViewById<View>(R.id.postEmptyView).visibility =
                View.GONE
            v.findViewById<RecyclerView>(R.id.postRecyclerView)
                .adapter = OauthPostListAdapter(data, mActivity as AppCompatActivity)
        }
    }

    /**
     * One-time setup run by the companion init before any data arrives. It wires the three-tab
     * indicator, gives the three RecyclerViews vertical layout managers, and sets static style,
     * markers and tap-to-highlight behavior on the six charts. Data, x-axis ranges and x
     * formatters are applied later by the data methods.
     */
    private fun initData() {
        mFragmentContainerHelper =
            FragmentContainerHelper(v.findViewById<View>(R.id.magicIndicator) as MagicIndicator)
        mFragmentContainerHelper.handlePageSelected(0)
        val magicIndicator = v.findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = SimplePagerTitleView(context)
                clipPagerTitleView.text = titleList[index]
                clipPagerTitleView.normalColor = Color.parseColor("#BBBBBB")
                clipPagerTitleView.selectedColor = Color.BLACK
                clipPagerTitleView.setTextSize(17f)
                clipPagerTitleView.setPadding(
                    dp2px(mActivity, 20f),
                    dp2px(mActivity, 5f),
                    dp2px(mActivity, 20f),
                    dp2px(mActivity, 5f)
                )
                // Each title click moves the indicator and shows exactly one of dataLayout,
                // effectLayout and audienceLayout, hiding the other two. Indices outside 0 to 2
                // cannot occur because getCount is the size of titleList.
                clipPagerTitleView.setOnClickListener {
                    mFragmentContainerHelper.handlePageSelected(index)
                    when (index) {
                        0 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility =
                                View.VISIBLE
                            v.findViewById<ConstraintLayout>(R.id.audienceLayout).visibility =
                                View.GONE
                        }

                        1 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.audienceLayout).visibility =
                                View.VISIBLE
                        }

                        2 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility =
                                View.VISIBLE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.audienceLayout).visibility =
                                View.GONE
                        }
                    }
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_WRAP_CONTENT makes the underline as wide as the title text rather than the
                // whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(Color.parseColor("#7D7AF7"))
                return indicator
            }
        })
        magicIndicator.setNavigator(commonNavigator)

        v.findViewById<RecyclerView>(R.id.postRecyclerView)
            .setLayoutManager(LinearLayoutManager(mActivity))

        v.findViewById<RecyclerView>(R.id.cityRankingListView)
            .setLayoutManager(LinearLayoutManager(mActivity))

        v.findViewById<RecyclerView>(R.id.countryRankingListView)
            .setLayoutManager(LinearLayoutManager(mActivity))
        // chartView is the shared chart for the first card group (fans growth, posts, engagement,
        // fans total), filled by changeAggregationChart with type 1. Only the x axis and the y
        // formatter differ from the other line charts.
        val chart = v.findViewById<LineChart>(R.id.chartView)
        chart.setNoDataText("暂无数据")
        chart.setNoDataTextColor(Color.BLACK)
        chart.getDescription().setEnabled(false)
        //表格的滚轴
        chart.setScaleYEnabled(false)
        chart.setScaleXEnabled(true)
        //表格的背景网格
        chart.setDrawGridBackground(false)
        //折线的注释
        val lineLegend = chart.getLegend()
        lineLegend.setEnabled(false)
        val lineMarkViewOverride = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        lineMarkViewOverride.setChartView(chart)
        chart.setMarker(lineMarkViewOverride)
        // A tap first clears the highlight on all six charts so that only one marker shows at a
        // time, then highlights this point and restarts the shared five-second timer. When the
        // timer fires, the highlight is removed on the main thread. onNothingSelected does
        // nothing, so the highlight then stays until the timer fires.
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                chart.highlightValue(h)
                // Disposes the pending timer, which may belong to another chart, so an older timer
                // cannot clear the marker that was just shown.
                mDisposable?.dispose()
                mDisposable = null
                // The timer runs on the io scheduler, and its result is delivered on the main
                // thread because highlightValue redraws a view.
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        chart.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        //右侧y轴
        val yAxisright = chart.getAxisRight()
        yAxisright.setEnabled(false)
        val yAxis = chart.getAxisLeft()
        yAxis.setValueFormatter(LineChartYValueFormatter())

        // dataLayoutInteractionsChartView is the shared chart for the second card group (mood,
        // comments, shares, link clicks), filled by changeAggregationChart with type 2. It is set
        // up like chartView but uses InteractionsYValueFormatter.
        val dataLayoutInteractionsChartView =
            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
        dataLayoutInteractionsChartView.getDescription().setEnabled(false)
        //表格的滚轴
        dataLayoutInteractionsChartView.setScaleYEnabled(false)
        dataLayoutInteractionsChartView.setScaleXEnabled(true)
        //表格的背景网格
        dataLayoutInteractionsChartView.setDrawGridBackground(false)
        //折线的注释
        val interactionsChartDescriptionLineLegend = dataLayoutInteractionsChartView.getLegend()
        interactionsChartDescriptionLineLegend.setEnabled(false)
        dataLayoutInteractionsChartView.setNoDataText("暂无数据")
        dataLayoutInteractionsChartView.setNoDataTextColor(Color.BLACK)
        val overrideCountChartView =
            LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        overrideCountChartView.setChartView(dataLayoutInteractionsChartView)
        dataLayoutInteractionsChartView.setMarker(overrideCountChartView)
        dataLayoutInteractionsChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                dataLayoutInteractionsChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        dataLayoutInteractionsChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        //右侧y轴
        val interactionsChartDescriptionYAxisright =
            dataLayoutInteractionsChartView.getAxisRight()
        interactionsChartDescriptionYAxisright.setEnabled(false)
        val interactionsChartDescriptionYAxis = dataLayoutInteractionsChartView.getAxisLeft()
        interactionsChartDescriptionYAxis.setValueFormatter(InteractionsYValueFormatter())

        // accessCountChartView receives the profileViews series from setLineChartData. It has the
        // same style and marker timer as the other line charts and its own y formatter.
        val accessCountChartView =
            v.findViewById<LineChart>(R.id.accessCountChartView)
        accessCountChartView.setNoDataText("暂无数据")
        accessCountChartView.setNoDataTextColor(Color.BLACK)
        accessCountChartView.getDescription().setEnabled(false)
        //表格的滚轴
        accessCountChartView.setScaleYEnabled(false)
        accessCountChartView.setScaleXEnabled(true)
        //表格的背景网格
        accessCountChartView.setDrawGridBackground(false)
        //折线的注释
        val accessCountChartViewLineLegend = accessCountChartView.getLegend()

        accessCountChartViewLineLegend.setEnabled(false)
        val accessCountLineMarkViewOverride =
            LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        accessCountLineMarkViewOverride.setChartView(accessCountChartView)
        accessCountChartView.setMarker(accessCountLineMarkViewOverride)
        accessCountChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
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
        //右侧y轴
        val accessCountChartViewYAxisright = accessCountChartView.getAxisRight()
        accessCountChartViewYAxisright.setEnabled(false)
        val accessCountChartViewYAxis = accessCountChartView.getAxisLeft()
        accessCountChartViewYAxis.setValueFormatter(AccessYValueFormatter())

        // praiseCountChartView receives the pageFanAddsUnique series and follows the same setup
        // with PraiseYValueFormatter.
        val praiseCountChartView =
            v.findViewById<LineChart>(R.id.praiseCountChartView)
        praiseCountChartView.setNoDataText("暂无数据")
        praiseCountChartView.setNoDataTextColor(Color.BLACK)
        praiseCountChartView.getDescription().setEnabled(false)
        //表格的滚轴
        praiseCountChartView.setScaleYEnabled(false)
        praiseCountChartView.setScaleXEnabled(true)
        //表格的背景网格
        praiseCountChartView.setDrawGridBackground(false)
        //折线的注释
        val praiseCountChartViewLineLegend = praiseCountChartView.getLegend()

        praiseCountChartViewLineLegend.setEnabled(false)
        val praiseCountLineMarkViewOverride =
            LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        praiseCountLineMarkViewOverride.setChartView(praiseCountChartView)
        praiseCountChartView.setMarker(praiseCountLineMarkViewOverride)
        praiseCountChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                praiseCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        praiseCountChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        //右侧y轴
        val praiseCountChartViewYAxisright = praiseCountChartView.getAxisRight()
        praiseCountChartViewYAxisright.setEnabled(false)
        val praiseCountChartViewYAxis = praiseCountChartView.getAxisLeft()
        praiseCountChartViewYAxis.setValueFormatter(PraiseYValueFormatter())

        // reachCountChartView receives the postImpressionUnique series and follows the same setup
        // with ReachYValueFormatter.
        val reachCountChartView =
            v.findViewById<LineChart>(R.id.reachCountChartView)
        reachCountChartView.setNoDataText("暂无数据")
        reachCountChartView.setNoDataTextColor(Color.BLACK)
        reachCountChartView.getDescription().setEnabled(false)
        //表格的滚轴
        reachCountChartView.setScaleYEnabled(false)
        reachCountChartView.setScaleXEnabled(true)
        //表格的背景网格
        reachCountChartView.setDrawGridBackground(false)
        //折线的注释
        val reachCountChartViewLineLegend = reachCountChartView.legend
        reachCountChartViewLineLegend.setEnabled(false)
        val reachCountLineMarkViewOverride =
            LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        reachCountLineMarkViewOverride.setChartView(reachCountChartView)
        reachCountChartView.setMarker(reachCountLineMarkViewOverride)
        reachCountChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                reachCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        reachCountChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        //右侧y轴
        val reachCountChartViewYAxisright = reachCountChartView.axisRight
        reachCountChartViewYAxisright.setEnabled(false)
        val reachCountChartViewYAxis = reachCountChartView.axisLeft
        reachCountChartViewYAxis.setValueFormatter(ReachYValueFormatter())

        // The gender pie is display only: touch and rotation are off, so it never fires selection
        // events and has no marker. Slice labels are hidden because the custom legend built in
        // setGroupBarChartData shows the groups. The hole takes 70 percent of the radius.
        val genderChart = v.findViewById<PieChart>(R.id.genderChartView)
        genderChart.setNoDataText("暂无数据")
        genderChart.setNoDataTextColor(Color.BLACK)
        genderChart.getDescription().setEnabled(false)
        genderChart.setDrawEntryLabels(false) // 不显示饼图上的文字标签
        genderChart.setRotationEnabled(false)
        genderChart.setTouchEnabled(false)
        genderChart.setTransparentCircleAlpha(0)
        genderChart.holeRadius = 70f

        // The age bar chart has scaling turned off and uses BarChartMarkerView, which reads the
        // ChartMarkViewData built per bar. Its tap handling follows the same five-second pattern
        // as the line charts.
        val ageChart = v.findViewById<BarChart>(R.id.ageChartView)
        ageChart.setNoDataText("暂无数据")
        ageChart.setNoDataTextColor(Color.BLACK)
        //右侧y轴
        val leftAxisright = ageChart.getAxisRight()
        leftAxisright.setEnabled(false)
        val ageLegend = ageChart.getLegend()
        ageLegend.setEnabled(false)
        ageChart.getDescription().setEnabled(false)
        ageChart.setScaleEnabled(false)

        val ageLineMarkView =
            BarChartMarkerView(mActivity, R.layout.custom_bar_marker_view)
        ageLineMarkView.setChartView(ageChart)
        ageChart.setMarker(ageLineMarkView)
        ageChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                ageChart.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        ageChart.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        //左侧y轴
        val leftAxis = ageChart.getAxisLeft()
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawZeroLine(true)
        // Y labels are at least 20 apart, for example 0, 20, 40, matching the percentage heights
        // built from the group data.
        leftAxis.setGranularity(20f)
        leftAxis.setTextSize(10f) //设置字体大小
        leftAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
        leftAxis.setTextColor(Color.parseColor("#999999"))
        leftAxis.setZeroLineColor(Color.parseColor("#DDDDDD"))
        //设置Y左轴显示的数据格式
        leftAxis.setValueFormatter(AgeYValueFormatter())
    }

    /**
     * Removes the highlight, and with it the marker, from every chart that has a selection
     * listener. It is called at the start of each listener so a new tap never leaves an older
     * marker visible on another chart.
     */
    private fun clearChartMarkerView() {
        v.findViewById<BarChart>(R.id.ageChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.reachCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.praiseCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.accessCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }

    /**
     * Registers this class as the click handler for the card layouts, the time controls, the
     * section help views and the chart title and hint views. It must have run before
     * setLineChartData, whose callOnClick calls do nothing without a listener.
     */
    private fun setOnClickListener() {
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.clickLinkCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.effectAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.audienceAttentionLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.overrideCountTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.overrideCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.accessCountTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.accessCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.praiseCountTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.praiseCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.ageAndGenderTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.ageAndGenderHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.cityTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.cityHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.countryTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.countryHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataLayoutInteractionsHintView)
            .setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.reachTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.reachHintView).setOnClickListener(this)
    }

    /**
     * Dispatches on the view id. Cards select themselves within their group and redraw the shared
     * chart, timeView and view1 open the range dialog, and every title, hint and attention view
     * fills and shows the shared hint dialog. Ids not listed do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fansCountLayout -> { //粉丝增长
                // The selected card gets #207D7AF7, the accent color at alpha 0x20 so it reads as
                // a light tint. The other three cards of the first group turn transparent, while
                // the second group's selection is left untouched.
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                // A key that is missing from the map gives null, which changeAggregationChart
                // treats as no data and answers with the empty state.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }

            R.id.pushCountLayout -> { //推送数
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }

            R.id.interactionsCountLayout -> { //互动量
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }

            R.id.fansTotalCountLayout -> { //Facebook粉丝总数
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)

                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)
            }

            // The second group works the same way, but its four cards draw into
            // dataLayoutInteractionsChartView through type 2.
            R.id.moodCountLayout -> { //心情Tab
                v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.clickLinkCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["reactionTotal"], 2)
            }

            R.id.commentCountLayout -> { //评论Tab
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.clickLinkCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["commentCount"], 2)
            }

            R.id.shareCountLayout -> { //分享tab
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.clickLinkCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["shareCount"], 2)
            }

            R.id.clickLinkCountLayout -> { //点击链接tab
                v.findViewById<LinearLayoutCompat>(R.id.clickLinkCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["linkClicksCount"], 2)
            }

            R.id.timeView -> {//时间选择
                // Syncs the dialog's type and the label to the current period first, so the dialog
                // opens on the range already in use.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                // The callback receives the chosen type and the display text, then rebuilds the
                // presenter's start time, end time and period from them.
                timeDialog.show(mActivity.window.decorView) { type, data ->
                    val calendar = Calendar.getInstance(timeZone)
                    calendar.add(Calendar.DAY_OF_MONTH, -1)
                    // Formats as year-month-day with manual zero padding. Calendar.MONTH is
                    // zero-based, hence the +1: month index 2 becomes "03", day 5 becomes "05",
                    // day 12 stays "12". The other three strings use the same pattern.
                    val yesterday =
                        "${calendar.get(Calendar.YEAR)}-${(if (calendar.get(Calendar.MONTH) + 1 >= 10) (calendar.get(Calendar.MONTH) + 1).toString() else "0${calendar.get(Calendar.MONTH) + 1}")}-${(if (calendar.get(Calendar.DAY_OF_MONTH) >= 10) calendar.get(Calendar.DAY_OF_MONTH).toString() else "0${calendar.get(Calendar.DAY_OF_MONTH)}")}"

                    val calendar2 = Calendar.getInstance(timeZone)
                    calendar2.add(Calendar.DAY_OF_MONTH, -7)
                    val sevenDay =
                        "${calendar2.get(Calendar.YEAR)}-${(if (calendar2.get(Calendar.MONTH) + 1 >= 10) (calendar2.get(Calendar.MONTH) + 1).toString() else "0${calendar2.get(Calendar.MONTH) + 1}")}-${(if (calendar2.get(Calendar.DAY_OF_MONTH) >= 10) calendar2.get(Calendar.DAY_OF_MONTH).toString() else "0${calendar2.get(Calendar.DAY_OF_MONTH)}")}"

                    val calendar3 = Calendar.getInstance(timeZone)
                    calendar3.add(Calendar.DAY_OF_MONTH, -28)
                    val twentyEightDays =
                        "${calendar3.get(Calendar.YEAR)}-${(if (calendar3.get(Calendar.MONTH) + 1 >= 10) (calendar3.get(Calendar.MONTH) + 1).toString() else "0${calendar3.get(Calendar.MONTH) + 1}")}-${(if (calendar3.get(Calendar.DAY_OF_MONTH) >= 10) calendar3.get(Calendar.DAY_OF_MONTH).toString() else "0${calendar3.get(Calendar.DAY_OF_MONTH)}")}"

                    val calendar4 = Calendar.getInstance(timeZone)
                    calendar4.add(Calendar.DAY_OF_MONTH, -30)
                    val thirtyDays =
                        "${calendar4.get(Calendar.YEAR)}-${(if (calendar4.get(Calendar.MONTH) + 1 >= 10) (calendar4.get(Calendar.MONTH) + 1).toString() else "0${calendar4.get(Calendar.MONTH) + 1}")}-${(if (calendar4.get(Calendar.DAY_OF_MONTH) >= 10) calendar4.get(Calendar.DAY_OF_MONTH).toString() else "0${calendar4.get(Calendar.DAY_OF_MONTH)}")}"

                    // The label takes the dialog's text first; the -1 branch may replace it with a
                    // preset label when the custom range matches one.
                    v.findViewById<AppCompatTextView>(R.id.timeView).setText(data)
                    this.type = type
                    // Type 3 sets yesterday to yesterday with "day". Type 4 starts 7 days back
                    // with "week", type 5 starts 28 days back with "days_28", and type 6 starts 30
                    // days back with "customize". All of them end yesterday. Any other type leaves
                    // the presenter's dates and period as they were.
                    when (type) {
                        3 -> {
                            mActivity.mPresenter.setCalendarStartTime(yesterday)
                            mActivity.mPresenter.setCalendarEndTime(yesterday)
                            mActivity.mPresenter.setPeriod("day")
                        }

                        4 -> {
                            mActivity.mPresenter.setCalendarStartTime(sevenDay)
                            mActivity.mPresenter.setCalendarEndTime(yesterday)
                            mActivity.mPresenter.setPeriod("week")
                        }

                        5 -> {
                            mActivity.mPresenter.setCalendarStartTime(twentyEightDays)
                            mActivity.mPresenter.setCalendarEndTime(yesterday)
                            mActivity.mPresenter.setPeriod("days_28")
                        }

                        6 -> {
                            mActivity.mPresenter.setCalendarStartTime(thirtyDays)
                            mActivity.mPresenter.setCalendarEndTime(yesterday)
                            mActivity.mPresenter.setPeriod("customize")
                        }

                        -1 -> {
                            // Type -1 expects data in the form "Y.M.D - Y.M.D". Each side is split
                            // on dots and month and day are padded, so "3" becomes "03" while "11"
                            // stays. Text without " - " or without three dot-separated parts makes
                            // the indexing or toInt throw.
                            mActivity.mPresenter.setCalendarStartTime(data.split(" - ")[0].split(".").let {
                                "${it[0]}-${(if (it[1].toInt() >= 10) it[1] else "0${it[1]}")}-${(if (it[2].toInt() >= 10) it[2] else "0${it[2]}")}"
                            })
                            mActivity.mPresenter.setCalendarEndTime(data.split(" - ")[1].split(".").let {
                                "${it[0]}-${(if (it[1].toInt() >= 10) it[1] else "0${it[1]}")}-${(if (it[2].toInt() >= 10) it[2] else "0${it[2]}")}"
                            })
                            // A custom range that equals a preset is stored as that preset's
                            // period with its label, so setTime later opens the dialog on the
                            // matching preset type.
                            if (mActivity.mPresenter.calendarStartTime == yesterday && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.setPeriod("day")
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            } else if (mActivity.mPresenter.calendarStartTime == sevenDay && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.setPeriod("week")
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                            } else if (mActivity.mPresenter.calendarStartTime == twentyEightDays && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.setPeriod("days_28")
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                            } else {
                                mActivity.mPresenter.setPeriod("customize")
                            }
                        }
                    }
                    // Always requests new aggregation data after the presenter has been updated,
                    // for every type the dialog returns.
                    mActivity.mPresenter.getAggregationData()
                }
            }

            // view1 forwards to the time label, which runs the same dialog flow.
            R.id.view1 -> {
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }

            R.id.overviewAttentionView -> {//概括
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // A single-day range shows one date and any other range shows "start - end". In
                // each, the dashes of the stored year-month-day strings become slashes, and the
                // -07:00 suffix matches the GMT-7 timeZone used to compute them.
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_facebook),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} (-07:00) 太平洋时间",
                            mActivity.getString(R.string.personal_center_facebook),
                            mActivity.getString(R.string.personal_center_facebook)
                        )
                    )
                } else {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_facebook),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} - ${mActivity.mPresenter.calendarEndTime.replace("-", "/")} (-07:00) 太平洋时间",
                            mActivity.getString(R.string.personal_center_facebook),
                            mActivity.getString(R.string.personal_center_facebook)
                        )
                    )
                }
                hintDialog.show()
            }

            // Uses the current timeView text as the format argument, so the explanation names
            // whatever range label is on screen at that moment.
            R.id.dataLayoutInteractionsTitleView, R.id.dataLayoutInteractionsHintView -> {//互动数据
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_facebook_data_attention),
                        v.findViewById<AppCompatTextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }

            // These help views hide the title and set only the content. The previous title text
            // stays in the dialog, hidden, until a titled case sets a new one.
            R.id.reachTitleView, R.id.reachHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_data_attention_reach))
                hintDialog.show()
            }

            R.id.effectAttentionView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_effect_attention_index_description))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_facebook_effect_attention),
                        mActivity.getString(R.string.personal_center_facebook)
                    )
                )
                hintDialog.show()
            }

            R.id.audienceAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_audience_attention_index_description))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_facebook_audience_attention),
                        mActivity.getString(R.string.personal_center_facebook)
                    )
                )
                hintDialog.show()
            }

            R.id.overrideCountTitleView, R.id.overrideCountHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_effect_attention_override_count))
                hintDialog.show()
            }

            R.id.accessCountTitleView, R.id.accessCountHintView -> {//主页访问量
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_effect_attention_access_count))
                hintDialog.show()
            }

            R.id.praiseCountTitleView, R.id.praiseCountHintView -> {//新增点赞量
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_effect_attention_praise_count))
                hintDialog.show()
            }

            R.id.ageAndGenderTitleView, R.id.ageAndGenderHintView -> {//年龄和性别
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_audience_attention_age_and_gender))
                hintDialog.show()
            }

            R.id.cityTitleView, R.id.cityHintView -> {//城市
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_audience_attention_city))
                hintDialog.show()
            }

            R.id.countryTitleView, R.id.countryHintView -> {//国家
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_audience_attention_country))
                hintDialog.show()
            }
        }
    }

    /**
     * Redraws one of the two shared line charts from a card's series; type 1 targets chartView and
     * type 2 targets dataLayoutInteractionsChartView, and any other type does nothing. Null
     * chartData skips all drawing, so isShow is null and the chart is hidden. An empty list clears
     * the chart and also hides it. Type 1 uses INVISIBLE plus chartViewEmptyView so its layout
     * keeps its space, while type 2 uses GONE and has no empty view.
     */
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int) {
        if (type == 1) {
            val chart = v.findViewById<LineChart>(R.id.chartView)
            val isShow = chartData?.let { data ->
                if (chart.data != null) {
                    try {
                        chart.data.clearValues()
                        chart.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                chart.clear()
                if (data.isNotEmpty()) {
                    val values = ArrayList<Entry>()
                    // Same zero-based floor as in setLineChartData: the y axis minimum is min(0,
                    // lowest y), for example -3 for ys 2, -3 and 8.
                    var minData = 0f
                    data.forEachIndexed { index, chartDataInfo ->
                        minData = min(chartDataInfo.y, minData)
                        values.add(
                            Entry(
                                index.toFloat(),
                                chartDataInfo.y.toFloat(),
                                ChartMarkViewData(0, chartDataInfo.x, chartDataInfo.rate)
                            )
                        )
                    }
                    //折线
                    val set = LineDataSet(values, "")
                    set.setMode(LineDataSet.Mode.LINEAR)
                    set.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill)) // 填充色
                    set.setColor(Color.parseColor("#BCB1F4")) // 折线色
                    set.setLineWidth(2f) // 折线宽度
                    set.setDrawFilled(true) // 是否填充
                    if (set.entryCount > 7) {
                        set.setDrawCircles(false) // 是否显示线上的圆点
                    } else {
                        set.setDrawCircles(true)
                    }
                    set.setCircleHoleColor(Color.parseColor("#BCB1F4")) // 线上圆点中间的孔洞颜色
                    set.setCircleRadius(5f) // 线上圆点的大小
                    set.setCircleHoleRadius(4f)
                    set.setCircleColor(Color.WHITE) // 圆点的颜色
                    set.setHighLightColor(Color.parseColor("#BCB1F4")) // 选中点的X,Y轴 准星线的颜色
                    set.enableDashedHighlightLine(6f, 4f, 0f) // 准星线的网格虚线
                    val dataSets: ArrayList<ILineDataSet> = ArrayList()
                    dataSets.add(set)

                    // create a data object with the data sets
                    val lineData = LineData(*dataSets.toTypedArray<ILineDataSet>())
                    lineData.setValueTextSize(9f)
                    lineData.setDrawValues(false)
                    chart.setData(lineData)
                    // y轴
                    val leftAxis: YAxis = chart.getAxisLeft()
                    leftAxis.setDrawGridLines(false) // y轴的网格
                    leftAxis.setDrawZeroLine(true) // y轴的0轴
                    leftAxis.setGranularity(1f) // y轴刻度最小间隔
                    leftAxis.setAxisMinimum(minData)
                    leftAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                    leftAxis.setTextColor(Color.parseColor("#999999"))
                    leftAxis.setZeroLineColor(Color.parseColor("#DDDDDD"))
                    // x轴
                    val xAxis: XAxis = chart.getXAxis()
                    xAxis.setDrawGridLines(false)
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                    xAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                    xAxis.setTextColor(Color.parseColor("#999999"))
                    xAxis.setLabelCount(if (data.size > 4) 4 else data.size, false)
                    xAxis.setGranularity(1f)
                    xAxis.setAxisMinimum(0f)
                    // Matches the index x values; with a single point the axis runs from 0 to 0.
                    xAxis.setAxisMaximum(data.size.toFloat() - 1)
                    xAxis.setDrawLabels(true)

                    //设置X轴显示的数据格式
                    xAxis.setValueFormatter(
                        ChartXValueFormatter(
                            data
                        )
                    )
                }

                val newData = chart.getData()
                newData?.notifyDataChanged()
                chart.notifyDataSetChanged()
                chart.invalidate()
                // The last expression of the let, so isShow is true only when the list had points.
                data.isNotEmpty()
            }
            if (isShow == true) {
                chart.visibility = View.VISIBLE
                v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.GONE
            } else {
                chart.visibility = View.INVISIBLE
                v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.VISIBLE
            }
        } else if (type == 2) {
            val chart = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
            val isShow = chartData?.let { data ->
                if (chart.data != null) {
                    try {
                        chart.data.clearValues()
                        chart.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                chart.clear()
                if (data.isNotEmpty()) {
                    val values = ArrayList<Entry>()
                    var minData = 0f
                    data.forEachIndexed { index, chartDataInfo ->
                        minData = min(chartDataInfo.y, minData)
                        values.add(
                            Entry(
                                index.toFloat(),
                                chartDataInfo.y.toFloat(),
                                ChartMarkViewData(0, chartDataInfo.x, chartDataInfo.rate)
                            )
                        )
                    }
                    //折线
                    val set = LineDataSet(values, "")
                    set.setMode(LineDataSet.Mode.LINEAR)
                    set.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill)) // 填充色
                    set.setColor(Color.parseColor("#BCB1F4")) // 折线色
                    set.setLineWidth(2f) // 折线宽度
                    set.setDrawFilled(true) // 是否填充
                    if (set.entryCount > 7) {
                        set.setDrawCircles(false) // 是否显示线上的圆点
                    } else {
                        set.setDrawCircles(true)
                    }
                    set.setCircleHoleColor(Color.parseColor("#BCB1F4")) // 线上圆点中间的孔洞颜色
                    set.setCircleRadius(5f) // 线上圆点的大小
                    set.setCircleHoleRadius(4f)
                    set.setCircleColor(Color.WHITE) // 圆点的颜色
                    set.setHighLightColor(Color.parseColor("#BCB1F4")) // 选中点的X,Y轴 准星线的颜色
                    set.enableDashedHighlightLine(6f, 4f, 0f) // 准星线的网格虚线
                    val dataSets: ArrayList<ILineDataSet> = ArrayList()
                    dataSets.add(set)

                    // create a data object with the data sets
                    val chartData = LineData(*dataSets.toTypedArray<ILineDataSet>())
                    chartData.setValueTextSize(9f)
                    chartData.setDrawValues(false)
                    chart.setData(chartData)
                    // x轴
                    val xAxis: XAxis = chart.getXAxis()
                    xAxis.setDrawGridLines(false)
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                    xAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                    xAxis.setTextColor(Color.parseColor("#999999"))
                    xAxis.setLabelCount(if (data.size > 4) 4 else data.size, false)
                    xAxis.setGranularity(1f)
                    xAxis.setAxisMinimum(0f)
                    xAxis.setAxisMaximum(data.size.toFloat() - 1)
                    xAxis.setDrawLabels(true)
                    //设置X轴显示的数据格式
                    xAxis.setValueFormatter(
                        InteractionsXValueFormatter(
                            data
                        )
                    )
                    // y轴
                    val leftAxis: YAxis = chart.getAxisLeft()
                    leftAxis.setDrawGridLines(false) // y轴的网格
                    leftAxis.setDrawZeroLine(true) // y轴的0轴
                    leftAxis.setGranularity(1f) // y轴刻度最小间隔
                    leftAxis.setAxisMinimum(minData)
                    leftAxis.setAxisLineColor(Color.parseColor("#DDDDDD"))
                    leftAxis.setTextColor(Color.parseColor("#999999"))
                    leftAxis.setZeroLineColor(Color.parseColor("#DDDDDD"))
                }

                val newData = chart.getData()
                newData?.notifyDataChanged()
                chart.notifyDataSetChanged()
                chart.invalidate()
                data.isNotEmpty()
            }
            if (isShow == true) {
                chart.visibility = View.VISIBLE
            } else {
                chart.visibility = View.GONE
            }
        }
    }

    /**
     * Shows a change rate without its sign and uses an arrow for the direction. Null, empty or "-"
     * hides the view but keeps its space. "-12.5%" shows "12.5%" with a down arrow and "3%" shows
     * "3%" with an up arrow. The four zero spellings show "0%" with no arrow.
     */
    private fun setPercentViewData(
        value: String?,
        view: AppCompatTextView
    ) {
        if (value.isNullOrEmpty() || value == "-") {
            view.visibility = View.INVISIBLE
        } else {
            // Removes every "-", not just a leading one, so the direction lives only in the arrow
            // chosen below.
            view.text = value.replace("-", "")
            view.compoundDrawablePadding = dp2px(mActivity, 2f)
            view.setTextColor(Color.parseColor("#999999"))
            view.visibility = View.VISIBLE
            when (value) {
                "0%", "0.0%", "-0%", "-0.0%" -> {
                    view.setCompoundDrawablesRelative(null, null, null, null)
                    view.text = "0%"
                }

                else -> {
                    if (value.contains("-")) {
                        val drawable =
                            AppCompatResources.getDrawable(
                                mActivity,
                                R.mipmap.icon_statistics_arrow_down
                            )
                        // setCompoundDrawablesRelative draws the drawable using its existing
                        // bounds, so the bounds are set to its intrinsic size first; without that
                        // the arrow would not appear at its natural size.
                        drawable?.setBounds(
                            0,
                            0,
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight
                        )
                        view.setCompoundDrawablesRelative(drawable, null, null, null)
                    } else {
                        val drawable =
                            AppCompatResources.getDrawable(
                                mActivity,
                                R.mipmap.icon_statistics_arrow_up
                            )
                        drawable?.setBounds(
                            0,
                            0,
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight
                        )
                        view.setCompoundDrawablesRelative(drawable, null, null, null)
                    }
                }
            }
        }
    }

    /**
     * One hint dialog is shared by all help clicks and built on first use. Each click sets the
     * title visibility, the title when shown, and the content before calling show. The button
     * setup here, a single "i_know" right button, is done once.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(
            mActivity as AppCompatActivity,
            "说明",
            0,
            "",
            { }
        ).run {
            this.setLeftButtonVisibility(View.GONE)
            this.setRightButtonText(mActivity.getString(R.string.i_know))
            this.setRightButtonVisibility(View.VISIBLE)
            this.setTitleViewVisibility(View.VISIBLE)
            this.setTopLayoutVisibility(View.VISIBLE)
            // Aligns the content text to the start edge instead of the layout's default gravity.
            this.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV)
                .setGravity(Gravity.START)
            this
        }
    }

    companion object {
        /**
         * The only path that yields a working instance. initData must run before any tab click
         * touches mFragmentContainerHelper, and setOnClickListener must run before
         * setLineChartData relies on callOnClick. Both run here, in that order, before the caller
         * gets the object.
         */
        fun init(
            mActivity: OauthChartActivity,
            v: View
        ): FacebookAnalysisSetDataUtil {
            val setDataUtil = FacebookAnalysisSetDataUtil(mActivity, v)
            setDataUtil.initData()
            setDataUtil.setOnClickListener()
            return setDataUtil
        }
    }
}
