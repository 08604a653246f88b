/*
 * Runs the YouTube part of an analytics screen. It sets up two line charts, fills the metric tiles
 * with totals and change rates, and redraws a chart when a tile is tapped. setAggregationData
 * writes the tile totals and rates. setLineChartData caches each metric's series in
 * aggregationChartDataMap and, on reaching certain metrics, triggers a tile tap so
 * changeAggregationChart draws that series. The range picker writes start date, end date and
 * period name into the activity's presenter and then calls its getObserveAggregationData.
 * Instances should come from init, which runs the chart setup before wiring listeners.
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
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.widget.LineChartMarkerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.min

class ObserveYoutubeAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) : BaseAnalysisSetDataUtil() {
    companion object {
        /**
         * Builds an instance, then runs initData and after it setOnClickListener. Using the
         * constructor alone leaves both charts unconfigured and no view wired to onClick.
         */
        fun init(mActivity: OauthChartActivity, v: View): ObserveYoutubeAnalysisSetDataUtil{
            return ObserveYoutubeAnalysisSetDataUtil(mActivity, v).also {
                it.initData()
                it.setOnClickListener()
            }
        }
    }
    /**
     * Pending five-second timer that clears a chart highlight. One field serves both charts, so a
     * new selection on either chart cancels any timer still running.
     */
    private var mDisposable: Disposable? = null
    /**
     * Series per metric name, filled by setLineChartData and read when a tile is tapped. A missing
     * key yields null, which changeAggregationChart treats as no data and hides the chart.
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()
    /**
     * Created on the first tap of the time view. The init block copies this class's current type
     * field onto the object it is given.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        ChartTimeDialog(mActivity) {
            it.type = type
        }
    }
    /**
     * Range code shared with the picker: 3 is yesterday, 4 the last seven days, 5 the last 28
     * days, 6 the 30-day preset and -1 a custom span. It starts at 4.
     */
    private var type = 4
    // Pacific time (UTC-7)
    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT-7")
    /**
     * One lazily built hint dialog reused for both explanation topics. onClick overwrites its
     * title and content before each show, only the right button is visible, and the content text
     * is start-aligned.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(
            mActivity,
            "说明",
            0,
            "") {
        }.apply {
            setLeftButtonVisibility(View.GONE)
            rightButtonText = mActivity.getString(R.string.i_know)
            setRightButtonVisibility(View.VISIBLE)
            titleViewVisibility = View.VISIBLE
            topLayoutVisibility = View.VISIBLE
            dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        }
    }



    /**
     * Hides the post-list parts of the shared layout and gives both charts the same setup: a
     * marker view, and left-axis labels through formatterNumber. interactionsCountLayout is made
     * INVISIBLE rather than GONE, so its space in the tile row stays reserved.
     */
    private fun initData() {
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).visibility = View.INVISIBLE
        v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.GONE
        v.findViewById<View>(R.id.postEmptyView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListHintView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListTitleView).visibility = View.GONE
        v.findViewById<View>(R.id.line02).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.layout01).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.watchMostPostTitleView).visibility = View.GONE
        v.findViewById<View>(R.id.line01).visibility = View.GONE
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager = LinearLayoutManager(mActivity)
        val chartView = v.findViewById<LineChart>(R.id.chartView)
        chartView.setNoDataText("暂无数据")
        chartView.setNoDataTextColor(Color.BLACK)
        chartView.description.isEnabled = false
        // Y zoom is off and X zoom is on, so a long series can be stretched horizontally while the
        // value scale stays fixed.
        chartView.isScaleYEnabled = false
        chartView.isScaleXEnabled = true
        chartView.setDrawGridBackground(false)
        chartView.legend.isEnabled = false
        // The marker is given its chart through chartView before it is attached to that chart.
        val view = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        view.chartView = chartView
        chartView.marker = view
        // Selecting a point first clears the highlights on both charts, so only one marker shows
        // at a time. It then re-highlights the chosen point and restarts a five-second timer that
        // clears it again.
        chartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                chartView.highlightValue(h)
                // Disposing the old timer first stops an earlier selection's timer from clearing
                // this new highlight before its own five seconds are up.
                mDisposable?.dispose()
                mDisposable = null
                // The wait runs on the io scheduler. Only the final clear moves to the main
                // thread, since chart views must be changed there.
                mDisposable = Observable.timer(5L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        chartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }
        })
        chartView.axisRight.isEnabled = false
        // Axis labels use the same formatterNumber call that the tiles use for their totals.
        chartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return value.formatterNumber()
            }
        }


        val dataLayoutInteractionsChartView = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
        dataLayoutInteractionsChartView.description.isEnabled = false
        dataLayoutInteractionsChartView.isScaleYEnabled = false
        dataLayoutInteractionsChartView.isScaleXEnabled = true
        dataLayoutInteractionsChartView.setDrawGridBackground(false)
        dataLayoutInteractionsChartView.legend.isEnabled = false
        dataLayoutInteractionsChartView.setNoDataText("暂无数据")
        dataLayoutInteractionsChartView.setNoDataTextColor(Color.BLACK)
        val mv = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv.chartView = dataLayoutInteractionsChartView
        dataLayoutInteractionsChartView.marker = mv
        // Same select-and-timeout steps as chartView, sharing mDisposable, so selecting here also
        // cancels chartView's pending clear. clearChartMarkerView has already removed that
        // highlight.
        dataLayoutInteractionsChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                dataLayoutInteractionsChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        dataLayoutInteractionsChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }
        })
        dataLayoutInteractionsChartView.axisRight.isEnabled = false
        dataLayoutInteractionsChartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return value.formatterNumber()
            }
        }
    }

    /**
     * Removes the highlights on both charts. It runs before every new selection so a marker on the
     * other chart does not linger.
     */
    private fun clearChartMarkerView() {
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }

    /**
     * Every tile, the time view, view1 and the two engagement hint views all route to this class's
     * onClick.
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
     * Dispatches on view id. Hint views fill and show hintDialog, and the time views open the
     * range picker. Each tile highlights itself, resets the other tiles in its group and draws its
     * cached series. The first group (fans growth, posts, engagement, fans total) draws on
     * chartView with type 1. The second group (favourite, dislike, comment) draws on the
     * interactions chart with type 2.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.dataLayoutInteractionsTitleView, R.id.dataLayoutInteractionsHintView -> {
                hintDialog.titleText = mActivity.getString(R.string.data_center_engagement_data)
                // The engagement template receives the time view's current text, so it names
                // whatever range label is on screen.
                hintDialog.contentText = String.format(mActivity.getString(R.string.data_center_youtube_data_attention),
                    this.v.findViewById<AppCompatTextView>(R.id.timeView).text
                )
                hintDialog.show()
            }
            R.id.overviewAttentionView -> {
                hintDialog.titleText = mActivity.getString(R.string.data_center_overview_index_description)
                // A one-day range prints a single date; otherwise start and end are joined by a
                // dash. Dashes inside the dates become slashes, so a stored Y-M-D shows as Y/M/D,
                // followed by the UTC-7 label. The platform name string fills two slots of the
                // template.
                if(mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime){
                    hintDialog.contentText = String.format(mActivity.getString(R.string.data_center_platform_overview_attention_youtube),
                        mActivity.mPresenter.calendarStartTime.replace("-","/")+ " (-07:00) 太平洋时间",
                        mActivity.getString(R.string.personal_center_youtube),
                        mActivity.getString(R.string.personal_center_youtube)
                    )
                }else{
                    hintDialog.contentText = String.format(mActivity.getString(R.string.data_center_platform_overview_attention_youtube),
                        mActivity.mPresenter.calendarStartTime.replace("-","/")+ " - " + mActivity.mPresenter.calendarEndTime.replace("-","/") + " (-07:00) 太平洋时间",
                        mActivity.getString(R.string.personal_center_youtube),
                        mActivity.getString(R.string.personal_center_youtube)
                    )
                }
                hintDialog.show()
            }
            R.id.view1 -> {
                // view1 only forwards to the time view, so both open the same picker.
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
            R.id.timeView -> {
                // Syncs the dialog's type and the time view with the presenter's period before
                // showing, so the picker starts from the range now loaded.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                // The callback receives the chosen type code and the range text.
                timeDialog.show(mActivity.window.decorView){ type, dateTime ->
                    val calendarYes = Calendar.getInstance(timeZone)
                    // Four dates counted back from today in UTC-7. Yesterday ends every preset and
                    // is also the one-day range. Seven days back starts the week, 28 days back
                    // starts days_28, and 30 days back starts type 6.
                    calendarYes.add(Calendar.DATE, -1)
                    val calendarSevenDay = Calendar.getInstance(timeZone)
                    calendarSevenDay.add(Calendar.DATE, -7)
                    val calendarThirtyDays = Calendar.getInstance(timeZone)
                    calendarThirtyDays.add(Calendar.DATE, -28)
                    val calendarThirtyDays2 = Calendar.getInstance(timeZone)
                    calendarThirtyDays2.add(Calendar.DATE, -30)
                    // Builds yyyy-MM-dd by hand. Calendar months are zero-based, so 1 is added,
                    // and a month or day below 10 gets a leading zero: month index 2 becomes 3,
                    // written 03, while day 15 stays 15. end, th and ti repeat this pattern.
                    val start = calendarYes.get(Calendar.YEAR).toString() +
                            "-" +
                            if ((calendarYes.get(Calendar.MONTH) + 1) >= 10) {
                                (calendarYes.get(Calendar.MONTH) + 1)
                            } else {
                                "0" + (calendarYes.get(Calendar.MONTH) + 1)
                            } +
                            "-" +
                            if ((calendarYes.get(Calendar.DAY_OF_MONTH)) >= 10) {
                                calendarYes.get(Calendar.DAY_OF_MONTH)
                            } else {
                                "0" + calendarYes.get(Calendar.DAY_OF_MONTH)
                            }

                    val end = calendarSevenDay.get(Calendar.YEAR).toString() +
                            "-" +
                            if ((calendarSevenDay.get(Calendar.MONTH) + 1) >= 10) {
                                (calendarSevenDay.get(Calendar.MONTH) + 1)
                            } else {
                                "0" + (calendarSevenDay.get(Calendar.MONTH) + 1)
                            } +
                            "-" +
                            if ((calendarSevenDay.get(Calendar.DAY_OF_MONTH)) >= 10) {
                                calendarSevenDay.get(Calendar.DAY_OF_MONTH)
                            } else {
                                "0" + calendarSevenDay.get(Calendar.DAY_OF_MONTH)
                            }


                    // th is 28 days back, the start of the days_28 preset.
                    val th = calendarThirtyDays.get(Calendar.YEAR).toString() +
                            "-" +
                            if ((calendarThirtyDays.get(Calendar.MONTH) + 1) >= 10) {
                                (calendarThirtyDays.get(Calendar.MONTH) + 1)
                            } else {
                                "0" + (calendarThirtyDays.get(Calendar.MONTH) + 1)
                            } +
                            "-" +
                            if ((calendarThirtyDays.get(Calendar.DAY_OF_MONTH)) >= 10) {
                                calendarThirtyDays.get(Calendar.DAY_OF_MONTH)
                            } else {
                                "0" + calendarThirtyDays.get(Calendar.DAY_OF_MONTH)
                            }

                    // ti is 30 days back and is used only by type 6.
                    val ti = calendarThirtyDays2.get(Calendar.YEAR).toString() +
                            "-" +
                            if ((calendarThirtyDays2.get(Calendar.MONTH) + 1) >= 10) {
                                (calendarThirtyDays2.get(Calendar.MONTH) + 1)
                            } else {
                                "0" + (calendarThirtyDays2.get(Calendar.MONTH) + 1)
                            } +
                            "-" +
                            if ((calendarThirtyDays2.get(Calendar.DAY_OF_MONTH)) >= 10) {
                                calendarThirtyDays2.get(Calendar.DAY_OF_MONTH)
                            } else {
                                "0" + calendarThirtyDays2.get(Calendar.DAY_OF_MONTH)
                            }
                    // The picked text is shown first; the custom branch may replace it with a
                    // preset label.
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = dateTime
                    // Keeps this class's type in step with the picker's choice.
                    this.type = type
                    when(type){
                        -1 -> {
                            // custom range: "yyyy.M.d - yyyy.M.d"
                            val startTime = dateTime.split(" - ")[0].split(".")
                            // Custom text is split at " - " into start and end, and each part is
                            // split at dots into year, month and day. Month and day are
                            // zero-padded so they compare equal to the preset strings: a month of
                            // 3 becomes 03 and 12 stays 12.
                            mActivity.mPresenter.calendarStartTime = startTime[0] +
                                    "-" +
                                    (if (startTime[1].toInt() >= 10) startTime[1] else "0" + startTime[1]) +
                                    "-" +
                                    (if (startTime[2].toInt() >= 10) startTime[2] else "0" + startTime[2])
                            val endTime = dateTime.split(" - ")[1].split(".")
                            mActivity.mPresenter.calendarEndTime = endTime[0] +
                                    "-" +
                                    (if (endTime[1].toInt() >= 10) endTime[1] else "0" + endTime[1]) +
                                    "-" +
                                    (if (endTime[2].toInt() >= 10) endTime[2] else "0" + endTime[2])

                            // A custom span equal to a preset is folded back into that preset's
                            // period and label. Start and end both yesterday means day; seven days
                            // back to yesterday means week; 28 days back to yesterday means
                            // days_28. Anything else, the 30-day span included, stays customize.
                            if(mActivity.mPresenter.calendarStartTime == start && mActivity.mPresenter.calendarEndTime == start) {
                                mActivity.mPresenter.period = "day"
                                this@ObserveYoutubeAnalysisSetDataUtil.v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            }else if(mActivity.mPresenter.calendarStartTime == end && mActivity.mPresenter.calendarEndTime == start) {
                                mActivity.mPresenter.period = "week"
                                this@ObserveYoutubeAnalysisSetDataUtil.v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                            }else if(mActivity.mPresenter.calendarStartTime == th && mActivity.mPresenter.calendarEndTime == start) {
                                mActivity.mPresenter.period = "days_28"
                                this@ObserveYoutubeAnalysisSetDataUtil.v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                            }else {
                                mActivity.mPresenter.period = "customize"
                            }
                        }
                        // Presets set both dates from the strings computed above, and each ends at
                        // yesterday.
                        3 -> {
                            mActivity.mPresenter.calendarStartTime = start
                            mActivity.mPresenter.calendarEndTime = start
                            mActivity.mPresenter.period = "day"
                        }
                        4 -> {
                            mActivity.mPresenter.calendarStartTime = end
                            mActivity.mPresenter.calendarEndTime = start
                            mActivity.mPresenter.period = "week"
                        }
                        5 -> {
                            mActivity.mPresenter.calendarStartTime = th
                            mActivity.mPresenter.calendarEndTime = start
                            mActivity.mPresenter.period = "days_28"
                        }
                        // The 30-day preset is sent with period customize. setTime later tells it
                        // apart from a real custom range only by the label text.
                        6 -> {
                            mActivity.mPresenter.calendarStartTime = ti
                            mActivity.mPresenter.calendarEndTime = start
                            mActivity.mPresenter.period = "customize"
                        }
                    }
                    // The reload is requested only after dates and period are written. Calling it
                    // earlier would use the previous range.
                    mActivity.mPresenter.getObserveAggregationData()
                    }
                }
            // A translucent tint marks the chosen tile, and the other three tiles of this group go
            // transparent, so one tile in the group looks selected.
            R.id.fansCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // fansCountLayout draws the fansGrowth series. The fansCount series belongs to
                // fansTotalCountLayout.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"],1)
            }
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["postCount"],1)
            }
            R.id.interactionsCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["engagement"],1)
            }
            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["fansCount"],1)
            }
            // Second group: only its three tiles are reset, and the series goes to the
            // interactions chart.
            R.id.likeCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.detestCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["favouriteCount"],2)
            }
            R.id.detestCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.detestCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["dislikeCount"],2)
            }
            R.id.commentCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.detestCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["commentCount"],2)
            }
        }
    }

    /**
     * Maps the presenter's period back to a dialog type and label: day to 3, week to 4, days_28 to
     * 5. customize maps to 6 when the time view still shows the month preset label, else to -1
     * with the given text. A period outside these four leaves the dialog's type as it was, and
     * type then copies that value.
     */
    override fun setTime(time: String) {
        when(mActivity.mPresenter.period){
            "day" -> {
                timeDialog.type = 3
                v.findViewById<AppCompatTextView>(R.id.timeView).text = "昨天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }
            "week" -> {
                timeDialog.type = 4
                v.findViewById<AppCompatTextView>(R.id.timeView).text = "过去7天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }
            "days_28" -> {
                timeDialog.type = 5
                v.findViewById<AppCompatTextView>(R.id.timeView).text = "过去28天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }
            "customize" -> {
                // This check reads the label before it is replaced by time below; reversing the
                // order would compare against the new text.
                if(v.findViewById<AppCompatTextView>(R.id.timeView).text == mActivity.getString(R.string.fragment_index_data_change_month)) {
                    timeDialog.type = 6
                }else {
                    timeDialog.type = -1
                }
                v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                timeDialog.setDataTime(time)
            }
        }
        type = timeDialog.type
    }

    /**
     * Redraws one chart from a series: type 1 picks chartView, type 2 the interactions chart, and
     * any other type does nothing. Each point's x is its list index and its y is the value, with
     * the point's x text and rate attached as entry data. A null series skips drawing; null or
     * empty hides the chart, otherwise the chart is shown.
     */
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int) {
        when(type){
            1 -> {
                val lineChart = v.findViewById<LineChart>(R.id.chartView)
                chartData?.run {
                    // Any exception while clearing the old values is printed and ignored, so
                    // clear() below still runs.
                    if(lineChart.data!=null){
                            try {
                                (lineChart.data as LineData).clearValues()
                                lineChart.notifyDataSetChanged()
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                    // clear() drops the previous data, so an empty series leaves the chart blank
                    // before it is hidden below.
                    lineChart.clear()
                    if (this.isNotEmpty()) {
                        // min starts at 0, so the left-axis floor is the lowest value or zero,
                        // whichever is smaller. Values 5, -3, 8 give -3; values 5, 2, 8 give 0.
                        var min = 0f
                        val values = ArrayList<Entry>()
                        forEachIndexed{ index, chartDataInfo ->
                            min = min(chartDataInfo.y, min)
                            values.add(
                                Entry(
                                    index.toFloat(), chartDataInfo.y,
                                    ChartMarkViewData(0,chartDataInfo.x,chartDataInfo.rate))
                            )
                        }
                        // Every point shares one style: straight segments, a filled area under the
                        // line, and a dashed highlight line in the line colour.
                        val set = LineDataSet(values,"").apply {
                            mode = LineDataSet.Mode.LINEAR
                            fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                            color = Color.parseColor("#BCB1F4")
                            lineWidth = 2F
                            setDrawFilled(true)
                            // Circles mark the points only when the series has seven or fewer;
                            // longer series draw just the line.
                            setDrawCircles(if (this.entryCount > 7) false else true)
                            circleHoleColor = Color.parseColor("#BCB1F4")
                            circleRadius = 5F
                            circleHoleRadius = 4F
                            setCircleColor(Color.WHITE)
                            highLightColor = Color.parseColor("#BCB1F4")
                            enableDashedHighlightLine(6f,4f,0f)
                        }
                        // Point value labels are off, so numbers are not printed along the line
                        // itself.
                        lineChart.data = LineData(set).apply {
                            setValueTextSize(9f)
                            setDrawValues(false)
                        }


                        lineChart.xAxis.apply {
                            setDrawGridLines(false)
                            position = XAxis.XAxisPosition.BOTTOM
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            // At most four x labels: a series of 28 points gets 4, one of 3 gets
                            // 3. The axis spans index 0 to size-1 with step 1, so labels fall on
                            // whole points.
                            setLabelCount(if (this@run.size > 4) 4 else this@run.size, false)
                            granularity = 1f
                            axisMinimum = 0f
                            axisMaximum = (this@run.size - 1).toFloat()
                            setDrawLabels(true)
                            valueFormatter = object : ValueFormatter() {
                                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                    // Indexes outside the series give an empty label. Otherwise
                                    // the point's x text is cut at the first space and split on
                                    // "-", and the second and third pieces are shown, so text
                                    // shaped A-B-C D gives B-C. The x text must therefore have two
                                    // dashes before its first space.
                                    return if(value.toInt() >= this@run.size || value < 0F) {
                                        ""
                                    } else {
                                        val desc = this@run[value.toInt()].x.split(" ")[0]
                                        val text = desc.split("-")
                                        "${text[1]}-${text[2]}"
                                    }
                                }
                            }
                        }
                        // Grid lines are off but a zero line is drawn, which stands out when min
                        // is negative.
                        lineChart.axisLeft.apply {
                            setDrawGridLines(false)
                            setDrawZeroLine(true)
                            granularity = 1f
                            axisMinimum = min
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                    }

                    // Data and chart are both notified before invalidate, so the redraw uses the
                    // new set and axis limits.
                    lineChart.data?.notifyDataChanged()
                    lineChart.notifyDataSetChanged()
                    lineChart.invalidate()
                }
                // Visibility is decided outside run, so a null series also hides the chart.
                val isNotEmpty = chartData?.isNotEmpty()
                if (isNotEmpty != true) {
                    lineChart.visibility = View.GONE
                } else {
                    lineChart.visibility = View.VISIBLE
                }
            }
            // Same steps as type 1, applied to the interactions chart.
            2 -> {
                val lineChart = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
                chartData?.run {
                    if(lineChart.data!=null){
                        try {
                            (lineChart.data as LineData).clearValues()
                            lineChart.notifyDataSetChanged()
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    lineChart.clear()
                    if (this.isNotEmpty()) {
                        var min = 0f
                        val values = ArrayList<Entry>()
                        forEachIndexed{ index, chartDataInfo ->
                            min = min(chartDataInfo.y, min)
                            values.add(
                                Entry(
                                    index.toFloat(), chartDataInfo.y,
                                    ChartMarkViewData(0,chartDataInfo.x,chartDataInfo.rate))
                            )
                        }
                        val set = LineDataSet(values,"").apply {
                            mode = LineDataSet.Mode.LINEAR
                            fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                            color = Color.parseColor("#BCB1F4")
                            lineWidth = 2F
                            setDrawFilled(true)
                            setDrawCircles(if (this.entryCount > 7) false else true)
                            circleHoleColor = Color.parseColor("#BCB1F4")
                            circleRadius = 5F
                            circleHoleRadius = 4F
                            setCircleColor(Color.WHITE)
                            highLightColor = Color.parseColor("#BCB1F4")
                            enableDashedHighlightLine(6f,4f,0f)
                        }
                        lineChart.data = LineData(set).apply {
                            setValueTextSize(9f)
                            setDrawValues(false)
                        }


                        lineChart.xAxis.apply {
                            setDrawGridLines(false)
                            position = XAxis.XAxisPosition.BOTTOM
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            setLabelCount(if (this@run.size > 4) 4 else this@run.size, false)
                            granularity = 1f
                            axisMinimum = 0f
                            axisMaximum = (this@run.size - 1).toFloat()
                            setDrawLabels(true)
                            valueFormatter = object : ValueFormatter() {
                                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                    return if(value.toInt() >= this@run.size || value < 0F) {
                                        ""
                                    } else {
                                        val desc = this@run[value.toInt()].x.split(" ")[0]
                                        val text = desc.split("-")
                                        "${text[1]}-${text[2]}"
                                    }
                                }
                            }
                        }
                        lineChart.axisLeft.apply {
                            setDrawGridLines(false)
                            setDrawZeroLine(true)
                            granularity = 1f
                            axisMinimum = min
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                    }

                    lineChart.data?.notifyDataChanged()
                    lineChart.notifyDataSetChanged()
                    lineChart.invalidate()
                }
                val isNotEmpty = chartData?.isNotEmpty()
                if (isNotEmpty != true) {
                    lineChart.visibility = View.GONE
                } else {
                    lineChart.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Fills each tile's total and change rate from the item with the matching name. Names not
     * listed are ignored, and a tile with no item keeps its old text. A null or empty value shows
     * a dash; otherwise the string is parsed as an integer and formatted, so it must hold a whole
     * number.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        mChartEntity.data?.forEach {
            when(it.name) {
                "postCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text = if (it.value.isNullOrEmpty()) "-"
                else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    setPercentViewData(rate, v.findViewById(R.id.pushCountPercentView))
                }
                "engagement" -> {
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text = if (it.value.isNullOrEmpty()) "-"
                    else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    setPercentViewData(rate, v.findViewById(R.id.interactionsCountPercentView))
                }
                "fansGrowth" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text = if (it.value.isNullOrEmpty()) "-"
                    else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    setPercentViewData(rate, v.findViewById(R.id.fansCountPercentView))
                }
                "fansCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text = if (it.value.isNullOrEmpty()) "-"
                    else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    setPercentViewData(rate, v.findViewById(R.id.fansTotalPercentView))
                }
                "favouriteCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.likeCountView).text = if (it.value.isNullOrEmpty()) "-"
                    else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    setPercentViewData(rate, v.findViewById(R.id.likeCountPercentView))
                }
                "dislikeCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.detestCountView).text = if (it.value.isNullOrEmpty()) "-"
                else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    setPercentViewData(rate, v.findViewById(R.id.detestCountPercentView))
                }
                "commentCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.commentCountView).text = if (it.value.isNullOrEmpty()) "-"
                    else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    setPercentViewData(rate, v.findViewById(R.id.commentCountPercentView))
                }
            }
        }
    }

    /**
     * Rebuilds the series cache for a new load. It clears the cache first, so metrics missing from
     * this response read as null. Reaching fansCount or favouriteCount triggers a tap on the
     * fans-total or like tile, which selects that tile and draws its series at once. The other
     * series wait until their tile is tapped.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        aggregationChartDataMap.clear()
        chartData.data?.forEach {
            when(it.name) {
                "postCount" -> {
                    aggregationChartDataMap["postCount"] = it.chartData
                }
                "engagement" -> {
                    aggregationChartDataMap["engagement"] = it.chartData
                }
                "fansGrowth" -> {
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                }
                "fansCount" -> {
                    Log.e("chartdev","fansCount")
                    aggregationChartDataMap["fansCount"] = it.chartData
                    // callOnClick runs onClick synchronously, so the series stored just above is
                    // already in the map when it is drawn.
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()

                }
                "favouriteCount" -> {
                    aggregationChartDataMap["favouriteCount"] = it.chartData
                    v.findViewById<LinearLayoutCompat>(R.id.likeCountLayout).callOnClick()
                }
                "dislikeCount" -> {
                    aggregationChartDataMap["dislikeCount"] = it.chartData
                }
                "commentCount" -> {
                    aggregationChartDataMap["commentCount"] = it.chartData
                }
            }
        }
    }

    override fun setBarChartData(chartData: ChartEntity) {
    }

    override fun setGroupBarChartData(chartData: ChartEntity) {

    }

    override fun setHotPost(hostPostData: ArrayList<CommentToPostDetailModel>) {

    }

    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {

    }

    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {

    }

    /**
     * Shows a rate as unsigned text with an arrow. Null, empty or "-" hides the view but keeps its
     * space; zero forms show plain 0% with no arrow. Any other value containing "-" gets the down
     * arrow, the rest get the up arrow: "-12.5%" shows 12.5% with a down arrow, "8%" shows 8% with
     * an up arrow.
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        when{
            value == null || value.isEmpty() || value == "-" -> {
                view.visibility = View.INVISIBLE
            }
            else -> {
                // Every minus sign is removed, because the arrow shows the direction instead.
                view.text = value.replace("-","")
                view.visibility = View.VISIBLE
                view.compoundDrawablePadding = mActivity.dp2px(2f)
                view.setTextColor(Color.parseColor("#999999"))
                // Exact string checks for zero, signed or unsigned, with no decimals or one
                // decimal place.
                if(value == "0%" || value == "0.0%" || value == "-0%" || value == "-0.0%") {
                    // Clears any arrow left from an earlier rate shown in this view.
                    view.setCompoundDrawablesRelative(null, null, null, null)
                    view.text = "0%"
                    return
                }
                if(value.contains("-")) {
                    val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its intrinsic size first; without them the arrow would have zero size.
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth,drawable.intrinsicHeight)
                    view.setCompoundDrawables(drawable,null,null,null)
                }else {
                    val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth,drawable.intrinsicHeight)
                    view.setCompoundDrawables(drawable,null,null,null)
                }
            }
        }

    }

}
