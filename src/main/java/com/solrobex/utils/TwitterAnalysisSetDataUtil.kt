/*
 * Binds Twitter analytics results into an already inflated view tree owned by an
 * OauthChartActivity: two line charts, metric tiles with change percentages, a top-engagement post
 * card and a post list. Instances come from the companion init, which configures the charts and
 * registers this object as click listener before any data arrives. setLineChartData stores each
 * metric's series in aggregationChartDataMap and fires tile clicks, and onClick draws the selected
 * series through changeAggregationChart. Both charts share one highlight timer in mDisposable, and
 * type caches the time dialog's mode chosen by setTime.
 */
package com.solrobex.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.formatterNumber
import com.bumptech.glide.Glide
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
import com.solrobex.chart.adapter.OauthPostListAdapter
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.widget.LineChartMarkerView
import com.solrobex.widget.MoreHtmlSpannableTextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Views are looked up on v each time they are needed instead of being cached, so v has to stay the
 * inflated layout that holds every id referenced below.
 */
class TwitterAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) :
    BaseAnalysisSetDataUtil() {
    /**
     * Mode last read back from timeDialog in setTime; it starts at 4 and is what the dialog's
     * constructor callback passes to setType.
     */
    private var type = 4
    /**
     * Pending timer that clears a chart highlight after 5 seconds; one slot serves both charts, so
     * a new selection on either chart disposes the previous timer before scheduling its own.
     */
    private var mDisposable: Disposable? = null
    /**
     * Series per metric name as received by setLineChartData; it is cleared at the start of each
     * such call, so a metric absent from the latest payload reads as null and
     * changeAggregationChart hides its chart.
     */
    private val aggregationChartDataMap: HashMap<String, ArrayList<ChartDataInfo>?> = HashMap()
    /**
     * Created on its first use in setTime; the callback hands the cached type to setType on
     * whatever object the dialog passes it.
     */
    private val timeDialog by lazy {
        ChartTimeDialog(mActivity) {
            it.setType(type)
        }
    }

    /**
     * Applies the static chart settings once; changeAggregationChart later clears and rebuilds
     * only the data, so these listeners, markers and left-axis formatters stay in place across
     * redraws.
     */
    private fun initData() {
        // The layout manager has to be present before setPostList attaches an adapter, otherwise
        // the RecyclerView lays out nothing.
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager = LinearLayoutManager(mActivity)
        //-----------综合看板start
        //折线图
        v.findViewById<LineChart>(R.id.chartView).let { chart ->
            chart.setNoDataText("暂无数据")
            chart.setNoDataTextColor(Color.BLACK)
            chart.description.isEnabled = false
            // Only horizontal pinch zoom is allowed, so the Y range fixed by axisMinimum in
            // changeAggregationChart stays as set.
            chart.isScaleYEnabled = false
            chart.isScaleXEnabled = true
            chart.setDrawGridBackground(false)
            chart.legend.isEnabled = false
            val mv = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
            mv.setChartView(chart) // for bounds control
            chart.marker = mv // Set the marker to the chart

            chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Clears highlights on both charts first so at most one marker is visible
                    // across the two, then re-highlights only this chart's point.
                    clearChartMarkerView()
                    chart.highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    // After 5 seconds the highlight is dropped; the result is observed on the main
                    // thread because highlightValue redraws a view. Example: tapping a point at 0
                    // s and another at 3 s disposes the first timer, so the second marker stays
                    // until 8 s.
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            chart.highlightValue(null)
                        }

                }

                override fun onNothingSelected() {

                }

            })
            chart.axisRight.isEnabled = false
            // Left-axis labels use the same formatterNumber extension as the tiles, applied here
            // to the Float axis value.
            chart.axisLeft.valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    return value.formatterNumber()
                }
            }
        }
        //互动量
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).let { chart ->
            chart.description.isEnabled = false
            chart.isScaleYEnabled = false
            chart.isScaleXEnabled = true
            //hide grid lines
            chart.setDrawGridBackground(false)
            chart.legend.isEnabled = false
            chart.setNoDataText("暂无数据")
            chart.setNoDataTextColor(Color.BLACK)
            val mv = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
            mv.setChartView(chart) // for bounds control
            chart.marker = mv // Set the marker to the chart

            chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    chart.highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            chart.highlightValue(null)
                        }
                }

                override fun onNothingSelected() {
                }

            })
            chart.axisRight.isEnabled = false
            chart.axisLeft.valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    return value.formatterNumber()
                }
            }
        }
        //-----------综合看板end
    }

    /**
     * 清除折线图MarkerView
     */
    private fun clearChartMarkerView() {
        // The single-argument highlightValue overload does not call the selection listener, so
        // clearing here cannot re-enter onValueSelected.
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }

    /**
     * Routes the listed views' clicks into onClick; this has to run before setLineChartData, whose
     * callOnClick calls only reach onClick once this object is the listener.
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

    /**
     * Built once on first use and shared by both hint topics; onClick resets the title and content
     * before every show. Only the right button is visible, and the body text view is left-aligned.
     */
    private val hintDialog by lazy {
        val dialog = PlatformQuotaTipDialog(mActivity, "说明", 0, "") {

        }
        dialog.setLeftButtonVisibility(View.GONE)
        dialog.setRightButtonText(mActivity.getString(R.string.i_know))
        dialog.setRightButtonVisibility(View.VISIBLE)
        dialog.setTitleViewVisibility(View.VISIBLE)
        dialog.setTopLayoutVisibility(View.VISIBLE)
        val textView: AppCompatTextView = dialog.dialog.findViewById(R.id.quotaTipTV)
        textView.gravity = Gravity.START
        dialog
    }

    /**
     * The parameter v shadows the property v, so layout lookups go through this.v. Each tile tap
     * tints itself, clears the other tiles of its own group and redraws that group's chart: the
     * four overview tiles feed chart type 1, the like and share tiles feed type 2.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fansCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                this.v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                this.v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                this.v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // This tile shows the fansGrowth series, matching setAggregationData, which writes
                // fansGrowth into fansCountView.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }
            R.id.pushCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                this.v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                this.v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                this.v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // pushCountLayout pairs with the postCount series, just as pushCountView does in
                // setAggregationData.
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }
            R.id.interactionsCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                this.v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                this.v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                this.v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }
            R.id.fansTotalCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                this.v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                this.v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                this.v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // Also reached programmatically from setLineChartData when a fansCount series
                // arrives, which is how the overview chart gets its first drawing.
                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)
            }
            R.id.likeCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                this.v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // Also fired by setLineChartData on favouriteCount, so the like series is the
                // default content of the second chart.
                changeAggregationChart(aggregationChartDataMap["favouriteCount"], 2)
            }
            R.id.shareCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                this.v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["shareCount"], 2)
            }

            R.id.view1 -> {
                // Forwards to whatever click handling timeView has, so the icon and the label open
                // the same thing.
                this.v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
            R.id.dataLayoutInteractionsTitleView, R.id.dataLayoutInteractionsHintView -> {
                // Both the title and its hint icon show the same engagement explanation, with the
                // Twitter name substituted into the format string.
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_twitter_data_attention),
                        mActivity.getString(R.string.personal_center_twitter)
                    )
                )
                hintDialog.show()
            }
            R.id.overviewAttentionView -> {
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // Dates come from the presenter as dash-separated text and are shown with slashes;
                // the zone suffix is a fixed -07:00 label.
                val startDate = mActivity.mPresenter.calendarStartTime
                val endDate = mActivity.mPresenter.calendarEndTime

                // Equal start and end collapse to one date; otherwise a start - end range is
                // shown. Either label is the first format argument, and the Twitter name fills the
                // other two.
                if (startDate == endDate) {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_twitter),
                            "${startDate.replace("-", "/")} (-07:00) 太平洋时间",
                            mActivity.getString(R.string.personal_center_twitter),
                            mActivity.getString(R.string.personal_center_twitter)
                        )
                    )
                } else {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_twitter),
                            "${startDate.replace("-", "/")} " +
                                    "- ${endDate.replace("-", "/")} " +
                                    "(-07:00) 太平洋时间",
                            mActivity.getString(R.string.personal_center_twitter),
                            mActivity.getString(R.string.personal_center_twitter)
                        )
                    )
                }
                hintDialog.show()
            }
        }
    }

    /**
     * Maps the presenter's period to a dialog mode and a time label; the time argument is used
     * only for customize. Any other period leaves the dialog and label untouched and only re-reads
     * type.
     */
    override fun setTime(time: String) {
        val timeView = v.findViewById<AppCompatTextView>(R.id.timeView)
        when (mActivity.mPresenter.period) {
            "day" -> {
                timeDialog.setType(3)
                timeView.text = "昨天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }
            "week" -> {
                timeDialog.setType(4)
                timeView.text = "过去7天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }
            "days_28" -> {
                timeDialog.setType(5)
                timeView.text = "过去28天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }
            "customize" -> {
                // The label is checked before it is overwritten below: if it still reads the month
                // text, the dialog gets mode 6, otherwise -1.
                if (timeView.text == mActivity.getString(R.string.fragment_index_data_change_month)) {
                    timeDialog.setType(6)
                } else {
                    timeDialog.setType(-1)
                }
                timeView.text = time
                timeDialog.setDataTime(time)
            }
        }
        // Caches the dialog's current mode so the callback given to the dialog at construction
        // reads what setTime chose.
        type = timeDialog.getType()
    }

    /**
     * Fills each metric tile's value and change badge by metric name; unknown names are ignored,
     * and a tile whose metric is missing keeps its previous text.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        mChartEntity.data?.forEach {
            when (it.name) {
                "shareCount" -> {
                    // Null or empty values show a dash; otherwise the value has to parse as an
                    // Int, since toInt is applied directly, and the result is formatted with
                    // formatterNumber.
                    v.findViewById<AppCompatTextView>(R.id.shareCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value!!.toInt()
                            .formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.shareCountPercentView))
                }
                "postCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value!!.toInt()
                            .formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.pushCountPercentView))
                }
                "engagement" -> {
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value!!.toInt()
                            .formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.interactionsCountPercentView))
                }
                "fansCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value!!.toInt()
                            .formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansTotalPercentView))
                }
                "fansGrowth" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value!!.toInt()
                            .formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansCountPercentView))
                }
                "favouriteCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.likeCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value!!.toInt()
                            .formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.likeCountPercentView))
                }
            }
        }
    }

    /**
     * Rebuilds the series map from scratch and triggers the default tile of each chart as soon as
     * its series is stored. If fansCount or favouriteCount is absent from the payload, the
     * matching chart is not redrawn by this call.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        aggregationChartDataMap.clear()
        chartData.data?.forEach {
            when (it.name) {
                "fansCount" -> {
                    aggregationChartDataMap["fansCount"] = it.chartData
                    // Stored before the click because callOnClick runs onClick synchronously, and
                    // onClick reads this entry from the map.
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                }
                "fansGrowth" -> {
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                }
                "shareCount" -> {
                    aggregationChartDataMap["shareCount"] = it.chartData
                }
                "postCount" -> {
                    aggregationChartDataMap["postCount"] = it.chartData
                }
                "favouriteCount" -> {
                    aggregationChartDataMap["favouriteCount"] = it.chartData
                    v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).callOnClick()
                }
                "engagement" -> {
                    aggregationChartDataMap["engagement"] = it.chartData
                }
            }
        }
    }

    /**
     * 修改大盘折线图
     * @param type 1综合看板图表 2互动量图表
     */
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int) {
        // mMin starts at 0, so the left axis never starts above zero: y values 3, -2, 5 give
        // axisMinimum -2, while all-positive data gives 0.
        var mMin = 0f
        when (type) {
            1 -> {
                val chart = v.findViewById<LineChart>(R.id.chartView)
                // has is null when no series was passed; the chart then keeps its old data but is
                // hidden below. Otherwise has is whether the list had any points.
                val has =
                    chartData?.let { list ->
                        if (chart.data != null) {
                            // Existing data is emptied and the chart told about it before clear()
                            // drops the data object; any exception here is only logged so the
                            // redraw carries on.
                            try {
                                chart.data.clearValues()
                                chart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        chart.clear()
                        if (list.isNotEmpty()) {
                            val values = ArrayList<Entry>()
                            var i = 0
                            // Each point's x is its list index, not a time; the original x text
                            // and rate ride along in ChartMarkViewData for the marker view.
                            // Example: three items become entries at x 0, 1 and 2.
                            list.forEach {
                                mMin = Math.min(it.y, mMin)
                                values.add(
                                    Entry(
                                        i.toFloat(),
                                        it.y,
                                        ChartMarkViewData(
                                            0,
                                            it.x,
                                            it.rate
                                        )
                                    )
                                )
                                i++
                            }
                            // One unlabelled data set per chart; the legend is disabled in
                            // initData, so the empty label is never shown.
                            val dataSet = LineDataSet(values, "")
                            dataSet.mode = LineDataSet.Mode.LINEAR
                            dataSet.fillDrawable =
                                mActivity.getDrawable(R.drawable.interactions_chart_fill)
                            dataSet.color = Color.parseColor("#BCB1F4")
                            dataSet.lineWidth = 2f
                            dataSet.setDrawFilled(true)
                            // Point circles appear only for short series: 7 points are drawn with
                            // circles, 8 or more without.
                            if (dataSet.entryCount > 7) {
                                dataSet.setDrawCircles(false)
                            } else {
                                dataSet.setDrawCircles(true)
                            }
                            dataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            dataSet.circleRadius = 5f
                            dataSet.circleHoleRadius = 4f
                            dataSet.setCircleColor(Color.WHITE)
                            dataSet.highLightColor = Color.parseColor("#BCB1F4")
                            // Highlight line is dashed with dash length 6, gap 4 and no phase
                            // offset.
                            dataSet.enableDashedHighlightLine(6f, 4f, 0f)

                            val dataSets = ArrayList<ILineDataSet>()
                            dataSets.add(dataSet)
                            val lineData = LineData(dataSets)
                            lineData.setValueTextSize(9f)
                            // Point values are not drawn; the text size set just before only
                            // matters if value drawing is turned back on.
                            lineData.setDrawValues(false)
                            chart.data = lineData

                            chart.axisLeft.also {
                                it.setDrawGridLines(false)
                                it.setDrawZeroLine(true)
                                it.granularity = 1f
                                // Uses the minimum worked out in the entry loop above.
                                it.axisMinimum = mMin
                                it.axisLineColor = Color.parseColor("#DDDDDD")
                                it.textColor = Color.parseColor("#999999")
                                it.zeroLineColor = Color.parseColor("#DDDDDD")
                            }

                            chart.xAxis.also { xAxis ->
                                xAxis.setDrawGridLines(false)
                                xAxis.position = XAxis.XAxisPosition.BOTTOM
                                xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                                xAxis.textColor = Color.parseColor("#999999")

                                // At most 4 labels, and the axis spans exactly the indices: 10
                                // points give a range of 0 to 9 with up to 4 labels, a single
                                // point gives 0 to 0.
                                val size = if (list.size > 4) 4 else list.size
                                xAxis.setLabelCount(size, false)
                                xAxis.granularity = 1f
                                xAxis.axisMinimum = 0f
                                xAxis.axisMaximum = list.size.toFloat() - 1f

                                xAxis.setDrawLabels(true)
                                xAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getAxisLabel(
                                        value: Float,
                                        axis: AxisBase?
                                    ): String {
                                        var mDate = ""
                                        // Positions outside 0 until list.size get an empty label.
                                        // Otherwise the x text is cut at the first space and its
                                        // year-month-day parts reduced to month-day, so the x text
                                        // needs at least two dashes before any space for ss[2] to
                                        // exist.
                                        if (value.toInt() >= list.size || value < 0) {
                                        } else {
                                            val oldDate = list[value.toInt()].x.split(" ")[0]
                                            val ss = oldDate.split("-")
                                            mDate = "${ss[1]}-${ss[2]}"
                                        }
                                        return mDate
                                    }

                                }
                            }
                        }
                        // When the list was empty, clear() left chart.data null, so only the
                        // chart-level refresh and redraw run.
                        chart.data?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()

                        list.isNotEmpty()
                    }
                // Shows the chart only when points were drawn; otherwise the chart goes INVISIBLE,
                // keeping its space, and the separate empty view is shown.
                if (has == true) {
                    chart.visibility = View.VISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.GONE
                } else {
                    chart.visibility = View.INVISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.VISIBLE
                }
            }
            // Same drawing as type 1 but for the interaction chart and without an empty view: a
            // missing or empty series makes the chart GONE, so its space collapses.
            2 -> {
                val chart = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
                val has =
                    chartData?.let { list ->
                        if (chart.data != null) {
                            try {
                                chart.data.clearValues()
                                chart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        chart.clear()
                        if (list.isNotEmpty()) {
                            val values = ArrayList<Entry>()
                            var i = 0
                            list.forEach {
                                mMin = Math.min(it.y, mMin)
                                values.add(
                                    Entry(
                                        i.toFloat(),
                                        it.y,
                                        ChartMarkViewData(
                                            0,
                                            it.x,
                                            it.rate
                                        )
                                    )
                                )
                                i++
                            }
                            val dataSet = LineDataSet(values, "")
                            dataSet.mode = LineDataSet.Mode.LINEAR
                            dataSet.fillDrawable =
                                mActivity.getDrawable(R.drawable.interactions_chart_fill)
                            dataSet.color = Color.parseColor("#BCB1F4")
                            dataSet.lineWidth = 2f
                            dataSet.setDrawFilled(true)
                            if (dataSet.entryCount > 7) {
                                dataSet.setDrawCircles(false)
                            } else {
                                dataSet.setDrawCircles(true)
                            }
                            dataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            dataSet.circleRadius = 5f
                            dataSet.circleHoleRadius = 4f
                            dataSet.setCircleColor(Color.WHITE)
                            dataSet.highLightColor = Color.parseColor("#BCB1F4")
                            dataSet.enableDashedHighlightLine(6f, 4f, 0f)

                            val dataSets = ArrayList<ILineDataSet>()
                            dataSets.add(dataSet)
                            val lineData = LineData(dataSets)
                            lineData.setValueTextSize(9f)
                            lineData.setDrawValues(false)
                            chart.data = lineData

                            chart.xAxis.also { xAxis ->
                                xAxis.setDrawGridLines(false)
                                xAxis.position = XAxis.XAxisPosition.BOTTOM
                                xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                                xAxis.textColor = Color.parseColor("#999999")

                                val size = if (list.size > 4) 4 else list.size
                                xAxis.setLabelCount(size, false)
                                xAxis.granularity = 1f
                                xAxis.axisMinimum = 0f
                                xAxis.axisMaximum = list.size.toFloat() - 1f

                                xAxis.setDrawLabels(true)
                                xAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getAxisLabel(
                                        value: Float,
                                        axis: AxisBase?
                                    ): String {
                                        var mDate = ""
                                        if (value.toInt() >= list.size || value < 0) {
                                        } else {
                                            val oldDate = list[value.toInt()].x.split(" ")[0]
                                            val ss = oldDate.split("-")
                                            mDate = "${ss[1]}-${ss[2]}"
                                        }
                                        return mDate
                                    }

                                }
                            }

                            chart.axisLeft.also {
                                it.setDrawGridLines(false)
                                it.setDrawZeroLine(true)
                                it.granularity = 1f
                                it.axisMinimum = mMin
                                it.axisLineColor = Color.parseColor("#DDDDDD")
                                it.textColor = Color.parseColor("#999999")
                                it.zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                        }
                        chart.data?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()

                        list.isNotEmpty()
                    }
                if (has == true) {
                    chart.visibility = View.VISIBLE
                } else {
                    chart.visibility = View.GONE
                }
            }
        }
    }

    override fun setBarChartData(chartData: ChartEntity) {

    }

    override fun setGroupBarChartData(chartData: ChartEntity) {

    }

    /**
     * Empty input swaps in the empty view with the no-data text; otherwise a new
     * OauthPostListAdapter replaces any previous one on every call.
     */
    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {
        val postRecyclerView = v.findViewById<RecyclerView>(R.id.postRecyclerView)
        val postEmptyView = v.findViewById<View>(R.id.postEmptyView)
        if (data.isEmpty()) {
            postRecyclerView.visibility = View.GONE
            postEmptyView.visibility = View.VISIBLE
            postEmptyView.findViewById<AppCompatTextView>(R.id.douyinEmptyHintView).text =
                "暂无数据"
        } else {
            postRecyclerView.visibility = View.VISIBLE
            postEmptyView.visibility = View.GONE
            postRecyclerView.adapter = OauthPostListAdapter(data, mActivity)
        }
    }

    /**
     * Only the engagement entry of the map is read. The container is emptied first so repeated
     * calls never stack cards, then either the empty view or one freshly inflated post card is
     * shown.
     */
    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {
        val engagementMostPostLayout = v.findViewById<FrameLayout>(R.id.engagementMostPostLayout)
        val engagementMostPostEmptyView = v.findViewById<View>(R.id.engagementMostPostEmptyView)
        engagementMostPostLayout.removeAllViews()
        if (hostPostData["engagement"] == null) {
            engagementMostPostLayout.visibility = View.GONE
            engagementMostPostEmptyView.visibility = View.VISIBLE
        } else {
            engagementMostPostLayout.visibility = View.VISIBLE
            engagementMostPostEmptyView.visibility = View.GONE

            // Inflated without a parent, so the card's root layout attributes are not applied when
            // it is added to the FrameLayout.
            val postView =
                mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
            val contentView = postView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView)
            val coverView = postView.findViewById<AppCompatImageView>(R.id.coverView)
            val playView = postView.findViewById<AppCompatImageView>(R.id.playView)
            val playIconBgView = postView.findViewById<View>(R.id.playIconBgView)
            val model = hostPostData["engagement"]
            contentView.text = model?.message ?: ""
            // Only the first attachment's URL is used; with no attachments the URL is an empty
            // string.
            val mediaUrl = if (model?.storyAttachments.isNullOrEmpty()) {
                ""
            } else {
                model?.storyAttachments!![0].url
            }
            // The post type decides which media views show: share hides media and prefixes the
            // text, photo and album load a cover, video and reels add the play icon, and any other
            // type shows text only. The photo and video cases substitute a fixed label when the
            // message is empty.
            when (model?.type) {
                "share" -> {
                    coverView.visibility = View.GONE
                    playView.visibility = View.GONE
                    playIconBgView.visibility = View.GONE
                    contentView.text = "【转发贴文】${model?.message ?: ""}"
                }
                "photo", "album" -> {
                    coverView.visibility = View.VISIBLE
                    playIconBgView.visibility = View.GONE
                    playView.visibility = View.GONE

                    Glide
                        .with(postView)
                        .load(mediaUrl)
                        .error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(coverView)

                    if (model?.message.isNullOrEmpty()) {
                        contentView.text = "图片贴文"
                    }
                }
                "video", "reels" -> {
                    coverView.visibility = View.VISIBLE
                    playIconBgView.visibility = View.VISIBLE
                    playView.visibility = View.VISIBLE

                    Glide
                        .with(postView)
                        .load(mediaUrl)
                        .error(R.mipmap.icon_default_video)
                        .placeholder(R.mipmap.icon_default_video)
                        .into(coverView)

                    if (model?.message.isNullOrEmpty()) {
                        contentView.text = "视频贴文"
                    }
                }
                else -> {
                    coverView.visibility = View.GONE
                    playView.visibility = View.GONE
                    playIconBgView.visibility = View.GONE
                }
            }
            postView.findViewById<AppCompatTextView>(R.id.postTimeView).text = model?.formatTime ?: ""
            // Falls back to 0 when the post carries no engagement metric.
            postView.findViewById<AppCompatTextView>(R.id.statisticsView).text =
                "互动量：${model?.metricData?.engagement ?: "0"}"
            engagementMostPostLayout.addView(postView)
        }

    }

    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {

    }

    /**
     * 设置growth
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        // Null, empty or a bare dash hides the badge with INVISIBLE, so the tile layout keeps its
        // space.
        if (value.isNullOrEmpty() || value == "-") {
            view.visibility = View.INVISIBLE
        } else {
            // Every minus sign is stripped for display and the direction is carried by the arrow
            // instead: -12.5% shows 12.5% with the down arrow, 8% shows 8% with the up arrow.
            val v = value.replace("-","")
            view.text = v
            view.visibility = View.VISIBLE
            view.compoundDrawablePadding = mActivity.dp2px(2f)
            view.setTextColor(Color.parseColor("#999999"))
            // Zero in any of these four spellings shows as 0% with no arrow; other zero forms such
            // as 0.00% fall through and get an arrow.
            if (value == "0%" || value == "0.0%" || value == "-0%" || value == "-0.0%"
            ) {
                view.setCompoundDrawablesRelative(null, null, null, null)
                view.text = "0%"
            } else {
                if (value.contains("-")) {
                    val drawable: Drawable? = AppCompatResources.getDrawable(
                        mActivity,
                        R.mipmap.icon_statistics_arrow_down
                    )
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // intrinsic size is set first.
                    drawable?.setBounds(
                        0,
                        0,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                    view.setCompoundDrawables(drawable, null, null, null)
                } else {
                    val drawable: Drawable? = AppCompatResources.getDrawable(
                        mActivity,
                        R.mipmap.icon_statistics_arrow_up
                    )
                    drawable?.setBounds(
                        0,
                        0,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                    view.setCompoundDrawables(drawable, null, null, null)
                }
            }
        }
    }

    companion object {
        /**
         * Returns a ready instance: the constructor alone leaves the charts unconfigured and no
         * click listeners registered, so setLineChartData's callOnClick calls would not reach
         * onClick.
         */
        fun init(
            mActivity: OauthChartActivity, v: View
        ): TwitterAnalysisSetDataUtil {
            val setDataUtil = TwitterAnalysisSetDataUtil(mActivity, v)
            setDataUtil.initData()
            setDataUtil.setOnClickListener()
            return setDataUtil
        }
    }

}
