/*
 * Binds an aggregated social-media analytics screen: it fills metric tiles, drives two line charts
 * from per-metric series and shows explanatory dialogs. The companion init builds the object,
 * configures the charts, then wires click listeners, and that order is required because onClick
 * and the charts rely on the setup. setLineChartData stores each metric's series in
 * aggregationChartDataMap and simulates tile clicks; onClick then reads the map and redraws the
 * matching chart through changeAggregationChart. Both charts share one timer disposable, so a
 * selection on either chart cancels the other's pending highlight reset.
 */
package com.solrobex.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.api.ChartMarkViewData
import com.solrobex.api.CommentToPostDetailModel
import com.solrobex.chart.ChartTimeDialog
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.widget.LineChartMarkerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Passing this to setOnClickListener means the base class also acts as View.OnClickListener, so
 * every wired view routes its clicks into onClick below.
 */
class ObserveTwitterAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) :
    BaseAnalysisSetDataUtil() {
    companion object {
        /**
         * Always use this factory rather than the constructor, because only it runs initData and
         * setOnClickListener; without them the charts are unconfigured and tile clicks do nothing.
         */
        fun init(mActivity: OauthChartActivity, v: View): ObserveTwitterAnalysisSetDataUtil {
            val obj = ObserveTwitterAnalysisSetDataUtil(mActivity, v)
            obj.initData()
            obj.setOnClickListener()
            return obj
        }
    }

    /**
     * Holds the single pending five-second timer that clears a chart highlight; both charts write
     * to it, so at most one reset is pending at a time.
     */
    private var mDisposable: Disposable? = null

    /**
     * Keyed by metric name from setLineChartData; a value may be null when the entity carries no
     * series, and changeAggregationChart treats that like missing data.
     */
    private val aggregationChartDataMap: HashMap<String, ArrayList<ChartDataInfo>?> = HashMap()
    /**
     * Created on first use. The callback copies this object's current type into the dialog each
     * time it fires, so the dialog sees the latest value set by setTime.
     */
    private val timeDialog by lazy {
        ChartTimeDialog(mActivity) {
            it.type = type
        }
    }
    /**
     * Kept in step with timeDialog.type at the end of setTime.
     */
    var type = 4

    /**
     * One shared, lazily built dialog serves both hint kinds; each caller sets the title and
     * content before show, so text from the previous use never carries over.
     */
    private val hintDialog by lazy {
        PlatformQuotaTipDialog(mActivity, "说明", 0, "") {}.apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(mActivity.getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            setTitleViewVisibility(View.VISIBLE)
            setTopLayoutVisibility(View.VISIBLE)
            // Forces start alignment on the dialog's body text view so multi-line explanations are
            // not centred.
            dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        }

    }

    /**
     * Only hides post-list widgets and configures the two charts; it loads no data, and the charts
     * stay empty until setLineChartData triggers a redraw.
     */
    @SuppressLint("StringFormatMatches")
    private fun initData() {
        (v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)).visibility = View.INVISIBLE
        v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.GONE
        v.findViewById<View>(R.id.postEmptyView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListTitleView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListHintView).visibility = View.GONE
        v.findViewById<View>(R.id.line02).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.layout01).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.engagementMostPostTitleView).visibility = View.GONE
        v.findViewById<View>(R.id.line01).visibility = View.GONE

        // The list is hidden above, but it is still given a layout manager so it can later hold
        // adapter content without failing to lay out.
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        // Main chart: horizontal zoom only, no legend, description or grid, and no-data text for
        // the time before the first series arrives.
        v.findViewById<LineChart>(R.id.chartView).apply {
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            description.isEnabled = false
            setScaleYEnabled(false)
            setScaleXEnabled(true)
            setDrawGridBackground(false)
            legend.isEnabled = false

            //添加markerView
            val mv = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
            // The marker needs its chart reference so it can position itself relative to the chart
            // bounds.
            mv.chartView = this
            marker = mv
            //添加图表选择监听器
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Clears the highlight on both charts first, so a marker never stays up on the
                    // other chart while this one shows its own.
                    clearChartMarkerView()
                    //选中的折线集合
                    highlightValue(h)
                    // Disposing the old timer restarts the countdown on each new selection;
                    // otherwise an earlier timer could clear this fresh highlight early.
                    mDisposable?.dispose()
                    mDisposable = null
                    // After five seconds the highlight is removed on the main thread, because
                    // chart views must only be touched there.
                    mDisposable = Observable
                        .timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {}
            })
            // Only the left axis is drawn; its labels go through formatterNumber.
            axisRight.isEnabled = false
            axisLeft.valueFormatter = object : com.github.mikephil.charting.formatter.ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    return formatterNumber(value)
                }
            }
        }
        // Second chart for the like and share series, configured the same way as the main chart.
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).apply {
            description.isEnabled = false
            setScaleYEnabled(false)
            setScaleXEnabled(true)
            setDrawGridBackground(false)
            legend.isEnabled = false
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)

            //添加markerView
            val mv = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
            mv.chartView = this
            marker = mv
            //添加图表选择监听器
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                // Same flow as the main chart: clear both markers, highlight, and restart the
                // shared five-second reset timer.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    //选中的折线集合
                    highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable
                        .timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {}
            })
            axisRight.isEnabled = false
            axisLeft.valueFormatter = object : com.github.mikephil.charting.formatter.ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    return formatterNumber(value).toString()
                }
            }
        }
    }

    /**
     * 清空Marker
     */
    private fun clearChartMarkerView() {
        // Passing null to highlightValue removes the current highlight and therefore hides the
        // marker view.
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }

    /**
     * Every view registered here must have a branch in onClick. Views without a branch, such as
     * dataAttentionLayout, are still registered, but clicking them does nothing.
     */
    private fun setOnClickListener() {
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataLayoutInteractionsHintView).setOnClickListener(this)
    }

    @SuppressLint("StringFormatMatches", "SetTextI18n")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                // Zero is a fully transparent color, which clears the tint on the unselected
                // tiles.
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(0)

                // Keys must match the names stored in setLineChartData; a missing key gives null,
                // which hides the chart and shows the empty view.
                changeAggregationChart(aggregationChartDataMap["postCount"])
            }
            R.id.fansCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(0)

                changeAggregationChart(aggregationChartDataMap["fansGrowth"])
            }
            R.id.interactionsCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["engagement"])
            }
            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(0)

                changeAggregationChart(aggregationChartDataMap["fansCount"])
            }
            R.id.likeCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(0)

                // Type 2 sends the series to the second chart rather than the main one.
                changeAggregationChart(aggregationChartDataMap["favouriteCount"], 2)
            }
            R.id.shareCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setBackgroundColor(0)

                changeAggregationChart(aggregationChartDataMap["shareCount"], 2)
            }
            R.id.view1 -> {
                // The icon simply forwards to the time label's own click handler.
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
            R.id.overviewAttentionView -> {
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // Equal start and end times are shown as a single day; otherwise both are shown as
                // a range. In both cases every dash is replaced by a slash, so "A-B-C" is shown as
                // "A/B/C".
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_twitter),
                            "${mActivity.mPresenter.calendarStartTime.replace(
                                "-",
                                "/"
                            )} (-07:00) 太平洋时间",
                            mActivity.getString(R.string.personal_center_twitter),
                            mActivity.getString(R.string.personal_center_twitter)
                        )
                    )
                } else {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_twitter),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} - " +
                                    "${mActivity.mPresenter.calendarEndTime.replace(
                                        "-",
                                        "/"
                                    )} (-07:00) 太平洋时间",
                            mActivity.getString(R.string.personal_center_twitter),
                            mActivity.getString(R.string.personal_center_twitter)
                        )
                    )
                }
                hintDialog.show()
            }
            // Both the title and the hint icon open the same engagement explanation.
            R.id.dataLayoutInteractionsTitleView,
            R.id.dataLayoutInteractionsHintView -> {
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_twitter_data_attention_observe),
                        mActivity.getString(R.string.personal_center_twitter)
                    )
                )
                hintDialog.show()
            }
        }
    }

    /**
     * Maps the presenter's period onto the dialog's type code and the visible label: day→3,
     * week→4, days_28→5, customize→6 or -1. Any other period leaves the dialog type unchanged, and
     * that type is still copied into the field at the end.
     */
    override fun setTime(time: String) {
        when (mActivity.mPresenter.period) {
            "day" -> {
                timeDialog.type = 3
                v.findViewById<AppCompatTextView>(R.id.timeView).text = "昨天"
                timeDialog.dataTime = mActivity.getString(R.string.fragment_index_data_change_yesterday)
            }
            "week" -> {
                timeDialog.type = 4
                v.findViewById<AppCompatTextView>(R.id.timeView).text = "过去7天"
                timeDialog.dataTime = mActivity.getString(R.string.fragment_index_data_change_sevenDay)
            }
            "days_28" -> {
                timeDialog.type = 5
                v.findViewById<AppCompatTextView>(R.id.timeView).text = "过去28天"
                timeDialog.dataTime = mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
            }
            "customize" -> {
                // The current label is read before it is overwritten below. If it equals the month
                // string the type becomes 6, otherwise -1, so moving this check after the text
                // assignment would change the result.
                timeDialog.type = if (v.findViewById<AppCompatTextView>(R.id.timeView).text ==
                    mActivity.getString(R.string.fragment_index_data_change_month)
                ) 6 else -1
                v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                timeDialog.dataTime = time
            }
        }
        // Keeps the field in step so the dialog's lazy callback passes the same type back.
        type = timeDialog.type
    }

    @SuppressLint("CheckResult")
    private fun changeAggregationChart(it: java.util.ArrayList<ChartDataInfo>?, type: Int = 1) {
        when (type) {
            1 -> {
                val chart = v.findViewById<LineChart>(R.id.chartView)
                val hasData = chart.run {
                    // A null series returns early from run without clearing the chart, leaving
                    // null so that the chart is hidden below.
                    it ?: return@run null
                    // Old values are emptied and the chart is notified before clear(). Any
                    // exception from this is only printed, so a bad previous state cannot stop the
                    // redraw.
                    if (data != null) {
                        try {
                            data.clearValues()
                            notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    clear()
                    if (it.isNotEmpty()) {
                        // Starting at 0 keeps the axis minimum at or below zero: y values 5, 3 and
                        // 8 give 0, while 2 and -4 give -4.
                        var min = 0f
                        val pepoleData: ArrayList<Entry> = ArrayList()
                        for (i in it.indices) {
                            // Each point's x is its list index rather than a time value. The raw x
                            // string and rate go into the entry's payload so the marker can show
                            // them.
                            min = min(it[i].y, min)
                            pepoleData.add(
                                Entry(
                                    i.toFloat(),
                                    it[i].y,
                                    ChartMarkViewData(0, it[i].x, it[i].rate)
                                )
                            )
                        }
                        val set1 = LineDataSet(pepoleData, "")
                        set1.mode = LineDataSet.Mode.LINEAR
                        set1.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        set1.color = Color.parseColor("#BCB1F4")
                        set1.lineWidth = 2f
                        set1.setDrawFilled(true)
                        // Dots are drawn only for short series: 7 points get circles, 8 or more
                        // get just the line.
                        if (set1.entryCount > 7) {
                            set1.setDrawCircles(false)
                        } else {
                            set1.setDrawCircles(true)
                        }
                        set1.circleHoleColor = Color.parseColor("#BCB1F4")
                        set1.circleRadius = 5f
                        set1.circleHoleRadius = 4f
                        set1.setCircleColor(Color.WHITE)
                        set1.highLightColor = Color.parseColor("#BCB1F4")
                        set1.enableDashedHighlightLine(6f, 4f, 0f)
                        val dataSets: ArrayList<ILineDataSet> = ArrayList()
                        dataSets.add(set1)
                        val data = LineData(dataSets)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        this.data = data
                        //数据横坐标
                        xAxis.apply {
                            setDrawGridLines(false)
                            position = XAxis.XAxisPosition.BOTTOM
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            // At most four labels: 10 points give 4, and 3 points give 3. The
                            // false flag lets the library place them instead of forcing exact
                            // positions.
                            setLabelCount(if (it.size > 4) 4 else it.size, false)
                            granularity = 1f
                            axisMinimum = 0f
                            // The axis spans exactly the point indices: 10 points give 0 to 9, so
                            // no padding is added at either end.
                            axisMaximum = (it.size - 1).toFloat()
                            setDrawLabels(true)
                            valueFormatter =
                                object : ValueFormatter() {
                                    override fun getAxisLabel(
                                        value: Float,
                                        axis: AxisBase?
                                    ): String {
                                        // Label lookup truncates the axis value to an index and
                                        // returns an empty label outside the list. For a valid
                                        // index it takes the text before the first space, splits
                                        // it on dashes and joins the second and third parts, so
                                        // "A-B-C rest" becomes "B-C". The x string therefore needs
                                        // at least three dash-separated parts.
                                        val index = value.toInt()
                                        if (index >= it.size
                                            || value < 0
                                        ) return ""
                                        val dataTime = it[index].x.split(" ")[0].split("-")
                                        return "${dataTime[1]}-${dataTime[2]}"
                                    }
                                }
                        }
                        //数据竖坐标
                        axisLeft.apply {
                            setDrawGridLines(false)
                            setDrawZeroLine(true)
                            granularity = 1f // 最小间隔
                            // Uses the minimum computed above, so negative values stay visible
                            // while positive-only data starts at zero.
                            axisMinimum = min
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                    }
                    // Notifying after a possible clear() with no new data lets the chart redraw
                    // its no-data state.
                    data?.notifyDataChanged()
                    notifyDataSetChanged()
                    invalidate()
                    // The run result reports whether anything was plotted. An empty list yields
                    // false, so the chart is hidden even though it was cleared.
                    it.isNotEmpty()
                }
                // The main chart goes INVISIBLE, keeping its space, and a separate empty view is
                // shown over it.
                if (hasData != true) {
                    chart.visibility = View.INVISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.VISIBLE
                } else {
                    chart.visibility = View.VISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.GONE
                }
            }
            2 -> {
                val chart = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
                val hasData = chart.run {
                    it ?: return@run null
                    if (data != null) {
                        try {
                            data.clearValues()
                            notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    clear()
                    // Same construction as the main chart: index-based x values, a zero-capped
                    // minimum, dots only up to 7 points and month-day style labels.
                    if (it.isNotEmpty()) {
                        var min = 0f
                        val pepoleData: ArrayList<Entry> = ArrayList()
                        for (i in it.indices) {
                            min = min(it[i].y, min)
                            pepoleData.add(Entry(i.toFloat(), it[i].y, ChartMarkViewData(0, it[i].x, it[i].rate)))
                        }
                        val set1 = LineDataSet(pepoleData, "")
                        set1.mode = LineDataSet.Mode.LINEAR
                        set1.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        set1.color = Color.parseColor("#BCB1F4")
                        set1.lineWidth = 2f
                        set1.setDrawFilled(true)
                        if (set1.entryCount > 7) {
                            set1.setDrawCircles(false)
                        } else {
                            set1.setDrawCircles(true)
                        }
                        set1.circleHoleColor = Color.parseColor("#BCB1F4")
                        set1.circleRadius = 5f
                        set1.circleHoleRadius = 4f
                        set1.setCircleColor(Color.WHITE)
                        set1.highLightColor = Color.parseColor("#BCB1F4")
                        set1.enableDashedHighlightLine(6f, 4f, 0f)
                        val dataSets: ArrayList<ILineDataSet> = ArrayList()
                        dataSets.add(set1)
                        val data = LineData(dataSets)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        this.data = data
                        //数据横坐标
                        xAxis.apply {
                            setDrawGridLines(false)
                            position = XAxis.XAxisPosition.BOTTOM
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            setLabelCount(if (it.size > 4) 4 else it.size, false)
                            granularity = 1f
                            axisMinimum = 0f
                            axisMaximum = (it.size - 1).toFloat()
                            setDrawLabels(true)
                            valueFormatter = object : ValueFormatter() {
                                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                    val index = value.toInt()
                                    if (index >= it.size
                                        || value < 0
                                    ) return ""
                                    val dataTime = it[index].x.split(" ")[0].split("-")
                                    return "${dataTime[1]}-${dataTime[2]}"
                                }
                            }
                        }
                        //数据竖坐标
                        axisLeft.apply {
                            setDrawGridLines(false)
                            setDrawZeroLine(true)
                            granularity = 1f // 最小间隔
                            axisMinimum = min
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                    }
                    data?.notifyDataChanged()
                    notifyDataSetChanged()
                    invalidate()
                    it.isNotEmpty()
                }
                // Unlike the main chart, the second chart collapses with GONE and has no
                // empty-state view.
                if (hasData != true) {
                    chart.visibility = View.GONE
                } else {
                    chart.visibility = View.VISIBLE
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setAggregationData(mChartEntity: ChartEntity) {
        mChartEntity.data?.forEach {
            when (it.name) {
                "favouriteCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.likeCountView).text =
                        if (it.value == null || it.value.isEmpty()) "-" else formatterNumber(it.value.toInt()).toString()
                    setPercentViewData(
                        it.rate,
                        v.findViewById(R.id.likeCountPercentView)
                    )
                }
                "shareCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.shareCountView).text =
                        if (it.value == null || it.value.isEmpty()) "-" else formatterNumber(it.value.toInt()).toString()
                    setPercentViewData(
                        it.rate,
                        v.findViewById(R.id.shareCountPercentView)
                    )
                }
                "fansGrowth" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text =
                        if (it.value == null || it.value.isEmpty()) "-" else formatterNumber(it.value.toInt()).toString()
                    setPercentViewData(
                        it.rate,
                        v.findViewById(R.id.fansCountPercentView)
                    )
                }
                "postCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text =
                        if (it.value == null || it.value.isEmpty()) "-" else formatterNumber(it.value.toInt()).toString()
                    setPercentViewData(
                        it.rate,
                        v.findViewById(R.id.pushCountPercentView)
                    )
                }
                "engagement" -> {
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text =
                        if (it.value == null || it.value.isEmpty()) "-" else formatterNumber(it.value.toInt()).toString()
                    setPercentViewData(
                        it.rate,
                        v.findViewById(R.id.interactionsCountPercentView)
                    )
                }
                "fansCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text =
                        if (it.value == null || it.value.isEmpty()) "-" else formatterNumber(it.value.toInt()).toString()
                    setPercentViewData(
                        it.rate,
                        v.findViewById(R.id.fansTotalPercentView)
                    )
                }
            }
        }
    }

    /**
     * Posts are not shown on this screen; the list views are hidden in initData.
     */
    override fun setPostList(data: java.util.ArrayList<CommentToPostDetailModel>) {}

    override fun setLineChartData(chartData: ChartEntity) {
        // The map is emptied first, so a series from a previous load never survives when the new
        // entity omits that metric.
        aggregationChartDataMap.clear()
        chartData.data?.forEach {
            when (it.name) {
                "favouriteCount" -> {
                    aggregationChartDataMap["favouriteCount"] = it.chartData
                    // Storing the series and then simulating the tile click redraws the second
                    // chart right away. The click reads only its own key, so entries later in the
                    // list do not need to be stored yet.
                    v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).callOnClick()
                }
                "shareCount" -> {
                    aggregationChartDataMap["shareCount"] = it.chartData
                }
                "fansGrowth" -> {
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                }
                "postCount" -> {
                    aggregationChartDataMap["postCount"] = it.chartData
                }
                "engagement" -> {
                    aggregationChartDataMap["engagement"] = it.chartData
                }
                "fansCount" -> {
                    aggregationChartDataMap["fansCount"] = it.chartData
                    // Only fansCount triggers a main-chart redraw on load; the other main-chart
                    // series are drawn only when their tiles are clicked.
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                }
            }
        }
    }

    /**
     * Shows a rate with an arrow icon and without its minus sign. Null, empty or "-" hides the
     * badge. Any zero form (0%, 0.0%, -0%, -0.0%) shows "0%" with no icon. "-12%" shows "12%" with
     * a down arrow, and "5%" shows "5%" with an up arrow.
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        if (value.isNullOrEmpty()
            || value == "-"
        ) view.visibility = View.INVISIBLE
        else {
            // The sign is stripped here because direction is shown by the arrow icon set below.
            view.text = value.replace("-", "")
            view.visibility = View.VISIBLE
            view.compoundDrawablePadding = dp2px(mActivity, 2f)
            view.setTextColor(Color.parseColor("#999999"))
            // Zero is tested on the original string, so "-0.0%" is caught here before the dash
            // check would give it a down arrow.
            if (value == "0%" || value == "0.0%" || value == "-0%" || value == "-0.0%") {
                view.setCompoundDrawablesRelative(null, null, null, null)
                view.text = "0%"
            } else if (value.contains("-")) {
                val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // intrinsic size first; otherwise the icon would not appear.
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                view.setCompoundDrawables(drawable, null, null, null)
            } else {
                val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                view.setCompoundDrawables(drawable, null, null, null)
            }
        }
    }

    /**
     * These chart and hot-post hooks from the base class have no content on this screen, so they
     * are left empty.
     */
    override fun setGroupBarChartData(chartData: ChartEntity) {}

    override fun setBarChartData(chartData: ChartEntity) {}

    override fun setHotPost(data: java.util.ArrayList<CommentToPostDetailModel>) {}

    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {}
}
