/*
 * Fills one analytics screen for an account from chart entities passed in through the
 * BaseAnalysisSetDataUtil overrides. setAggregationData writes each metric's total and change
 * percentage into its tile. setLineChartData caches each metric's series in
 * aggregationChartDataMap and clicks the default tiles. onClick then redraws one of two
 * MPAndroidChart line charts from that cache. Build it with init, which hides unused sections,
 * moves the favourite tile into the barrage slot and styles both charts before registering this
 * object as the click listener. Dates come from the activity's update timestamp and are shown in a
 * fixed GMT+8 zone.
 */
package com.solrobex.utils

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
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
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Holds the activity, for presenter state, strings and drawables, and the root view v, in which
 * every widget is looked up by id on each use instead of being kept in a field.
 */
class ObserveBiliAnalysisSetDataUtil(
    val mActivity: OauthChartActivity,
    val v: View
) : BaseAnalysisSetDataUtil() {

    companion object {
        /**
         * Runs initData before setOnClickListener, so the charts are styled and the tile layout is
         * rearranged before any click can reach onClick.
         */
        fun init(mActivity: OauthChartActivity, v: View): ObserveBiliAnalysisSetDataUtil {
            return ObserveBiliAnalysisSetDataUtil(mActivity, v).apply {
                initData()
                setOnClickListener()
            }
        }

    }

    /**
     * One timer serves both charts. A new selection in either chart disposes the pending clear
     * before starting another, so at most one five-second clear is pending at a time.
     */
    private var mDisposable: Disposable? = null

    /**
     * Maps a metric name to its series, or to null if the server sent none. It is filled only by
     * setLineChartData, which empties it first. The click branches read it by the same names, and
     * a missing key yields null, which changeAggregationChart shows as a hidden chart.
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()

    /**
     * Parses the ISO-8601 update timestamp. The XXX pattern reads the zone offset written in the
     * string, so the parsed instant does not depend on the device's default zone.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    }
    /**
     * Lazy because the timeZone field is declared further down. An eager initializer would read it
     * before it is assigned. Formatting and parsing go through GMT+8, the zone used for the
     * Calendar arithmetic in onClick and setEmptyLayout.
     */
    private val showDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy年MM月dd日").apply { timeZone = this@ObserveBiliAnalysisSetDataUtil.timeZone }
    }

    /**
     * The callback copies this class's type field onto its argument. setTime keeps that field
     * equal to the dialog's own type, so both views of the period stay in step.
     */
    private val timeDialog by lazy {
        ChartTimeDialog(mActivity) {
            it.type = type
        }.also {
            it.setTimeZoneText("时区：(+08:00)北京时间")
            it.setTimeZoneId("GMT+8")
        }
    }

    private var hostPostDataIsEmpty = true

    /**
     * A single dialog shared by three onClick branches. Each branch sets the title visibility and
     * content again before show(), because an earlier branch may have changed them.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(mActivity, "说明", 0, "") {
        }.also {
            it.setLeftButtonVisibility(View.GONE)
            it.setRightButtonText(mActivity.getString(R.string.i_know))
            it.setRightButtonVisibility(View.VISIBLE)
            it.setTitleViewVisibility(View.VISIBLE)
            it.setTopLayoutVisibility(View.VISIBLE)
            it.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity =
                Gravity.START
        }
    }

    /**
     * Hides the sections this screen does not use. INVISIBLE keeps a tile's space in the
     * constraint layout, while GONE removes it. The constraint block then pins the favourite tile
     * to all four edges of the barrage tile so it takes that tile's slot.
     */
    private fun initData() {
        v.findViewById<AppCompatTextView>(R.id.playMostPostTitleView).visibility = View.GONE
        v.findViewById<View>(R.id.line01).visibility = View.GONE
        v.findViewById<FrameLayout>(R.id.layout01).visibility = View.GONE
        v.findViewById<FrameLayout>(R.id.layout02).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListTitleView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListHintView).visibility = View.GONE
        v.findViewById<View>(R.id.line02).visibility = View.GONE

        // These three tiles stay INVISIBLE rather than GONE, so the tiles constrained to them keep
        // their positions.
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).visibility = View.INVISIBLE
        v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).visibility = View.INVISIBLE
        v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).visibility = View.INVISIBLE

        v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout).visibility = View.INVISIBLE
        // Coin and share are removed entirely. Favourite is made visible so it can sit in the
        // barrage slot set up below.
        v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).visibility = View.VISIBLE

        // Clones the current constraints of aggregationDataLayout, so everything else keeps its
        // place. It then reconnects the favourite tile's top, bottom, start and end to the barrage
        // tile's matching edges. applyTo commits the change, and without it the connect calls
        // would have no effect.
        val barrageCountLayoutConstraintSet = ConstraintSet()
        barrageCountLayoutConstraintSet.clone(v.findViewById<ConstraintLayout>(R.id.aggregationDataLayout))
        barrageCountLayoutConstraintSet.connect(
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            ConstraintSet.TOP,
            v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).id,
            ConstraintSet.TOP
        )
        barrageCountLayoutConstraintSet.connect(
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            ConstraintSet.BOTTOM,
            v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).id,
            ConstraintSet.BOTTOM
        )
        barrageCountLayoutConstraintSet.connect(
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            ConstraintSet.START,
            v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).id,
            ConstraintSet.START
        )
        barrageCountLayoutConstraintSet.connect(
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            ConstraintSet.END,
            v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).id,
            ConstraintSet.END
        )
        barrageCountLayoutConstraintSet.applyTo(v.findViewById<ConstraintLayout>(R.id.aggregationDataLayout))

        // The post list gets a vertical layout manager even though its section titles were just
        // hidden.
        v.findViewById<RecyclerView>(R.id.postRecyclerView).apply {
            layoutManager = LinearLayoutManager(mActivity)
        }

        // The top chart shows the basic metrics, which changeAggregationChart draws when id is 1.
        // Only horizontal zoom is allowed, and the legend, description and right axis are off.
        val chart = v.findViewById<LineChart>(R.id.chartView)
        chart.setNoDataText("暂无数据")
        chart.setNoDataTextColor(Color.BLACK)
        chart.description.isEnabled = false
        chart.isScaleYEnabled = false
        chart.isScaleXEnabled = true
        chart.setDrawGridBackground(false)


        chart.legend.run {
            this.isEnabled = false
        }

        // The marker view is given the chart so it can position itself against that chart's
        // bounds.
        val chartMarkerView = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        chartMarkerView.chartView = chart
        // 设置自定义的MarkerView
        chart.setMarker(chartMarkerView)

        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Clears the highlight in both charts first, so only one marker shows across the
                // screen. It then re-highlights the tapped point, since the clear also removed it.
                clearChartMarkerView()
                chart.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                // Restarts the five-second countdown. The subscription is delivered on the main
                // thread because highlightValue changes views.
                mDisposable = Observable.timer(5L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Passing null removes the highlight and hides the marker when the
                        // countdown ends without a new selection.
                        chart.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }

        })

        chart.axisRight.isEnabled = false

        // Left-axis labels go through formatterNumber, the same formatter used for the tile
        // totals.
        chart.axisLeft.run {
            valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    return formatterNumber(value)
                }
            }
        }

        // The lower chart shows the engagement metrics, which changeAggregationChart draws when id
        // is 2. It is set up the same way as chartView so both charts look and behave alike.
        val dataLayoutInteractionsChartView =
            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)

        dataLayoutInteractionsChartView.description.isEnabled = false
        dataLayoutInteractionsChartView.isScaleYEnabled = false
        dataLayoutInteractionsChartView.isScaleXEnabled = true
        dataLayoutInteractionsChartView.setDrawGridBackground(false)


        dataLayoutInteractionsChartView.legend.run {
            this.isEnabled = false
        }

        dataLayoutInteractionsChartView.setNoDataText("暂无数据")
        dataLayoutInteractionsChartView.setNoDataTextColor(Color.BLACK)

        val dataLayoutInteractionsChartViewMarkerView =
            LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        dataLayoutInteractionsChartViewMarkerView.chartView = dataLayoutInteractionsChartView
        // 设置自定义的MarkerView
        dataLayoutInteractionsChartView.setMarker(dataLayoutInteractionsChartViewMarkerView)

        // Uses the same clear, highlight and timer steps as the top chart, and writes to the same
        // mDisposable.
        dataLayoutInteractionsChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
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

        dataLayoutInteractionsChartView.axisLeft.run {
            valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    return formatterNumber(value)
                }
            }
        }

    }

    /**
     * Removes highlights from both charts. Either chart's selection listener calls it, so a new
     * tap in one chart drops the marker in the other.
     */
    private fun clearChartMarkerView() {
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }

    /**
     * This object is the single click listener for all tiles and info icons. onClick tells them
     * apart by view id. Coin and share are registered even though initData hid them.
     */
    private fun setOnClickListener() {
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setOnClickListener(this)

        v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setOnClickListener(this)


        // view1 simply forwards to timeView (see onClick). The attention views open the shared
        // hint dialog.
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataLayoutInteractionsHintView)
            .setOnClickListener(this)
    }

    /**
     * There are two tile groups. The first four tiles drive the top chart (id 1) and the six lower
     * tiles drive the interactions chart (id 2). Selecting a tile gives it the highlight
     * background and resets the others in its group to 0, which is transparent.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Only the tiles in this tile's own group are reset, so the selection in the other
            // group is left alone.
            R.id.fansCountLayout -> {

                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(
                    0
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }

            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(
                    0
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }

            // The engagement series is shown only once two days have passed since the last update.
            // Until then the chart is given null and hidden.
            R.id.interactionsCountLayout -> {


                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))

                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)

                // The Calendar uses GMT+8, so the date fields read below are calendar days in that
                // zone.
                val nowTime = Calendar.getInstance(timeZone)
                // This throws if updated does not match dateFormat's pattern.
                nowTime.time = dateFormat.parse(mActivity.data.updated)
                nowTime.add(
                    Calendar.DATE,
                    2
                )   // number of days to add     //天
                // Builds the date two days later as year年MM月dd日, zero-padding month and day.
                // Calendar months start at 0, so index 2 becomes 1 + 2 = 3 and is written as 03,
                // and day 9 is written as 09.
                val nowTime2 =
                    nowTime[Calendar.YEAR]
                        .toString() + "年" + (if (1 + nowTime[Calendar.MONTH] < 10) "0" + (1 + nowTime[Calendar.MONTH]) else "" + (1 + nowTime[Calendar.MONTH])) + "月" + (if (nowTime[Calendar.DATE] < 10) "0" + nowTime[Calendar.DATE] else "" + nowTime[Calendar.DATE]) + "日"
                // showDateFormat uses the fixed +08:00 zone, so this midnight is taken in that
                // zone before it is compared with the current time.
                if (showDateFormat.parse(nowTime2).time > System.currentTimeMillis()) {
                    // Null makes changeAggregationChart skip drawing and hide the chart, the same
                    // as when no series was sent.
                    changeAggregationChart(null, 1)
                } else {
                    changeAggregationChart(aggregationChartDataMap["engagement"], 1)
                }
            }

            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(
                    0
                )
                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)
            }

            // From here on every tile passes id 2, so the lower chart is redrawn. The map key for
            // each tile is the metric name the server uses, such as danmaku for the barrage tile.
            R.id.barrageCountLayout -> {

                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))

                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["danmaku"], 2)
            }

            R.id.commentCountLayout -> {

                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["commentCount"], 2)
            }

            R.id.collectCountLayout -> {

                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["saved"], 2)
            }

            R.id.coinCountLayout -> {


                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))

                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["coin"], 2)
            }

            R.id.shareCountLayout -> {


                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))

                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["shareCount"], 2)
            }

            R.id.favouriteCountLayout -> {

                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))

                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["favouriteCount"], 2)
            }

            // Runs whatever click listener timeView has, so tapping this icon behaves like tapping
            // the time label.
            R.id.view1 -> {
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }

            // The format string takes three arguments: the period text and the same platform name
            // string twice.
            R.id.overviewAttentionView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))

                // If the start and end are the same day, a single date is shown. Otherwise the
                // range start - end is shown. In both cases dashes become slashes and the fixed
                // +08:00 label is appended.
                if (mActivity.mPresenter!!.calendarStartTime == mActivity.mPresenter!!.calendarEndTime) {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_bilibili),
                            mActivity.mPresenter!!.calendarStartTime.replace(
                                "-",
                                "/"
                            ) + " (+08:00) 北京时间",
                            mActivity.getString(R.string.personal_center_bilibili),
                            mActivity.getString(R.string.personal_center_bilibili)

                        )
                    )
                } else {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_bilibili),
                            (mActivity.mPresenter!!.calendarStartTime.replace(
                                "-",
                                "/"
                            ) + " - " + mActivity.mPresenter!!.calendarEndTime.replace(
                                "-",
                                "/"
                            )) + " (+08:00) 北京时间",
                            mActivity.getString(R.string.personal_center_bilibili),
                            mActivity.getString(R.string.personal_center_bilibili)

                        )
                    )
                }
                hintDialog.show()
            }

            R.id.dataAttentionLayout -> {

                // The shared dialog's title is shown again, since another branch may have hidden it.
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("互动数据指标说明")
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_bilibili_data_attention),
                        v.findViewById<TextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }

            // Shows the same text as the dataAttentionLayout branch, but with the title hidden.
            // Because the dialog is shared, the other branches turn the title back on.
            R.id.dataLayoutInteractionsTitleView, R.id.dataLayoutInteractionsHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_bilibili_data_attention),
                        v.findViewById<TextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }

            else -> {
            }
        }
    }


    /**
     * Defaults to 4, the type setTime gives the week period. setTime overwrites it, and the
     * dialog's callback reads it.
     */
    var type: Int = 4

    /**
     * Maps the presenter's period to the dialog type and the label in timeView. day gives 3, week
     * gives 4 and days_28 gives 5. Any other period leaves both unchanged, except that type is
     * copied from the dialog again.
     */
    override fun setTime(time: String) {
        when (mActivity.mPresenter!!.period) {
            "day" -> {
                timeDialog.type = 3
                v.findViewById<TextView>(R.id.timeView).text = "昨天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }

            "week" -> {
                timeDialog.type = 4
                v.findViewById<TextView>(R.id.timeView).text = "过去7天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }

            "days_28" -> {
                timeDialog.type = 5
                v.findViewById<TextView>(R.id.timeView).text = "过去28天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }

            "customize" -> {
                // This check must run before the label is overwritten with time below. It tells
                // the month choice (type 6) apart from any other custom range (type -1) by the
                // text the label showed before this call.
                if (v.findViewById<TextView>(R.id.timeView).text == mActivity.getString(R.string.fragment_index_data_change_month)) {
                    timeDialog.type = 6
                } else {
                    timeDialog.type = -1
                }
                v.findViewById<TextView>(R.id.timeView).text = time
                timeDialog.setDataTime(time)
            }
        }
        // Keeps the field equal to the dialog's type, including when the period matched no branch.
        type = timeDialog.type
    }

    /**
     * The fixed zone for all date arithmetic and display in this class. showDateFormat reads it
     * lazily.
     */
    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT+8")
    /**
     * Redraws one chart from a series: id 1 selects chartView and id 2 selects
     * dataLayoutInteractionsChartView, and any other id does nothing. A null series leaves the
     * chart as it was but hides it. An empty series clears the chart and hides it. A non-empty
     * series replaces the data and shows the chart.
     */
    private fun changeAggregationChart(data: ArrayList<ChartDataInfo>?, id: Int) {
        when (id) {
            1 -> {//基础数据
                val chart0: LineChart = v.findViewById(R.id.chartView)
                // The let block returns whether the series had entries. It is skipped for null, so
                // the result is true, false or null.
                val hasDataRes = data?.let {
                    // Clears the old values and tells the chart before clear() drops the data
                    // object. Any exception from this step is printed and the redraw continues.
                    if (chart0.data != null) {
                        try {
                            chart0.data.clearValues()
                            chart0.notifyDataSetChanged()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart0.clear()
                    if (it.isNotEmpty()) {
                        // Starts at 0 and tracks the lowest y. The y axis therefore starts at 0
                        // unless a value is negative: for y values 3, -2 and 5, the axis starts at
                        // -2.
                        var min = 0F
                        // Each point's x is its list index, and its y is the metric value. The
                        // ChartMarkViewData carries the raw x text and rate so the marker view can
                        // show them.
                        chart0.data = LineData(
                            LineDataSet(
                                it.mapIndexed { index, chartDataInfo ->
                                    min = min(chartDataInfo.y, min)
                                    return@mapIndexed Entry(
                                        index.toFloat(),
                                        chartDataInfo.y,
                                        ChartMarkViewData(0, chartDataInfo.x, chartDataInfo.rate)
                                    )
                                },
                                ""
                            ).apply {
                                this.mode = LineDataSet.Mode.LINEAR
                                this.fillDrawable =
                                    mActivity.getDrawable(R.drawable.interactions_chart_fill)
                                color = Color.parseColor("#BCB1F4")
                                lineWidth = 2f
                                setDrawFilled(true)
                                // Circles are drawn only when there are seven points or fewer.
                                // With eight or more, only the line is drawn.
                                if (this.entryCount > 7) {
                                    setDrawCircles(false)
                                } else {
                                    setDrawCircles(true)
                                }
                                setCircleHoleColor(Color.parseColor("#BCB1F4"))
                                circleRadius = 5f
                                circleHoleRadius = 4f
                                setCircleColor(Color.WHITE)
                                highLightColor = Color.parseColor("#BCB1F4")
                                enableDashedHighlightLine(6f, 4f, 0f)
                            }).apply {
                            valueTextSize = 9f
                            setDrawValues(false)
                        }

                        chart0.xAxis.apply {
                            setDrawGridLines(false)
                            position = XAxis.XAxisPosition.BOTTOM
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            // Shows at most four labels: a 10-point series gets 4 and a 3-point
                            // series gets 3.
                            setLabelCount(if (it.size > 4) 4 else it.size, false)
                            granularity = 1F
                            axisMinimum = 0F
                            // The axis runs from 0 to size - 1 so it covers exactly the entry
                            // indices. For 10 points that is 0 to 9.
                            axisMaximum = it.size.toFloat() - 1
                            setDrawLabels(true)//显示数据
                            valueFormatter = object : ValueFormatter() {
                                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                    // The value is truncated to an index, and indices outside 0
                                    // until size give an empty label. For example, 2.7 becomes
                                    // entry 2.
                                    val s = if (value.toInt() >= it.size || value < 0) {
                                        ""
                                    } else {
                                        val temp =
                                            it[value.toInt()].x.split(" ")[0].split(
                                                "-"
                                            )

                                        // Keeps the text before the first space and splits it on
                                        // dashes. Index 1 and index 2 of the parts are joined with
                                        // a dash. This assumes a dashed date at the start of x,
                                        // and fewer than three parts would throw.
                                        temp[1] + "-" + temp[2]
                                    }
                                    return s
                                }
                            }
                        }

                        chart0.axisLeft.apply {
                            setDrawGridLines(false)
                            setDrawZeroLine(true)
                            granularity = 1F
                            // Uses the lowest value found while building the entries.
                            axisMinimum = min
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                    }
                    // The data may still be null here when the series was empty, so the safe call
                    // skips it. The chart itself is still refreshed and redrawn.
                    chart0.data?.notifyDataChanged()
                    chart0.notifyDataSetChanged()
                    chart0.invalidate() // 更新图表

                    return@let it.isNotEmpty()
                }
                // Both null and false hide the chart. Only a series with at least one point shows
                // it.
                if (hasDataRes != true) {
                    chart0.visibility = View.GONE
                } else {
                    chart0.visibility = View.VISIBLE
                }
            }

            // Same steps as id 1, applied to the lower chart. Changes to styling or labels have to
            // be made in both branches to keep the charts alike.
            2 -> {//核心与互动数据
                val chart0: LineChart = v.findViewById(R.id.dataLayoutInteractionsChartView)
                // The returned flag follows the same true, false or null rule as the id 1 branch.
                val hasDataRes = data?.let {
                    if (chart0.data != null) {
                        try {
                            chart0.data.clearValues()
                            chart0.notifyDataSetChanged()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart0.clear()
                    if (it.isNotEmpty()) {
                        var min = 0F
                        chart0.data = LineData(
                            LineDataSet(
                                it.mapIndexed { index, chartDataInfo ->
                                    min = min(chartDataInfo.y, min)
                                    return@mapIndexed Entry(
                                        index.toFloat(),
                                        chartDataInfo.y,
                                        ChartMarkViewData(0, chartDataInfo.x, chartDataInfo.rate)
                                    )
                                },
                                ""
                            ).apply {
                                this.mode = LineDataSet.Mode.LINEAR
                                this.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                                color = Color.parseColor("#BCB1F4")
                                lineWidth = 2f
                                setDrawFilled(true)
                                if (this.entryCount > 7) {
                                    setDrawCircles(false)
                                } else {
                                    setDrawCircles(true)
                                }
                                setCircleHoleColor(Color.parseColor("#BCB1F4"))
                                circleRadius = 5f
                                circleHoleRadius = 4f
                                setCircleColor(Color.WHITE)
                                highLightColor = Color.parseColor("#BCB1F4")
                                enableDashedHighlightLine(6f, 4f, 0f)
                            }).apply {
                            valueTextSize = 9f
                            setDrawValues(false)
                        }

                        chart0.xAxis.apply {
                            setDrawGridLines(false)
                            position = XAxis.XAxisPosition.BOTTOM
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            setLabelCount(if (it.size > 4) 4 else it.size, false)
                            granularity = 1F
                            axisMinimum = 0F
                            // Matches the chart's x range to the entry indices, 0 to size - 1.
                            axisMaximum = it.size.toFloat() - 1
                            setDrawLabels(true)//显示数据
                            valueFormatter = object : ValueFormatter() {
                                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                    // Truncates to an index and returns an empty label outside the
                                    // list, then returns the two dash parts that follow the first,
                                    // as in the id 1 branch.
                                    return if (value.toInt() >= it.size || value < 0) {
                                        ""
                                    } else {
                                        val temp =
                                            it[value.toInt()].x.split(" ")[0].split(
                                                "-"
                                            )
                                        temp[1] + "-" + temp[2]
                                    }
                                }
                            }
                        }

                        chart0.axisLeft.apply {
                            setDrawGridLines(false)
                            setDrawZeroLine(true)
                            granularity = 1F
                            // Lowest y value, or 0 when none is negative.
                            axisMinimum = min
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                    }
                    chart0.data?.notifyDataChanged()
                    chart0.notifyDataSetChanged()
                    chart0.invalidate() // 更新图表

                    return@let it.isNotEmpty()
                }

                // Hides the chart for a null or empty series. setEmptyLayout may later hide it
                // again depending on the account state.
                if (hasDataRes != true) {
                    chart0.visibility = View.GONE
                } else {
                    chart0.visibility = View.VISIBLE
                }
            }

            else -> {

            }
        }

    }

    /**
     * Goes through the metric entries by name and writes each total, or "-" when the value is null
     * or empty, into its tile. It also sets the change percentage beside it. Unrecognised names
     * are ignored, and tiles with no matching entry keep their earlier text.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {

        mChartEntity.data?.forEach {
            when (it.name) {
                "postCount" -> {
                    // formatterNumber gets only a non-empty value, and every metric below follows
                    // the same pattern.
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value)
                    setPercentViewData(it.rate, v.findViewById(R.id.pushCountPercentView))
                }

                "fansGrowth" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value)
                    setPercentViewData(it.rate, v.findViewById(R.id.fansCountPercentView))
                }

                "engagement" -> {
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value)
                    setPercentViewData(it.rate, v.findViewById(R.id.interactionsCountPercentView))
                }

                "fansCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value)
                    setPercentViewData(it.rate, v.findViewById(R.id.fansTotalPercentView))
                }

                "danmaku" -> {
                    v.findViewById<AppCompatTextView>(R.id.barrageCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value)
                    setPercentViewData(it.rate, v.findViewById(R.id.barrageCountPercentView))

                }

                "commentCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.commentCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value)
                    setPercentViewData(it.rate, v.findViewById(R.id.commentCountPercentView))
                }

                "saved" -> {
                    v.findViewById<AppCompatTextView>(R.id.collectCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value)
                    setPercentViewData(it.rate, v.findViewById(R.id.collectCountPercentView))
                }

                "coin" -> {
                    v.findViewById<AppCompatTextView>(R.id.coinCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value)
                    setPercentViewData(it.rate, v.findViewById(R.id.coinCountPercentView))
                }

                "shareCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.shareCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value)
                    setPercentViewData(it.rate, v.findViewById(R.id.shareCountPercentView))
                }

                "favouriteCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.favouriteCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value)
                    setPercentViewData(it.rate, v.findViewById(R.id.favouriteCountPercentView))
                }
            }
        }
    }

    /**
     * Rebuilds the metric-to-series cache from the response. When fansCount or favouriteCount
     * arrives, its tile is clicked at once. That selects the tile in each group and draws its
     * chart from the series just stored.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        // Emptied first so metrics missing from this response resolve to null, and their charts
        // hide, instead of showing data from an earlier period.
        aggregationChartDataMap.clear()

        chartData.data?.forEach {
            when (it.name) {
                "postCount" -> {
                    aggregationChartDataMap["postCount"] = it.chartData
                }

                "fansGrowth" -> {
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                }

                "engagement" -> {
                    aggregationChartDataMap["engagement"] = it.chartData
                }

                "fansCount" -> {
                    aggregationChartDataMap["fansCount"] = it.chartData
                    // The key is stored before the click, so the top chart is drawn from this
                    // response's fansCount series.
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                }

                "danmaku" -> {
                    aggregationChartDataMap["danmaku"] = it.chartData

                }

                "commentCount" -> {
                    aggregationChartDataMap["commentCount"] = it.chartData
                }

                "saved" -> {
                    aggregationChartDataMap["saved"] = it.chartData
                }

                "coin" -> {
                    aggregationChartDataMap["coin"] = it.chartData
                }

                "shareCount" -> {
                    aggregationChartDataMap["shareCount"] = it.chartData
                }

                "favouriteCount" -> {
                    aggregationChartDataMap["favouriteCount"] = it.chartData
                    // Selects the favourite tile in the lower group the same way and draws its
                    // series into the interactions chart.
                    v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).callOnClick()

                }
            }
        }
        // Must run after the loop. The default clicks can make the interactions chart visible, and
        // this call hides it again when the account is not enabled.
        setEmptyLayout()
    }

    override fun setBarChartData(chartData: ChartEntity) {

    }

    override fun setGroupBarChartData(chartData: ChartEntity) {

    }

    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {
    }

    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {

    }

    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {

    }

    /**
     * Shows a change percentage without its sign, and uses an icon at the start for the direction.
     * Null, empty or "-" hides the view but keeps its space.
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        if (value.isNullOrEmpty() || value == "-") {
            view.visibility = View.INVISIBLE
        } else {
            // Removes every dash, so "-12.5%" is shown as 12.5% and the down arrow set below shows
            // the sign.
            view.text = value.replace("-", "")
            view.visibility = View.VISIBLE
            view.compoundDrawablePadding = dp2px(mActivity, 2f)
            view.setTextColor(Color.parseColor("#999999"))
            // Any form of zero, signed or not, is shown as plain 0% with no arrow.
            if (value == "0%" || value == "0.0%" || value == "-0%" || value == "-0.0%") {
                view.setCompoundDrawablesRelative(null, null, null, null)
                view.text = "0%"
            } else if (value.contains("-")) {
                // A negative value gets the down arrow. setCompoundDrawables needs explicit
                // bounds, so the drawable's intrinsic size is set first.
                val drawable = AppCompatResources.getDrawable(
                    mActivity,
                    R.mipmap.icon_statistics_arrow_down
                )
                if (drawable != null) {
                    drawable.setBounds(
                        0,
                        0,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                }
                view.setCompoundDrawables(drawable, null, null, null) //设置左图标

            } else {
                // Any other value, such as 8%, gets the up arrow, sized to its intrinsic bounds.
                val drawable = AppCompatResources.getDrawable(
                    mActivity,
                    R.mipmap.icon_statistics_arrow_up
                )
                if (drawable != null) {
                    drawable.setBounds(
                        0,
                        0,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                }
                view.setCompoundDrawables(drawable, null, null, null) //设置左图标
            }
        }
    }

    /**
     * Shows a waiting message in place of the interactions chart and favourite tile when the
     * activity's account flag is off, and restores them when it is on. The message gives the
     * update date and the expected data date two days later.
     */
    private fun setEmptyLayout() {
        val nowTime = Calendar.getInstance(timeZone)
        // Parses the update instant. startTime is taken before the two-day step so the message can
        // show both dates.
        nowTime.time = dateFormat.parse(mActivity.data.updated)
        val startTime = showDateFormat.format(nowTime.time)
        nowTime.add(
            Calendar.DATE,
            2
        )   // number of days to add     //天
        // Builds the same two-days-later date string as the engagement tile branch in onClick,
        // with zero-padded month and day.
        val nowTime2 =
            nowTime[Calendar.YEAR]
                .toString() + "年" + (if (1 + nowTime[Calendar.MONTH] < 10) "0" + (1 + nowTime[Calendar.MONTH]) else "" + (1 + nowTime[Calendar.MONTH])) + "月" + (if (nowTime[Calendar.DATE] < 10) "0" + nowTime[Calendar.DATE] else "" + nowTime[Calendar.DATE]) + "日"
        // The empty message fills in the two dates and the account's nickname.
        if (!mActivity.data.isBilibiliEnable) {
            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).visibility = View.GONE
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                .visibility = View.GONE
            v.findViewById<LinearLayoutCompat>(R.id.emptyLayout).visibility = View.VISIBLE
            v.findViewById<AppCompatTextView>(R.id.emptyTextView).text =
                "你于【"+startTime+"】在楼兰授权bilibili账号“" + mActivity.data.nickname + "”，预计【"+nowTime2+"】00:00左右获取到视频相关数据"
        } else {
            // Restores the tile and chart that the disabled branch hides, and removes the empty
            // message.
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).visibility = View.VISIBLE
            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).visibility = View.VISIBLE
            v.findViewById<LinearLayoutCompat>(R.id.emptyLayout).visibility = View.GONE
        }
    }


}
