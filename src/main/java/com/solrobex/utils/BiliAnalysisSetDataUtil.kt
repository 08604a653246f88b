/*
 * Binds one platform's analytics data to an already-inflated screen: headline counters with rate
 * badges, two line charts driven by selectable metric tiles, a most-played post block and a post
 * list, plus explanation and period dialogs. The companion init constructs it, configures both
 * charts and then registers the class as click handler for every tile, an order the data setters
 * rely on. setLineChartData stores each metric's series in aggregationChartDataMap and simulates a
 * tap on one default tile per group. onClick marks the tapped tile, looks its series up by key and
 * hands it to changeAggregationChart with selector 1 for the top chart or 2 for the interaction
 * chart. setPostList ends in setEmptyLayout, which shows or hides the interaction sections from
 * the account's enable flag and update time, and the period code chosen in timeDialog or passed
 * through setTime is kept in type.
 */
package com.solrobex.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * mActivity supplies the presenter's period and dates, the account data, the layout inflater and
 * strings; v is the root view, and every view is looked up in it by id on each access rather than
 * cached.
 */
class BiliAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) :
    BaseAnalysisSetDataUtil() {
    /**
     * Holds the pending five-second timer that clears a chart highlight. Both charts' selection
     * listeners share it, so selecting a point on either chart cancels the timer started by the
     * previous selection and only the latest one fires.
     */
    private var mDisposable: Disposable? = null
    /**
     * Written by the map form of setHotPost: true when none of the three play-count slots is
     * present, false when at least one card was added. It starts true before any data arrives.
     */
    private var hostPostDataIsEmpty = true
    /**
     * Maps a metric name to its series; refilled by setLineChartData and read by onClick. A name
     * that never arrived and a name whose series was null both read back as null, which
     * changeAggregationChart treats as "hide the chart".
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()
    /**
     * Parses mActivity.data.updated, which carries hour precision, in a fixed GMT+8 zone so the
     * resulting day does not follow the device's zone. parse throws ParseException on a string
     * that does not match the pattern.
     */
    @delegate:SuppressLint("SimpleDateFormat")
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH").apply {
            timeZone = TimeZone.getTimeZone("GMT+8")
        }
    }
    /**
     * Formats and parses the day-level strings shown to the user and the ones built by hand in
     * onClick and setEmptyLayout; those hand-built strings zero-pad month and day so their text
     * matches this pattern.
     */
    @delegate:SuppressLint("SimpleDateFormat")
    private val showDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy年MM月dd日").apply {
            timeZone = TimeZone.getTimeZone("GMT+8")
        }
    }
    /**
     * The callback receives the dialog, whose type is the period code: 3 is yesterday, 4 past 7 days, 5 past 28 days and -1
     * custom. setTime uses the same codes. The callback can refer to timeDialog inside its own
     * initializer only because it runs after the lazy value is set; invoking it during
     * construction would recurse into the initializer.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        ChartTimeDialog(mActivity) {
            when (it.type) {
                3 -> {
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = "昨天"
                    timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
                }

                4 -> {
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = "过去7天"
                    timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
                }

                5 -> {
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = "过去28天"
                    timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
                }

                -1 -> {
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = it.dataTime
                    timeDialog.setDataTime(it.dataTime)
                }
            }
            // Stores the picked code in the class-level type after the label and dialog text are
            // updated, the same end state setTime reaches when the period comes from the
            // presenter; a code outside the four branches is still stored but leaves the label
            // untouched.
            type = it.type
        }.apply {
            // The zone label and id are fixed to GMT+8, matching the zone used by both date
            // formats and by the calendar arithmetic in this class.
            setTimeZoneText("时区：(+08:00)北京时间")
            setTimeZoneId("GMT+8")
        }
    }
    /**
     * One dialog shared by three onClick branches. Each branch sets content and title visibility
     * before show, and the branches that show the title also set its text, so a title left over
     * from another branch is not visible. The callback passed in has an empty body, so the button
     * runs no extra code here.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(
            mActivity,
            "说明",
            0,
            ""
        ) {

        }.apply {
            // Only the right button is shown, labelled with the i_know string, so the dialog
            // offers a single acknowledgement action.
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(mActivity.getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            setTitleViewVisibility(View.VISIBLE)
            setTopLayoutVisibility(View.VISIBLE)
            // Reaches into the dialog's own layout for its content view and aligns that text to
            // the start edge; this depends on quotaTipTV existing in the dialog's layout.
            getDialog().findViewById<AppCompatTextView>(R.id.quotaTipTV)
                .gravity = Gravity.START
        }
    }

    /**
     * Configures the post list and both line charts; called once from init before any data
     * arrives. The RecyclerView needs its LayoutManager here because setPostList only assigns
     * adapters, and a RecyclerView without a LayoutManager lays out no items.
     */
    private fun initData() {
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)

        // Top chart, fed by the four account tiles through changeAggregationChart with selector 1.
        // Only horizontal zoom is enabled, and description and legend are off because a single
        // unnamed data set is drawn.
        val priceChart = v.findViewById<LineChart>(R.id.chartView)
        priceChart.setNoDataText("暂无数据")
        priceChart.setNoDataTextColor(Color.BLACK)
        priceChart.description.isEnabled = false
        priceChart.setScaleYEnabled(false)
        priceChart.setScaleXEnabled(true)
        priceChart.setDrawGridBackground(false)
        priceChart.legend.isEnabled = false
        // The marker needs chartView set so it can place itself inside this chart's bounds when a
        // point is highlighted.
        val mv =
            LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv.chartView = priceChart
        priceChart.marker = mv
        // Clearing highlights on both charts first means at most one chart shows a marker at a
        // time; the selected point is then highlighted again on this chart, because the clear
        // removed it as well.
        priceChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                priceChart.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                // The previous timer is disposed so a fresh selection gets a full five seconds.
                // The timer fires on an io thread, and observeOn moves the callback to the main
                // thread, where touching the chart view is allowed.
                mDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        priceChart.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }
        })
        val priceAxisRight = priceChart.axisRight
        priceAxisRight.isEnabled = false
        // Left-axis labels are truncated toward zero, so 12.7 shows as "12" and -0.5 as "0"; the
        // granularity of 1 set in changeAggregationChart keeps steps of at least one so truncation
        // does not produce repeated labels.
        priceChart.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = value.toInt().toString()
        }

        // Interaction chart, fed by the six interaction tiles with selector 2. It is set up the
        // same way as the top chart, so a setting changed on one has to be changed on the other to
        // keep the two alike.
        val postViewChart = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
        postViewChart.description.isEnabled = false
        postViewChart.setScaleYEnabled(false)
        postViewChart.setScaleXEnabled(true)
        postViewChart.setDrawGridBackground(false)
        postViewChart.legend.isEnabled = false
        postViewChart.setNoDataText("暂无数据")
        postViewChart.setNoDataTextColor(Color.BLACK)
        val mv2 =
            LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv2.chartView = postViewChart
        postViewChart.marker = mv2
        // Same listener logic as the top chart. Because mDisposable is shared, selecting a point
        // here cancels a pending unhighlight on the top chart; that chart's highlight is instead
        // removed by clearChartMarkerView.
        postViewChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                postViewChart.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        postViewChart.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }
        })
        val xLineAxisRight = postViewChart.axisRight
        xLineAxisRight.isEnabled = false
        postViewChart.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = value.toInt().toString()
        }

    }

    /**
     * Removes highlights from both charts. The charts are looked up by id on each call, so this
     * acts on whatever charts are in v at that moment.
     */
    private fun clearChartMarkerView() {
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
            .highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView)
            .highlightValue(null)
    }

    /**
     * Registers this object as click handler for every interactive view; onClick tells them apart
     * by id. This must run before setLineChartData, whose callOnClick calls reach onClick only
     * once these listeners exist. The first four tiles form the account group that drives the top
     * chart, the next six the interaction group that drives the lower chart.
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

        // view1 forwards to the period picker; the two attention views and the interactions title
        // and hint icon open the shared hint dialog.
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView)
            .setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataLayoutInteractionsHintView)
            .setOnClickListener(this)
    }

    /**
     * Each tile branch marks its own tile with the selection colour, resets the other tiles of the
     * same group to transparent and draws that tile's series. Tiles in the other group keep their
     * state, so each group keeps one selected tile on its own. The remaining branches open the
     * period picker or the hint dialog; an id not listed falls through with no effect.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Tile ids and map keys do not share names: fansCountLayout reads "fansGrowth",
            // fansTotalCountLayout reads "fansCount", pushCountLayout reads "postCount" and
            // interactionsCountLayout reads "engagement".
            R.id.fansCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }
            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)
            }
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }
            R.id.interactionsCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                // no chart until two days after the account's update date
                val calendar = Calendar.getInstance(timeZone)
                // Example: an update string at hour 14 on day 5 gives a calendar at 14:00 on day 5
                // in GMT+8. Adding one day twice lands on day 7, and Calendar carries over month
                // ends, so day 31 of a 31-day month becomes day 2 of the next month.
                calendar.time = dateFormat.parse(mActivity.data.updated)
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                // Builds the day string by hand in showDateFormat's pattern. Calendar.MONTH is
                // zero-based, so one is added, and month and day are zero-padded, so month 3
                // becomes "03". The hour is dropped here.
                val date =
                    calendar[Calendar.YEAR].toString() + "年" + if (calendar[Calendar.MONTH] + 1 >= 10) {
                        "${calendar[Calendar.MONTH] + 1}"
                    } else {
                        "0${calendar[Calendar.MONTH] + 1}"
                    } + "月" + if (calendar[Calendar.DAY_OF_MONTH] >= 10) {
                        "${calendar[Calendar.DAY_OF_MONTH]}"
                    } else {
                        "0${calendar[Calendar.DAY_OF_MONTH]}"
                    } + "日"

                // Parsing the day string gives 00:00 GMT+8 of that day. In the example above, the
                // engagement chart stays hidden until 00:00 on day 7 and shows from then on.
                if (showDateFormat.parse(date).time > System.currentTimeMillis()) {
                    // A null series skips the rebuild in changeAggregationChart and only hides the
                    // chart, so its previous data stays attached though not visible.
                    changeAggregationChart(null, 1)
                } else {
                    changeAggregationChart(aggregationChartDataMap["engagement"], 1)
                }

            }
            R.id.view1 -> {
                // Forwards the tap to whatever click listener timeView has. That listener is not
                // set in this class, and callOnClick does nothing if no listener is set.
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
            // Interaction tile keys: barrageCountLayout reads "danmaku", collectCountLayout reads
            // "saved" and coinCountLayout reads "coin"; the comment, share and favourite tiles use
            // keys matching their names.
            R.id.barrageCountLayout -> {
                Log.e("dev", "222222")
                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["danmaku"], 2)
            }
            R.id.commentCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["commentCount"], 2)
            }
            R.id.collectCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["saved"], 2)
            }
            R.id.coinCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["coin"], 2)
            }
            R.id.shareCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["shareCount"], 2)
            }
            R.id.favouriteCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["favouriteCount"], 2)
            }
            R.id.overviewAttentionView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // The format string takes three arguments: the period text, then the same platform
                // name string twice. Start and end from the presenter have their dashes replaced
                // by slashes. Equal dates give a single day, otherwise the text is "start - end",
                // and both forms end with the fixed GMT+8 label.
                hintDialog.setContentText(
                    if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime)
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_bilibili),
                            mActivity.mPresenter.calendarStartTime.replace("-", "/") + " (+08:00) 北京时间",
                            mActivity.getString(R.string.personal_center_bilibili),
                            mActivity.getString(R.string.personal_center_bilibili)
                        ) else String.format(
                        mActivity.getString(R.string.data_center_platform_overview_attention_bilibili),
                        mActivity.mPresenter.calendarStartTime.replace(
                            "-",
                            "/"
                        ) + " - " + mActivity.mPresenter.calendarEndTime.replace(
                            "-",
                            "/"
                        ) + " (+08:00) 北京时间",
                        mActivity.getString(R.string.personal_center_bilibili),
                        mActivity.getString(R.string.personal_center_bilibili)
                    )
                )
                hintDialog.show()
            }
            // The interactions title and its hint icon open the same explanation without a title
            // row. The current timeView text is inserted as the period, so the dialog reflects
            // whatever label the last period change wrote.
            R.id.dataLayoutInteractionsTitleView, R.id.dataLayoutInteractionsHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_bilibili_data_attention),
                        v.findViewById<AppCompatTextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }
            R.id.dataAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                // Same explanation as the branch above, but with a title row and a fixed title.
                hintDialog.setTitleText("互动数据指标说明")
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_bilibili_data_attention),
                        v.findViewById<AppCompatTextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }
        }
    }

    /**
     * Maps the presenter's period string to the dialog code, updates the label and the dialog
     * text, then copies the dialog's code into type. The time argument is used only for
     * "customize", where it is shown verbatim. For any other period string the dialog is not
     * changed, and type takes whatever code the dialog already holds.
     */
    override fun setTime(time: String) {
        when (mActivity.mPresenter.period) {
            "day" -> {
                timeDialog.setType(3)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = "昨天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }

            "week" -> {
                timeDialog.setType(4)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = "过去7天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }

            "days_28" -> {
                timeDialog.setType(5)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = "过去28天"
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }

            "customize" -> {
                timeDialog.setType(-1)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                timeDialog.setDataTime(time)
            }
        }
        type = timeDialog.getType()
    }

    /**
     * Current period code, using the codes listed on timeDialog. It starts at 4 and is written by
     * the timeDialog callback and by setTime. Inside changeAggregationChart a parameter with the
     * same name hides this field.
     */
    var type = 4
    /**
     * Same GMT+8 zone as the date formats, used for Calendar arithmetic on the update time. It is
     * initialised during construction, so it is ready before any click or data call even though it
     * is declared below onClick.
     */
    private val timeZone = TimeZone.getTimeZone("GMT+8")
    /**
     * Rebuilds one chart from a series. Here type is the chart selector: 1 for the top chart, 2
     * for the interaction chart; any other value does nothing. A null list leaves the chart's data
     * as it was and hides the chart. An empty list clears the chart and hides it. A non-empty list
     * replaces the data and shows the chart.
     */
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int) {
        when (type) {
            1 -> {
                val chart01 = v.findViewById<LineChart>(R.id.chartView)
                if (chartData != null) {
                    // Old values are cleared and the chart is notified before clear(). Any
                    // exception from the cast or the clearing is printed and ignored, so the
                    // rebuild still goes ahead.
                    if (chart01.data != null) {
                        try {
                            val data = chart01.data as LineData
                            data.clearValues()
                            chart01.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart01.clear()
                    if (chartData.isNotEmpty()) {
                        // minValue starts at 0, so the axis minimum is never above zero. For
                        // example, y values 3, -2 and 5 give -2, while all-positive values give 0
                        // and the axis starts at the baseline.
                        var minValue = 0f
                        val values = ArrayList<Entry>()
                        // Each point's x is its list index, not the series' own x value. The x
                        // text and the rate travel in ChartMarkViewData for the marker view, and
                        // the axis formatter maps the index back to the same text.
                        chartData.forEachIndexed { i, chartDataInfo ->
                            minValue = min(chartDataInfo.y, minValue)
                            values.add(
                                Entry(
                                    i.toFloat(), chartDataInfo.y, ChartMarkViewData(
                                        0,
                                        chartDataInfo.x, chartDataInfo.rate
                                    )
                                )
                            )
                        }
                        val set1: LineDataSet
                        set1 = LineDataSet(values, "")
                        set1.mode = LineDataSet.Mode.LINEAR
                        set1.fillDrawable =
                            mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        set1.color = Color.parseColor("#BCB1F4")
                        set1.lineWidth = 2f
                        set1.setDrawFilled(true)
                        // Circles are drawn only when there are 7 points or fewer: a 7-day series
                        // shows them, and a 28-day series draws the bare line.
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
                        val dataSets = ArrayList<ILineDataSet>()
                        dataSets.add(set1) // add the data sets
                        val data = LineData(dataSets)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        chart01.data = data
                        //X轴样式设置
                        val xAxis = chart01.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")
                        //标签数量
                        xAxis.setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                        // The label count set just above is min(size, 4), so 28 points ask for
                        // four labels and 3 points for three. Granularity 1, with the axis fixed
                        // from 0 to size - 1, keeps labels on whole indices. A single point gives
                        // a range of 0 to 0.
                        xAxis.granularity = 1f
                        xAxis.axisMinimum = 0f
                        xAxis.axisMaximum = (chartData.size - 1).toFloat()
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter = object : ValueFormatter() {
                            // value.toInt() truncates the axis value to an index. An index outside
                            // the list gets an empty label from getOrNull instead of throwing.
                            override fun getFormattedValue(value: Float): String =
                                chartData.getOrNull(value.toInt())?.x ?: ""
                        }

                        val yAxisLeft = chart01.axisLeft
                        yAxisLeft.setDrawGridLines(false)
                        yAxisLeft.setDrawZeroLine(true)
                        yAxisLeft.granularity = 1f
                        // Uses the smallest y found above, or 0 when no value is negative. The
                        // maximum is left to the library.
                        yAxisLeft.axisMinimum = minValue
                        //Y轴样式设置
                        yAxisLeft.axisLineColor = Color.parseColor("#DDDDDD")
                        yAxisLeft.textColor = Color.parseColor("#999999")
                        yAxisLeft.zeroLineColor = Color.parseColor("#DDDDDD")
                    }
                    // Runs after a rebuild and also after an empty list has cleared the chart. In
                    // the second case data is null, and the safe call skips the first notify.
                    chart01.data?.notifyDataChanged()
                    chart01.notifyDataSetChanged()
                    chart01.invalidate()
                }
                // Visibility is decided on every call, including a null list, so a missing series
                // hides the chart even though its previous data was kept.
                if (chartData?.isNotEmpty() != true) {
                    chart01.visibility = View.GONE
                } else {
                    chart01.visibility = View.VISIBLE
                }
            }
            2 -> {
                // Same pipeline as selector 1, applied to the interaction chart. The two branches
                // are identical, so a change to styling or axis logic has to be made in both.
                val chart02 = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
                if (chartData != null) {
                    if (chart02.data != null) {
                        try {
                            val data = chart02.data as LineData
                            data.clearValues()
                            chart02.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart02.clear()
                    if (chartData.isNotEmpty()) {
                        var minValue = 0f
                        val values = ArrayList<Entry>()
                        chartData.forEachIndexed { i, chartDataInfo ->
                            minValue = min(chartDataInfo.y, minValue)
                            values.add(
                                Entry(
                                    i.toFloat(), chartDataInfo.y, ChartMarkViewData(
                                        0,
                                        chartDataInfo.x, chartDataInfo.rate
                                    )
                                )
                            )
                        }
                        val set1: LineDataSet
                        set1 = LineDataSet(values, "")
                        set1.mode = LineDataSet.Mode.LINEAR
                        set1.fillDrawable =
                            mActivity.getDrawable(R.drawable.interactions_chart_fill)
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
                        val dataSets = ArrayList<ILineDataSet>()
                        dataSets.add(set1) // add the data sets
                        val data = LineData(dataSets)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        chart02.data = data
                        //X轴样式设置
                        val xAxis = chart02.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")
                        //标签数量
                        xAxis.setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                        xAxis.granularity = 1f
                        xAxis.axisMinimum = 0f
                        xAxis.axisMaximum = (chartData.size - 1).toFloat()
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String =
                                chartData.getOrNull(value.toInt())?.x ?: ""
                        }

                        val yAxisLeft = chart02.axisLeft
                        yAxisLeft.setDrawGridLines(false)
                        yAxisLeft.setDrawZeroLine(true)
                        yAxisLeft.granularity = 1f
                        yAxisLeft.axisMinimum = minValue
                        //Y轴样式设置
                        yAxisLeft.axisLineColor = Color.parseColor("#DDDDDD")
                        yAxisLeft.textColor = Color.parseColor("#999999")
                        yAxisLeft.zeroLineColor = Color.parseColor("#DDDDDD")
                    }
                    chart02.data?.notifyDataChanged()
                    chart02.notifyDataSetChanged()
                    chart02.invalidate()
                }
                if (chartData?.isNotEmpty() != true) {
                    chart02.visibility = View.GONE
                } else {
                    chart02.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Writes the headline number and the rate badge of every known metric in the entity. Unknown
     * names are skipped, and a null data list writes nothing. An empty or null value shows "-";
     * otherwise the text comes from formatterNumber.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {

        mChartEntity.data?.forEach {
            when (it.name) {
                "fansCount" -> {
                    // "fansCount" fills the total-followers view and "fansGrowth" the fans-count
                    // view, matching the key mapping in onClick.
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value
                        )
                    val percentStr = it.rate
                    setPercentViewData(
                        percentStr,
                        v.findViewById(R.id.fansTotalPercentView) as AppCompatTextView
                    )
                }
                "fansGrowth" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value
                        )
                    val percentStr = it.rate
                    setPercentViewData(
                        percentStr,
                        v.findViewById(R.id.fansCountPercentView) as AppCompatTextView
                    )
                }
                "postCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value
                        )
                    val percentStr = it.rate
                    setPercentViewData(
                        percentStr,
                        v.findViewById(R.id.pushCountPercentView) as AppCompatTextView
                    )
                }
                "engagement" -> {
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value
                        )
                    val percentStr = it.rate
                    setPercentViewData(
                        percentStr,
                        v.findViewById(R.id.interactionsCountPercentView) as AppCompatTextView
                    )
                }
                "commentCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.commentCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value
                        )
                    val percentStr = it.rate
                    setPercentViewData(
                        percentStr,
                        v.findViewById(R.id.commentCountPercentView) as AppCompatTextView
                    )
                }
                "saved" -> {
                    // "saved" goes to the collect views; "danmaku" further down goes to the
                    // barrage views.
                    v.findViewById<AppCompatTextView>(R.id.collectCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value
                        )
                    val percentStr = it.rate
                    setPercentViewData(
                        percentStr,
                        v.findViewById(R.id.collectCountPercentView) as AppCompatTextView
                    )
                }
                "shareCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.shareCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value
                        )
                    val percentStr = it.rate
                    setPercentViewData(
                        percentStr,
                        v.findViewById(R.id.shareCountPercentView) as AppCompatTextView
                    )
                }
                "coin" -> {
                    v.findViewById<AppCompatTextView>(R.id.coinCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value
                        )
                    val percentStr = it.rate
                    setPercentViewData(
                        percentStr,
                        v.findViewById(R.id.coinCountPercentView) as AppCompatTextView
                    )
                }
                "favouriteCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.favouriteCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value
                        )
                    val percentStr = it.rate
                    setPercentViewData(
                        percentStr,
                        v.findViewById(R.id.favouriteCountPercentView) as AppCompatTextView
                    )
                }
                "danmaku" -> {
                    v.findViewById<AppCompatTextView>(R.id.barrageCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value
                        )
                    val percentStr = it.rate
                    setPercentViewData(
                        percentStr,
                        v.findViewById(R.id.barrageCountPercentView) as AppCompatTextView
                    )
                }
            }
        }
    }

    /**
     * Replaces every stored series with those in the entity. Clearing first means a metric missing
     * from this response reads as null later, so its chart is hidden instead of showing the
     * previous period's data.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        aggregationChartDataMap.clear()
        chartData.data?.forEach {
            when (it.name) {
                "fansCount" -> {
                    aggregationChartDataMap["fansCount"] = it.chartData
                    // Selecting the total-followers tile here draws the top chart as soon as its
                    // series is stored. The click goes through onClick, so it needs the listener
                    // that init registers. If "fansCount" is absent, neither the tile highlight
                    // nor the top chart changes.
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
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
                "commentCount" -> {
                    aggregationChartDataMap["commentCount"] = it.chartData
                }
                "saved" -> {
                    aggregationChartDataMap["saved"] = it.chartData
                }
                "shareCount" -> {
                    aggregationChartDataMap["shareCount"] = it.chartData
                }
                "coin" -> {
                    aggregationChartDataMap["coin"] = it.chartData
                }
                "favouriteCount" -> {
                    aggregationChartDataMap["favouriteCount"] = it.chartData
                }
                "danmaku" -> {
                    aggregationChartDataMap["danmaku"] = it.chartData
                    // Likewise selects the barrage tile and draws the interaction chart as soon as
                    // "danmaku" is stored. Series stored after this entry in the same response are
                    // still in the map for later tile taps.
                    v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).callOnClick()
                }
            }
        }
    }

    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {
    }

    /**
     * Shows either the list or its empty view, and creates a fresh adapter over data on every
     * non-empty call. setEmptyLayout runs at the end in both cases, so this is where the
     * interaction sections are shown or hidden.
     */
    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {
        if (data.isEmpty()) {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.GONE
            v.findViewById<View>(R.id.postEmptyView).visibility = View.VISIBLE
        } else {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.VISIBLE
            v.findViewById<View>(R.id.postEmptyView).visibility = View.GONE
            val mAdapter = OauthPostListAdapter(
                data,
                mActivity
            )
            v.findViewById<RecyclerView>(R.id.postRecyclerView).adapter = mAdapter
        }

        // setEmptyLayout parses mActivity.data.updated, so this call throws ParseException if that
        // string does not match dateFormat.
        setEmptyLayout()
    }

    /**
     * Rebuilds the most-played block from up to three entries keyed "totalPlay", "totalPlay_1" and
     * "totalPlay_2", added in that order; other keys are ignored. Removing all children first
     * keeps repeated calls from stacking cards.
     */
    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {
        v.findViewById<LinearLayoutCompat>(R.id.playMostPostLayout).removeAllViews()
        if (hostPostData["totalPlay"] != null) {
            val layout = v.findViewById<LinearLayoutCompat>(R.id.playMostPostLayout)
            // Inflated without a parent, so the card's root layout parameters from the layout are
            // not applied; addView gives it the container's default parameters.
            val view = mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
            val data = hostPostData["totalPlay"]
            view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                data?.message ?: ""
            // The cover is the first attachment's url, or an empty string when there are no
            // attachments. The placeholder and error images set below stand in when the load
            // fails.
            val coverUrl = if (data?.storyAttachments.isNullOrEmpty()) {
                ""
            } else {
                data?.storyAttachments?.get(0)?.url ?: ""
            }
            // Video and reels show the cover with the play overlay and a video placeholder. Photo
            // and album show the cover only. Share hides all media and prefixes the message. Any
            // other type, including null, shows text only.
            when (data?.type) {
                "video", "reels" -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.VISIBLE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.VISIBLE
                    Glide.with(view)
                        .load(coverUrl)
                        .error(R.mipmap.icon_default_video)
                        .placeholder(R.mipmap.icon_default_video)
                        .into(view.findViewById<AppCompatImageView>(R.id.coverView))
                    // A video or reels post with no message gets a fixed caption, so the card is
                    // not left blank.
                    if (data?.message.isNullOrEmpty()) {
                        view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "视频贴文"
                    }
                }
                "photo", "album" -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                    Glide.with(view)
                        .load(coverUrl)
                        .error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(view.findViewById<AppCompatImageView>(R.id.coverView))
                    if (data?.message.isNullOrEmpty()) {
                        view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "图片贴文"
                    }
                }
                "share" -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                        "【转发贴文】" + (data?.message ?: "")
                }
                else -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                }
            }
            view.findViewById<AppCompatTextView>(R.id.postTimeView).text =
                data?.formatTime ?: ""
            // The play count falls back to "0" when the metric is missing.
            view.findViewById<AppCompatTextView>(R.id.statisticsView).text =
                "播放量："+(data?.metricData?.totalPlay ?: "0")
            layout.addView(view)
        }

        // Second slot, built the same way as the first card.
        if (hostPostData["totalPlay_1"] != null) {
            val layout = v.findViewById<LinearLayoutCompat>(R.id.playMostPostLayout)
            val view = mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
            // The second and third cards get a 15 dp top padding to separate them from the card
            // above; the first card has none.
            view.setPadding(0, dp2px(mActivity, 15f), 0, 0)
            val data = hostPostData["totalPlay_1"]
            view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                data?.message ?: ""

            val coverUrl = if (data?.storyAttachments.isNullOrEmpty()) {
                ""
            } else {
                data?.storyAttachments?.get(0)?.url ?: ""
            }
            when (data?.type) {
                "video", "reels" -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.VISIBLE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.VISIBLE
                    Glide.with(view)
                        .load(coverUrl)
                        .error(R.mipmap.icon_default_video)
                        .placeholder(R.mipmap.icon_default_video)
                        .into(view.findViewById<AppCompatImageView>(R.id.coverView))
                    if (data?.message.isNullOrEmpty()) {
                        view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "视频贴文"
                    }
                }
                "photo", "album" -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                    Glide.with(view)
                        .load(coverUrl)
                        .error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(view.findViewById<AppCompatImageView>(R.id.coverView))
                    if (data?.message.isNullOrEmpty()) {
                        view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "图片贴文"
                    }
                }
                "share" -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                        "【转发贴文】" + (data?.message ?: "")
                }
                else -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                }
            }
            view.findViewById<AppCompatTextView>(R.id.postTimeView).text =
                data?.formatTime ?: ""
            view.findViewById<AppCompatTextView>(R.id.statisticsView).text =
                "播放量："+(data?.metricData?.totalPlay ?: "0")
            layout.addView(view)
        }

        // Third slot, built the same way and padded like the second.
        if (hostPostData["totalPlay_2"] != null) {
            val layout = v.findViewById<LinearLayoutCompat>(R.id.playMostPostLayout)
            val view = mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
            view.setPadding(0, dp2px(mActivity, 15f), 0, 0)
            val data = hostPostData["totalPlay_2"]
            view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                data?.message ?: ""

            val coverUrl = if (data?.storyAttachments.isNullOrEmpty()) {
                ""
            } else {
                data?.storyAttachments?.get(0)?.url ?: ""
            }
            when (data?.type) {
                "video", "reels" -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.VISIBLE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.VISIBLE
                    Glide.with(view)
                        .load(coverUrl)
                        .error(R.mipmap.icon_default_video)
                        .placeholder(R.mipmap.icon_default_video)
                        .into(view.findViewById<AppCompatImageView>(R.id.coverView))
                    if (data?.message.isNullOrEmpty()) {
                        view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "视频贴文"
                    }
                }
                "photo", "album" -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                    Glide.with(view)
                        .load(coverUrl)
                        .error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(view.findViewById<AppCompatImageView>(R.id.coverView))
                    if (data?.message.isNullOrEmpty()) {
                        view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "图片贴文"
                    }
                }
                "share" -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    view.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                        "【转发贴文】" + (data?.message ?: "")
                }
                else -> {
                    view.findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                    view.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                    view.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                }
            }
            view.findViewById<AppCompatTextView>(R.id.postTimeView).text =
                data?.formatTime ?: ""
            view.findViewById<AppCompatTextView>(R.id.statisticsView).text =
                "播放量："+(data?.metricData?.totalPlay ?: "0")
            layout.addView(view)
        }

        // The block and its empty view are swapped only on whether the three keys are present. The
        // empty view shows only when all three are absent.
        if (hostPostData["totalPlay_2"] == null && hostPostData["totalPlay_1"] == null
            && hostPostData["totalPlay"] == null
        ) {
            v.findViewById<LinearLayoutCompat>(R.id.playMostPostLayout).visibility = View.GONE
            v.findViewById<View>(R.id.playMostPostEmptyView).visibility = View.VISIBLE
            hostPostDataIsEmpty = true
        } else {
            v.findViewById<LinearLayoutCompat>(R.id.playMostPostLayout).visibility = View.VISIBLE
            v.findViewById<View>(R.id.playMostPostEmptyView).visibility = View.GONE
            hostPostDataIsEmpty = false
        }
    }

    /**
     * Shows a rate string with a direction arrow. Null, empty or "-" hides the badge but keeps its
     * space, because INVISIBLE is used. Otherwise every '-' is removed from the shown text:
     * "-12.5%" appears as "12.5%" with the down arrow, "8%" appears with the up arrow, and the
     * four zero spellings appear as plain "0%" with no arrow.
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        if (value.isNullOrEmpty() || value == "-") {
            view.visibility = View.INVISIBLE
        } else {
            view.text = value.replace("-", "")
            view.visibility = View.VISIBLE
            view.compoundDrawablePadding = dp2px(mActivity, 2f)
            view.setTextColor(Color.parseColor("#999999"))
            when (value) {
                "0%", "0.0%", "-0%", "-0.0%" -> {
                    // Zero rates remove any arrow left from an earlier value, since the same view
                    // is updated on every refresh.
                    view.setCompoundDrawablesRelative(null, null, null, null)
                    view.text = "0%"
                }
                else -> {
                    if (value.contains("-")) {
                        val drawable = AppCompatResources.getDrawable(
                            mActivity,
                            R.mipmap.icon_statistics_arrow_down
                        )
                        // setCompoundDrawables draws using the drawable's own bounds, so without
                        // setBounds the arrow would have zero size. Here the bounds are set to the
                        // intrinsic size.
                        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight);
                        view.setCompoundDrawables(drawable, null, null, null)
                    } else {
                        val drawable = AppCompatResources.getDrawable(
                            mActivity,
                            R.mipmap.icon_statistics_arrow_up
                        )
                        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight);
                        view.setCompoundDrawables(drawable, null, null, null)
                    }
                }
            }
        }
    }

    /**
     * Shows or hides every interaction section based on mActivity.data.isBilibiliEnable. date1 is
     * the update day and date2 is two days later, built the same way as in onClick, so the
     * expected day in the message matches the moment the engagement chart starts to show.
     */
    private fun setEmptyLayout() {
        val calendar = Calendar.getInstance(timeZone)
        calendar.time = dateFormat.parse(mActivity.data.updated)
        val date1 = showDateFormat.format(calendar.time)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val date2 =
            calendar[Calendar.YEAR].toString() + "年" + if (calendar[Calendar.MONTH] + 1 >= 10) {
                "${calendar[Calendar.MONTH] + 1}"
            } else {
                "0${calendar[Calendar.MONTH] + 1}"
            } + "月" + if (calendar[Calendar.DAY_OF_MONTH] >= 10) {
                "${calendar[Calendar.DAY_OF_MONTH]}"
            } else {
                "0${calendar[Calendar.DAY_OF_MONTH]}"
            } + "日"

        // When the flag is off, the interaction tiles, their chart, the most-played and post-list
        // headers and the dividers are hidden. The empty layout then shows the update day, the
        // account nickname and the expected day.
        if (!mActivity.data.isBilibiliEnable) {
            v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).visibility = View.GONE
            v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).visibility = View.GONE
            v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout).visibility = View.GONE
            v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout).visibility = View.GONE
            v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).visibility = View.GONE
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).visibility = View.GONE
            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).visibility = View.GONE
            v.findViewById<View>(R.id.line01).visibility = View.GONE
            v.findViewById<FrameLayout>(R.id.layout01).visibility = View.GONE
            v.findViewById<FrameLayout>(R.id.layout02).visibility = View.GONE
            v.findViewById<AppCompatTextView>(R.id.playMostPostTitleView).visibility = View.GONE
            v.findViewById<AppCompatTextView>(R.id.postListHintView).visibility = View.GONE
            v.findViewById<AppCompatTextView>(R.id.postListTitleView).visibility = View.GONE
            v.findViewById<View>(R.id.line02).visibility = View.GONE
            v.findViewById<LinearLayoutCompat>(R.id.emptyLayout).visibility = View.VISIBLE
            v.findViewById<AppCompatTextView>(R.id.emptyTextView).text =
                "你于【${date1}】在云舟授权bilibili账号“${mActivity.data.nickname}”，" +
                        "预计【${date2}】00:00左右获取到视频相关数据"
        } else {
            // When the flag is on, all those sections are shown and the empty layout is hidden.
            // Both directions are set on each call, so a flag that changes between refreshes is
            // followed either way.
            v.findViewById<LinearLayoutCompat>(R.id.barrageCountLayout).visibility = View.VISIBLE
            v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).visibility = View.VISIBLE
            v.findViewById<LinearLayoutCompat>(R.id.collectCountLayout).visibility = View.VISIBLE
            v.findViewById<LinearLayoutCompat>(R.id.coinCountLayout).visibility = View.VISIBLE
            v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).visibility = View.VISIBLE
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).visibility = View.VISIBLE
            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).visibility = View.VISIBLE
            v.findViewById<View>(R.id.line01).visibility = View.VISIBLE
            v.findViewById<FrameLayout>(R.id.layout01).visibility = View.VISIBLE
            v.findViewById<FrameLayout>(R.id.layout02).visibility = View.VISIBLE
            v.findViewById<AppCompatTextView>(R.id.playMostPostTitleView).visibility = View.VISIBLE
            v.findViewById<AppCompatTextView>(R.id.postListHintView).visibility = View.VISIBLE
            v.findViewById<AppCompatTextView>(R.id.postListTitleView).visibility = View.VISIBLE
            v.findViewById<View>(R.id.line02).visibility = View.VISIBLE
            v.findViewById<LinearLayoutCompat>(R.id.emptyLayout).visibility = View.GONE
        }
    }

    override fun setBarChartData(chartData: ChartEntity) {
    }

    override fun setGroupBarChartData(chartData: ChartEntity) {
    }

    companion object {
        /**
         * Builds the instance, styles both charts and then registers the click listeners before
         * returning it. The data setters depend on this order: an instance made with the
         * constructor alone has unstyled charts and no listeners, so the simulated tile taps in
         * setLineChartData would do nothing.
         */
        fun init(
            mActivity: OauthChartActivity,
            v: View
        ): BiliAnalysisSetDataUtil {
            val instance = BiliAnalysisSetDataUtil(mActivity, v)
            instance.initData()
            instance.setOnClickListener()
            return instance
        }
    }

}
