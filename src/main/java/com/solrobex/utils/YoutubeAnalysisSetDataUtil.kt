/*
 * Fills an analytics page of OauthChartActivity from presenter results: summary figures with
 * change percentages, two line charts, a most-watched post list and a post list. The presenter
 * pushes data in through the overridden set* methods. setLineChartData caches each named series in
 * aggregationChartDataMap, and onClick later draws the chosen series into either the top chart or
 * the interaction chart through changeAggregationChart. The time label opens a ChartTimeDialog
 * whose result is written to mActivity.mPresenter as start date, end date and period before
 * getAggregationData is asked to reload. Both charts share one timer that clears a tapped
 * highlight after five seconds.
 */
package com.solrobex.utils

import android.graphics.Color
import android.util.Log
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
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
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
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Every view is looked up from the root view v on each use, so v must contain all the ids
 * referenced below. Nothing is cached except the data map, the timer and the two lazy dialogs.
 */
class YoutubeAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) : BaseAnalysisSetDataUtil(), View.OnClickListener {

    companion object {

        /**
         * Use this factory rather than the constructor: the constructor alone leaves both charts
         * unconfigured, the post list without a layout manager and no click handlers attached.
         */
        fun init(mActivity: OauthChartActivity, v: View): YoutubeAnalysisSetDataUtil {
            val mUtil = YoutubeAnalysisSetDataUtil(mActivity, v)
            mUtil.initData()
            mUtil.setOnClickListener()
            return mUtil
        }

    }

    /**
     * A single five-second highlight timer shared by both charts. Holding it here lets a new tap
     * cancel the previous timer before it fires.
     */
    private var mDisposable: Disposable? = null

    /**
     * Maps a series name such as "fansCount" to its points. A missing key or a null value reads as
     * null, which changeAggregationChart treats as "hide the chart".
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()

    /**
     * Built on first use. Its lambda copies this class's current type onto the dialog's argument.
     */
    private val timeDialog by lazy {
        ChartTimeDialog(mActivity) {
            it.type = type
        }
    }

    /**
     * Preset code for the selected range. The default 4 matches the seven-day "week" case in the
     * dialog callback, and setTime keeps it equal to timeDialog.type.
     */
    var type = 4

    /**
     * A fixed GMT-7 zone. All the preset dates are computed in it, so "yesterday" does not move
     * with the device's zone, and this matches the "(-07:00)" text shown in the overview
     * explanation.
     */
    private val timeZone = TimeZone.getTimeZone("GMT-7")

    /**
     * One dialog instance is reused for both explanation popups. Each click sets the title and the
     * content again before show, so stale text from the other popup never remains.
     */
    private val hintDialog by lazy {
        PlatformQuotaTipDialog(mActivity, "说明", 0, "") {
        }.apply {
            // Only the right button is shown, so the dialog has a single dismiss action.
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(mActivity.getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            setTitleViewVisibility(View.VISIBLE)
            setTopLayoutVisibility(View.VISIBLE)
            dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        }
    }

    private fun initData() {
        // The layout manager is set once here. setPostList only swaps adapters and relies on this
        // having run.
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager = LinearLayoutManager(mActivity)

        /**
         * 折线图设置
         * */
        val lineChart: LineChart = v.findViewById(R.id.chartView)
        // Main chart setup: vertical zoom is off so only the time axis can be stretched, and the
        // legend and description are hidden because the page labels the series itself.
        lineChart.setNoDataText("暂无数据")
        lineChart.setNoDataTextColor(Color.BLACK)
        lineChart.description.isEnabled = false
        lineChart.isScaleYEnabled = false
        lineChart.isScaleXEnabled = true
        lineChart.setDrawGridBackground(false)
        val lineChartLegend = lineChart.legend
        lineChartLegend.isEnabled = false

        // The marker must know its chart so it can position itself against the chart bounds.
        val lineChartMarkerView = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        lineChartMarkerView.chartView = lineChart
        lineChart.marker = lineChartMarkerView

        lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Clearing both charts first ensures that at most one highlighted point is visible
                // across the two charts.
                clearChartMarkerView()
                lineChart.highlightValue(h)
                // Cancelling the earlier timer stops it from clearing this newer highlight early.
                // For example, with taps at 0 s and 3 s, the second highlight is cleared at 8 s,
                // not at 5 s.
                mDisposable?.dispose()
                mDisposable = null
                // The timer runs on the io scheduler but delivers on the main thread, where chart
                // highlight changes must happen.
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            lineChart.highlightValue(null)
                        }
            }

            override fun onNothingSelected() {

            }
        })
        // Only the left axis carries values. Its labels go through formatterNumber so large counts
        // stay short.
        val yRAxis = lineChart.axisRight
        yRAxis.isEnabled = false

        val yLAxis = lineChart.axisLeft
        yLAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return formatterNumber(value)
            }
        }


        /**
         * 类型折线图设置
         * */
        val yRtAxis = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
        // The interaction chart gets the same configuration as the main chart, so both look and
        // behave alike.
        yRtAxis.description.isEnabled = false
        yRtAxis.isScaleYEnabled = false
        yRtAxis.isScaleXEnabled = true
        yRtAxis.setDrawGridBackground(false)
        val yRtAxisLegend = yRtAxis.legend
        yRtAxisLegend.isEnabled = false
        yRtAxis.setNoDataText("暂无数据")
        yRtAxis.setNoDataTextColor(Color.BLACK)
        val yRtAxisMarkerView = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        yRtAxisMarkerView.chartView = yRtAxis
        yRtAxis.marker = yRtAxisMarkerView

        // This listener uses the same mDisposable as the main chart. A tap here cancels any
        // pending clear on the other chart, which clearChartMarkerView has already cleared.
        yRtAxis.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                yRtAxis.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            yRtAxis.highlightValue(null)
                        }
            }

            override fun onNothingSelected() {

            }
        })
        val yRrAxis = yRtAxis.axisRight
        yRrAxis.isEnabled = false

        // Left-axis labels here are also compacted by formatterNumber.
        val yLLAxis = yRtAxis.axisLeft
        yLLAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return formatterNumber(value)
            }
        }
    }

    /**
     * Removes the highlight on both charts. Both listeners call it before highlighting their own
     * point.
     */
    private fun clearChartMarkerView() {
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }

    /**
     * All these views route to the single onClick below, which tells them apart by id.
     */
    private fun setOnClickListener() {
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.detestCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataLayoutInteractionsHintView).setOnClickListener(this)
    }

    /**
     * The tiles form two groups. The four overview tiles choose a series for the main chart (mType
     * 1), and the like, detest and comment tiles choose one for the interaction chart (mType 2).
     * The chosen tile gets a tinted background and the others in its group are reset to 0, which
     * is transparent.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.interactionsCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                // If the series has not loaded yet, the map yields null and the chart is hidden
                // rather than showing old data.
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                //初始化图表
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }
            R.id.fansCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                //初始化图表
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }
            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                //初始化图表
                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)
            }
            // Second group: only these three tiles are reset, so the overview tiles keep their own
            // selection.
            R.id.likeCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.detestCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                //初始化图表
                changeAggregationChart(aggregationChartDataMap["favouriteCount"], 2)
            }
            R.id.detestCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.detestCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                //初始化图表
                changeAggregationChart(aggregationChartDataMap["dislikeCount"], 2)
            }
            R.id.commentCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.detestCountLayout).setBackgroundColor(0)
                //初始化图表
                changeAggregationChart(aggregationChartDataMap["commentCount"], 2)
            }
            R.id.timeView -> {
                // Syncs the dialog's type and dataTime with the presenter's current period before
                // the dialog opens, so it shows the active choice.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                // The callback receives a preset code and the label chosen in the dialog.
                timeDialog.show(mActivity.window.decorView) { time, str ->
                    val aCalendar = Calendar.getInstance(timeZone)
                    // Yesterday is computed by subtracting a day in the GMT-7 calendar. The month
                    // is zero-based, hence the +1. Month and day are padded to two digits to give
                    // the yyyy-MM-dd form that the parsed custom range also uses, so the string
                    // comparisons below can match.
                    aCalendar.add(Calendar.DATE, -1)
                    val yesterday =
                            "${aCalendar.get(Calendar.YEAR)}-${if (aCalendar.get(Calendar.MONTH) + 1 >= 10)
                                (aCalendar.get(Calendar.MONTH) + 1).toString() else "0${(aCalendar.get(Calendar.MONTH) + 1)}"}-${if (aCalendar.get(Calendar.DATE) >= 10)
                                aCalendar[Calendar.DATE].toString() else "0${aCalendar.get(Calendar.DATE)}"}"
                    val aaCalendar = Calendar.getInstance(timeZone)
                    // Seven days back, used as the start of the "week" range.
                    aaCalendar.add(Calendar.DATE, -7)
                    val sevenDaysAgo =
                            "${aaCalendar.get(Calendar.YEAR)}-${if (aaCalendar.get(Calendar.MONTH) + 1 >= 10)
                                (aaCalendar.get(Calendar.MONTH) + 1).toString() else "0${(aaCalendar.get(Calendar.MONTH) + 1)}"}-${if (aaCalendar.get(Calendar.DATE) >= 10)
                                aaCalendar[Calendar.DATE].toString() else "0${aaCalendar.get(Calendar.DATE)}"}"
                    val aaaCalendar = Calendar.getInstance(timeZone)
                    // Twenty-eight days back, used as the start of the "days_28" range.
                    aaaCalendar.add(Calendar.DATE, -28)
                    val thirtyDaysAgo =
                            "${aaaCalendar.get(Calendar.YEAR)}-${if (aaaCalendar.get(Calendar.MONTH) + 1 >= 10)
                                (aaaCalendar.get(Calendar.MONTH) + 1).toString() else "0${(aaaCalendar.get(Calendar.MONTH) + 1)}"}-${if (aaaCalendar.get(Calendar.DATE) >= 10)
                                aaaCalendar[Calendar.DATE].toString() else "0${aaaCalendar.get(Calendar.DATE)}"}"
                    val aaaaCalendar = Calendar.getInstance(timeZone)
                    // Thirty days back, used as the start of preset 6.
                    aaaaCalendar.add(Calendar.DATE, -30)
                    val thirtyOneDaysAgo =
                            "${aaaaCalendar.get(Calendar.YEAR)}-${if (aaaaCalendar.get(Calendar.MONTH) + 1 >= 10)
                                (aaaaCalendar.get(Calendar.MONTH) + 1).toString() else "0${(aaaaCalendar.get(Calendar.MONTH) + 1)}"}-${if (aaaaCalendar.get(Calendar.DATE) >= 10)
                                aaaaCalendar[Calendar.DATE].toString() else "0${aaaaCalendar.get(Calendar.DATE)}"}"
                    // The raw label is set first. The preset matching below may replace it with a
                    // preset label.
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = str
                    type = time
                    // Codes: -1 is a custom range, 3 yesterday, 4 seven days, 5 twenty-eight days
                    // and 6 the thirty-day range. Any other code leaves the presenter dates
                    // unchanged but still triggers a reload.
                    when (time) {
                        -1 -> {
                            // The custom label is expected as "Y.M.D - Y.M.D". Each half is split
                            // on dots and its month and day padded, for example "Y.5.6" becomes
                            // "Y-05-06". A label without " - " or with fewer than three dot parts
                            // throws here.
                            mActivity.mPresenter.calendarStartTime = str.split(" - ")[0].split(".").let {
                                "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0${it[1]}"}-${if (it[2].toInt() >= 10) it[2] else "0${it[2]}"}"
                            }
                            mActivity.mPresenter.calendarEndTime = str.split(" - ")[1].split(".").let {
                                "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0${it[1]}"}-${if (it[2].toInt() >= 10) it[2] else "0${it[2]}"}"
                            }
                            // A custom range that equals a preset is turned back into that
                            // preset's period and label, so setTime later treats it as the preset.
                            if (mActivity.mPresenter.calendarStartTime == yesterday && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "day"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            } else {
                                if (mActivity.mPresenter.calendarStartTime == sevenDaysAgo && mActivity.mPresenter.calendarEndTime == yesterday) {
                                    mActivity.mPresenter.period = "week"
                                    v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                                } else {
                                    if (mActivity.mPresenter.calendarStartTime == thirtyDaysAgo && mActivity.mPresenter.calendarEndTime == yesterday) {
                                        mActivity.mPresenter.period = "days_28"
                                        v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                                    } else {
                                        // Any other range stays "customize" and keeps the picked
                                        // label as its text.
                                        mActivity.mPresenter.period = "customize"
                                    }
                                }
                            }
                        }
                        3 -> {
                            mActivity.mPresenter.calendarStartTime = yesterday
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "day"
                        }
                        4 -> {
                            mActivity.mPresenter.calendarStartTime = sevenDaysAgo
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "week"
                        }
                        5 -> {
                            mActivity.mPresenter.calendarStartTime = thirtyDaysAgo
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "days_28"
                        }
                        6 -> {
                            mActivity.mPresenter.calendarStartTime = thirtyOneDaysAgo
                            mActivity.mPresenter.calendarEndTime = yesterday
                            // Preset 6 is also sent as "customize". setTime tells it apart from a
                            // true custom range only by the label text.
                            mActivity.mPresenter.period = "customize"
                        }
                    }
                    // Reloads only after all three presenter fields are set. The results come back
                    // through the set* methods of this class.
                    mActivity.mPresenter.getAggregationData()
                }
            }
            R.id.view1 -> {
                // The arrow icon only forwards to the time label's handler.
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
            R.id.overviewAttentionView -> {
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // A single-day range shows one date and any other range shows start and end.
                // Dashes become slashes, and the format string receives the range text plus the
                // platform name twice.
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime)
                    hintDialog.setContentText(String.format(mActivity.getString(R.string.data_center_platform_overview_attention_youtube),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} (-07:00) 太平洋时间",
                            mActivity.getString(R.string.personal_center_youtube),
                            mActivity.getString(R.string.personal_center_youtube)))
                else
                    hintDialog.setContentText(String.format(mActivity.getString(R.string.data_center_platform_overview_attention_youtube),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} - ${mActivity.mPresenter.calendarEndTime.replace("-", "/")} (-07:00) 太平洋时间",
                            mActivity.getString(R.string.personal_center_youtube),
                            mActivity.getString(R.string.personal_center_youtube)))
                hintDialog.show()
            }
            R.id.dataLayoutInteractionsTitleView, R.id.dataLayoutInteractionsHintView -> {
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                // The explanation embeds whatever the time label currently shows.
                hintDialog.setContentText(String.format(mActivity.getString(R.string.data_center_youtube_data_attention),
                        v.findViewById<AppCompatTextView>(R.id.timeView).text))
                hintDialog.show()
            }
        }
    }

    /**
     * Maps the presenter's period back to a dialog type and label. An unknown period leaves
     * timeDialog.type as it was, and that value is still copied into type on the last line.
     */
    override fun setTime(time: String) {
        when (mActivity.mPresenter.period) {
            "day" -> {
                timeDialog.type = 3
                // Preset periods get a fixed label on the page, while the dialog's dataTime
                // receives the string resource.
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
                // For "customize", preset 6 is recognised by the label still equalling the month
                // string. The check must run before the next lines overwrite the label with time.
                if (v.findViewById<AppCompatTextView>(R.id.timeView).text == mActivity.getString(R.string.fragment_index_data_change_month))
                    timeDialog.type = 6
                else timeDialog.type = -1
                v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                timeDialog.dataTime = time
            }
        }
        // Keeps type equal to the dialog's type after every sync.
        type = timeDialog.type
    }

    override fun setBarChartData(chartData: ChartEntity) {

    }

    /**
     * Draws one cached series into a chart: mType 1 targets chartView and 2 the interaction chart.
     * The when yields true for a non-empty list, false for an empty one and null for a null list
     * or another mType. The trailing let shows the chart on true and hides it otherwise. For any
     * other mType no view changes, since only 1 and 2 are handled there.
     */
    private fun changeAggregationChart(it: ArrayList<ChartDataInfo>?, mType: Int) = when (mType) {
        1 -> {
            val data = v.findViewById<LineChart>(R.id.chartView)
            it?.let {
                // Old values are cleared before the redraw. Any exception from the cast or the
                // clear is printed and ignored, so the redraw still goes ahead.
                if (data.data != null) {
                    try {
                        (data.data as LineData).clearValues()
                        data.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Wipes the chart's data. For an empty list nothing more is added, and the chart
                // is then hidden by the visibility step.
                data.clear()
                //设置折线数据
                if (it.isNotEmpty()) {
                    // minFans starts at 0, so the axis minimum is never above zero. For y values
                    // 3, -2 and 5 it becomes -2; for all-positive data it stays 0.
                    var minFans = 0.0F
                    // Entries use the list index as x, so points are evenly spaced whatever their
                    // dates are. The date string and rate travel in ChartMarkViewData for the
                    // marker view.
                    val mIValuesData = ArrayList<Entry>()
                    it.forEachIndexed { index, data ->
                        minFans = Math.min(data.y, minFans)
                        mIValuesData.add(Entry(index.toFloat(), data.y, ChartMarkViewData(0, data.x, data.rate)))
                    }
                    val mLineDataSet = LineDataSet(mIValuesData, "")
                    mLineDataSet.mode = LineDataSet.Mode.LINEAR
                    mLineDataSet.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                    mLineDataSet.color = Color.parseColor("#BCB1F4")
                    mLineDataSet.lineWidth = 2f
                    mLineDataSet.setDrawFilled(true)
                    // Dots are drawn only for up to seven points. For example, a seven-day series
                    // shows dots and a twenty-eight-day series does not.
                    if (mLineDataSet.entryCount > 7)
                        mLineDataSet.setDrawCircles(false)
                    else
                        mLineDataSet.setDrawCircles(true)
                    mLineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                    mLineDataSet.circleRadius = 5f
                    mLineDataSet.circleHoleRadius = 4f
                    mLineDataSet.circleColor = Color.WHITE
                    mLineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                    // The highlight line is dashed, 6 units drawn and 4 skipped, with no phase
                    // offset.
                    mLineDataSet.enableDashedHighlightLine(6f, 4f, 0f)

                    val xData = LineData(mLineDataSet)
                    xData.setValueTextSize(9f)
                    //设置线上值是否可见
                    xData.setDrawValues(false)
                    data.data = xData

                    val leftAxis = data.axisLeft
                    leftAxis.setDrawGridLines(false)
                    leftAxis.setDrawZeroLine(true)
                    leftAxis.granularity = 1f
                    leftAxis.axisMinimum = minFans
                    leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                    leftAxis.textColor = Color.parseColor("#999999")
                    leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")

                    val xAxis = data.xAxis
                    xAxis.setDrawGridLines(false)
                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                    xAxis.textColor = Color.parseColor("#999999")
                    // At most four x labels are drawn. false lets the chart choose their positions
                    // instead of forcing exact spacing.
                    xAxis.setLabelCount(if (it.size > 4) 4 else it.size, false)
                    xAxis.granularity = 1f
                    xAxis.axisMinimum = 0f
                    // The axis spans exactly 0 to size-1, so the first and last points sit on the
                    // edges. A single point gives a range of 0 to 0.
                    xAxis.axisMaximum = it.size.toFloat() - 1
                    xAxis.setDrawLabels(true)
                    xAxis.valueFormatter = object : ValueFormatter() {
                        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                            val index = value.toInt()
                            var format = ""
                            // Labels requested outside the data (negative or past the end) are
                            // blank.
                            if (index >= it.size || value < 0) return ""
                            // Turns an x like "YYYY-MM-DD hh:mm" into "MM-DD". The part before the
                            // first space must contain at least two dashes or this indexing
                            // throws.
                            format = it[index].x.split(" ")[0].split("-").let { "${it[1]}-${it[2]}" }
                            return format
                        }
                    }
                }
                //刷新图表
                data.data?.notifyDataChanged()
                // The data and the chart are both notified before invalidate, so axis ranges are
                // recomputed before the redraw.
                data.notifyDataSetChanged()
                data.invalidate()
                // This value of the let becomes the branch result and decides the chart's
                // visibility.
                it.isNotEmpty()
            }
        }
        2 -> {
            // The same pipeline as mType 1, applied to the interaction chart.
            val data = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
            it?.let {
                if (data.data != null) {
                    try {
                        (data.data as LineData).clearValues()
                        data.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                data.clear()
                //设置折线数据
                if (it.isNotEmpty()) {
                    var minFans = 0.0F
                    val mIValuesData = ArrayList<Entry>()
                    it.forEachIndexed { index, data ->
                        minFans = Math.min(data.y, minFans)
                        mIValuesData.add(Entry(index.toFloat(), data.y, ChartMarkViewData(0, data.x, data.rate)))
                    }
                    val mLineDataSet = LineDataSet(mIValuesData, "")
                    mLineDataSet.mode = LineDataSet.Mode.LINEAR
                    mLineDataSet.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                    mLineDataSet.color = Color.parseColor("#BCB1F4")
                    mLineDataSet.lineWidth = 2f
                    mLineDataSet.setDrawFilled(true)
                    if (mLineDataSet.entryCount > 7)
                        mLineDataSet.setDrawCircles(false)
                    else
                        mLineDataSet.setDrawCircles(true)
                    mLineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                    mLineDataSet.circleRadius = 5f
                    mLineDataSet.circleHoleRadius = 4f
                    mLineDataSet.circleColor = Color.WHITE
                    mLineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                    mLineDataSet.enableDashedHighlightLine(6f, 4f, 0f)

                    val xData = LineData(mLineDataSet)
                    xData.setValueTextSize(9f)
                    //设置线上值是否可见
                    xData.setDrawValues(false)
                    data.data = xData

                    val leftAxis = data.axisLeft
                    leftAxis.setDrawGridLines(false)
                    leftAxis.setDrawZeroLine(true)
                    leftAxis.granularity = 1f
                    // As in the main chart, the minimum comes from the lowest value, capped at
                    // zero.
                    leftAxis.axisMinimum = minFans
                    leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                    leftAxis.textColor = Color.parseColor("#999999")
                    leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")

                    val xAxis = data.xAxis
                    xAxis.setDrawGridLines(false)
                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                    xAxis.textColor = Color.parseColor("#999999")
                    xAxis.setLabelCount(if (it.size > 4) 4 else it.size, false)
                    xAxis.granularity = 1f
                    xAxis.axisMinimum = 0f
                    xAxis.axisMaximum = it.size.toFloat() - 1
                    xAxis.setDrawLabels(true)
                    xAxis.valueFormatter = object : ValueFormatter() {
                        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                            val index = value.toInt()
                            var format = ""
                            if (index >= it.size || value < 0) return ""
                            format = it[index].x.split(" ")[0].split("-").let { "${it[1]}-${it[2]}" }
                            return format
                        }
                    }
                }
                //刷新图表
                data.data?.notifyDataChanged()
                data.notifyDataSetChanged()
                data.invalidate()
                it.isNotEmpty()
            }
        }
        else -> null
    }.let {
        // true shows the target chart. false or null hides it, so an absent or empty series never
        // leaves a stale chart on screen.
        when (it) {
            true -> {
                when (mType) {
                    1 -> v.findViewById<LineChart>(R.id.chartView).visibility = View.VISIBLE
                    else -> v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).visibility = View.VISIBLE
                }
            }
            else -> {
                when (mType) {
                    1 -> v.findViewById<LineChart>(R.id.chartView).visibility = View.GONE
                    2 -> v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).visibility = View.GONE
                }
            }
        }
    }

    override fun setGroupBarChartData(chartData: ChartEntity) {

    }

    /**
     * Each named item sets its tile's figure and its change percentage, and unknown names are
     * ignored. A null or empty value shows "-"; otherwise the value is parsed with toInt, so it
     * must hold an integer string.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        mChartEntity.data?.forEach {
            when (it.name) {
                "fansGrowth" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(it.rate, v.findViewById(R.id.fansCountPercentView))
                }
                "postCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(it.rate, v.findViewById(R.id.pushCountPercentView))
                }
                "engagement" -> {
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(it.rate, v.findViewById(R.id.interactionsCountPercentView))
                }
                "fansCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(it.rate, v.findViewById(R.id.fansTotalPercentView))
                }
                "favouriteCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.likeCountView).text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(it.rate, v.findViewById(R.id.likeCountPercentView))
                }
                "dislikeCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.detestCountView).text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(it.rate, v.findViewById(R.id.detestCountPercentView))
                }
                "commentCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.commentCountView).text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(it.rate, v.findViewById(R.id.commentCountPercentView))
                }
            }
        }
    }

    override fun setLineChartData(chartData: ChartEntity) {
        // The map is cleared first, so a series missing from this response reads as null and hides
        // its chart when its tile is chosen.
        aggregationChartDataMap.clear()
        // Series are keyed by name.
        chartData.data?.forEach {
            when (it.name) {
                "fansGrowth" -> {
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                }
                "fansCount" -> {
                    Log.e("devlog", "fansCount")
                    aggregationChartDataMap["fansCount"] = it.chartData
                    // The series is stored before the click, so the total-fans tile becomes the
                    // default selection of the main chart with fresh data. If this series is
                    // absent, no default click happens for that chart.
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                }
                "engagement" -> {
                    aggregationChartDataMap["engagement"] = it.chartData
                }
                "postCount" -> {
                    aggregationChartDataMap["postCount"] = it.chartData
                }
                "favouriteCount" -> {
                    aggregationChartDataMap["favouriteCount"] = it.chartData
                    // In the same way, the like tile becomes the default selection of the
                    // interaction chart once its series is stored.
                    v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).callOnClick()
                }
                "dislikeCount" -> {
                    aggregationChartDataMap["dislikeCount"] = it.chartData
                }
                "commentCount" -> {
                    aggregationChartDataMap["commentCount"] = it.chartData
                }
                else -> {

                }
            }
        }
    }

    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {

    }

    override fun setHotPost(hostPostData: ArrayList<CommentToPostDetailModel>) {
        // Old rows are removed first, so repeated loads replace the list rather than append to it.
        v.findViewById<LinearLayoutCompat>(R.id.watchMostPostLayout).removeAllViews()
        if (hostPostData.isEmpty()) {
            v.findViewById<LinearLayoutCompat>(R.id.watchMostPostLayout).visibility = View.GONE
            v.findViewById<View>(R.id.watchMostPostEmptyView).visibility = View.VISIBLE
        } else {
            v.findViewById<LinearLayoutCompat>(R.id.watchMostPostLayout).visibility = View.VISIBLE
            v.findViewById<View>(R.id.watchMostPostEmptyView).visibility = View.GONE
            hostPostData.forEach {
                val viewGroup = v.findViewById<LinearLayoutCompat>(R.id.watchMostPostLayout)
                // The row is inflated without a parent, so the root's layout params from XML are
                // not applied. The top padding of 15dp spaces the rows apart.
                val contentView = mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
                contentView.setPadding(0, dp2px(mActivity, 15F), 0, 0)
                contentView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = it.message ?: ""
                // The cover is the first attachment's url, or an empty string when there are none.
                // In that case Glide shows the error image.
                val coverUrl = it.storyAttachments.let { list ->
                    if (list.isNullOrEmpty()) "" else list[0].url
                }
                // The post type decides whether a cover and a play icon appear, and what fallback
                // text replaces an empty message.
                when (it.type) {
                    "video", "reels" -> {
                        contentView.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                        contentView.findViewById<View>(R.id.playIconBgView).visibility = View.VISIBLE
                        contentView.findViewById<AppCompatImageView>(R.id.playView).visibility = View.VISIBLE
                        Glide.with(contentView).load(coverUrl).error(R.mipmap.icon_default_video)
                                .placeholder(R.mipmap.icon_default_video)
                                .into(contentView.findViewById<AppCompatImageView>(R.id.coverView))
                        // A video without text gets fixed placeholder text instead of an empty
                        // line.
                        if (it.message.isNullOrEmpty())
                            contentView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = "视频贴文"
                    }
                    "share" -> {
                        contentView.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                        contentView.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                        contentView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                        // Shared posts always get a prefix before the message, even when the
                        // message is empty.
                        contentView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = "【转发贴文】${it.message ?: ""}"

                    }
                    "photo", "album" -> {
                        contentView.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                        contentView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                        contentView.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                        Glide.with(contentView).load(coverUrl).error(R.mipmap.icon_default_img)
                                .placeholder(R.mipmap.icon_default_img)
                                .into(contentView.findViewById<AppCompatImageView>(R.id.coverView))
                        if (it.message.isNullOrEmpty())
                            contentView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = "图片贴文"
                    }
                    else -> {
                        contentView.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                        contentView.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                        contentView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    }
                }
                // The time text is taken as formatTime provides it, with no formatting here.
                contentView.findViewById<AppCompatTextView>(R.id.postTimeView).text = it.formatTime
                // A missing metricData or totalPlay shows "0".
                contentView.findViewById<AppCompatTextView>(R.id.statisticsView).text = "观看次数：${it.metricData?.totalPlay ?: "0"}"
                viewGroup.addView(contentView)

            }

        }
    }

    /**
     * Each call builds a new adapter over the given list, and an empty list shows the empty view
     * instead.
     */
    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {
        if (data.isEmpty()) {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.GONE
            v.findViewById<View>(R.id.postEmptyView).visibility = View.VISIBLE
        } else {
            v.findViewById<View>(R.id.postEmptyView).visibility = View.GONE
            v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.VISIBLE
            v.findViewById<RecyclerView>(R.id.postRecyclerView).adapter = OauthPostListAdapter(data, mActivity)
        }
    }

    /**
     * A null, empty or "-" rate hides the view with INVISIBLE, so the row keeps its space.
     * Otherwise the minus sign is stripped and an arrow shows the direction. For example, "-12.5%"
     * is shown as "12.5%" with the down arrow, and "12.5%" with the up arrow.
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) = when (value.isNullOrEmpty() || value == "-") {
        true -> {
            view.visibility = View.INVISIBLE
        }
        else -> {
            view.text = value.replace("-", "")
            view.visibility = View.VISIBLE
            view.compoundDrawablePadding = dp2px(mActivity, 2F)
            view.setTextColor(Color.parseColor("#999999"))
            // The zero forms, including negative zero, are all shown as "0%" with no arrow.
            when (value == "0%" || value == "0.0%" || value == "-0%" || value == "-0.0%") {
                true -> {
                    view.setCompoundDrawablesRelative(null, null, null, null)
                    view.text = "0%"
                }
                else -> {
                    when (value.contains("-")) {
                        true -> {
                            val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)
                            if (drawable != null) {
                                // setCompoundDrawables draws nothing without bounds, so the
                                // drawable is sized to its intrinsic width and height first.
                                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                            }
                            view.setCompoundDrawables(drawable, null, null, null)
                        }
                        else -> {
                            val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                            if (drawable != null) {
                                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                            }
                            view.setCompoundDrawables(drawable, null, null, null)
                        }
                    }
                }
            }
        }
    }

}
