package com.solrobex.utils

import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.chart.ChartTimeDialog
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import io.reactivex.rxjava3.disposables.Disposable
import java.util.TimeZone
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import android.content.Context
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.util.dp2px
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.solrobex.widget.BarChartCustomMarkerView
import com.solrobex.widget.CombinedMarkerView
import com.solrobex.widget.LineChartMarkerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import android.content.res.ColorStateList
import java.util.Calendar
import android.util.Log
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.solrobex.api.ChartMarkViewData
import kotlin.math.min
import android.annotation.SuppressLint
import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.solrobex.api.CombinedChartMarkViewData
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.solrobex.api.CommentToPostDetailModel
import com.solrobex.chart.adapter.OauthPostListDouYinAdapter

/**
 * The class-level suppression covers every setText with built strings in this class, such as the
 * percent labels, the period label and the custom range text.
 */
@SuppressLint("SetTextI18n")
class WeiBoAnalysisSetDataUtil(
    mActivity: OauthChartActivity,
    val v: View,
):BaseAnalysisSetDataUtil() {

    /**
     * Single pending auto-clear timer shared by every chart's selection listener. Each new
     * selection disposes the old timer before starting its own, so at most one five-second clear
     * is pending at a time, and a tap on one chart cancels the countdown started on another.
     */
    private var mDisposable: Disposable? = null
    /**
     * Assigned at the start of initData and used by each tab title's click handler to move the
     * indicator; reading it before initData runs throws, and init runs initData right after
     * construction.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper
    /**
     * Holds every series for both charts. Each series is looked up by name, so a series with an
     * unexpected name is ignored.
     */
    // 数据互动标线图表的统计数据
    private var mTempLineChartData: ChartEntity? = null

    /**
     * Typed as the activity so the code can read and write its presenter's period and calendar
     * range, and use it as the Context for dialogs, drawables, strings and dp conversion.
     */
    val mActivity: OauthChartActivity = mActivity

    /**
     * Tab titles for the indicator; positions 0, 1 and 2 map in the tab click handler to
     * fansLayout, dataLayout and effectLayout, so reordering this list means reordering those
     * branches too.
     */
    private val titleList: ArrayList<String> = arrayListOf("粉丝", "内容", "影响力")
    /**
     * Series cached by setLineChartData under seven names: postCount, fansInc, fansCount,
     * fansGrowth, fansDec, fansUnfollow and engagement, read by the tile clicks in onClick. It is
     * cleared for each new data set; a name that never arrives reads as null, which leaves the
     * main chart untouched and hides the fans detail chart.
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()

    /**
     * Created on first use and then reused; its callback passes the picked time text back through
     * setTime, so the label and the dialog type stay in step with the presenter's period.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        val dialog = ChartTimeDialog(this.mActivity as AppCompatActivity) { time ->
            setTime(time.dataTime)
        }
        // The label and the zone id are both fixed to GMT+8, the same zone the timeZone field uses
        // for the preset date arithmetic in onClick.
        dialog.setTimeZoneText("时区：(+08:00)北京时间")
        dialog.setTimeZoneId("GMT+8")
        dialog
    }

    /**
     * Starts at 4, the same value the "week" branch sets.
     */
    // 时间选择弹窗返回的时间类型
    internal var type: Int = 4
    /**
     * Zone for the yesterday, 7, 28 and 30 day calculations in the time dialog callback; kept
     * equal to the zone id given to timeDialog so both sides compute dates in GMT+8.
     */
    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT+8")

    /**
     * One hint dialog, built lazily and shared by every help branch in onClick. Each branch
     * overwrites title text and content before show(); title visibility is set only by some
     * branches, so a branch that skips it inherits whatever the previous help tap left.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        val dialog = PlatformQuotaTipDialog(this.mActivity as AppCompatActivity, "说明", 0, "") {}
        dialog.setLeftButtonVisibility(View.GONE)
        dialog.setRightButtonText(this.mActivity.getString(R.string.i_know))
        dialog.setRightButtonVisibility(View.VISIBLE)
        dialog.setTitleViewVisibility(View.VISIBLE)
        dialog.setTopLayoutVisibility(View.VISIBLE)
        // Aligns the content text view, found inside the dialog's own layout, to the start edge
        // instead of the layout's own gravity.
        dialog.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        dialog
    }

    /**
     * Legend flags: true means the series is drawn. onClick flips one per legend tap and recolors
     * its legend, and the rebuild method of the owning chart reads all flags of that chart.
     * Influence, liveness, propagation and coverage gate changeEffectChart.
     */
    private var influenceLegendLayoutIsCheck: Boolean = true
    private var livenessLegendLayoutIsCheck: Boolean = true
    private var propagationLegendLayoutIsCheck: Boolean = true
    private var coverageLegendLayoutIsCheck: Boolean = true
    // 图例是否选
    private var videoPlayPersonLegendLayoutIsCheck: Boolean = true
    /**
     * This flag and videoPlayPersonLegendLayoutIsCheck gate the playCount line and the
     * playCountCnt bars in changeVideoPlayChartView.
     */
    private var videoPlayLegendIsCheck: Boolean = true
    /**短链点击开关
     * default true
     */
    private var linkClickLegendLayoutIsCheck: Boolean = true
    /**图片点击开关
     * default true
     */
    private var picClickLegendLayoutIsCheck: Boolean = true
    /**点击数开关
     * default true
     */
    private var clickLegendLayoutIsCheck: Boolean = true
    /**
     * This flag and the next gate the postImpression line and the postImpressionUnique bars in
     * changePostImpressionChart.
     */
    private var readCountLegendLayoutIsCheck: Boolean = true
    private var readPersonCountLegendLayoutIsCheck: Boolean = true
    /**
     * Comment, engagement, share and praise flags gate the commentCount, engagement line,
     * shareCount and favouriteCount series in changeDataInteractionsChart.
     */
    private var commentLegendLayoutIsCheck: Boolean = true
    private var engagementLegendLayoutIsCheck: Boolean = true
    private var shareLegendLayoutIsCheck: Boolean = true
    private var praiseLegendLayoutIsCheck: Boolean = true


    companion object {
        /**
         * Builds the helper and makes it usable: initData styles the charts, sets up the tabs and
         * assigns mFragmentContainerHelper, then setOnClickListener routes the tiles, help views
         * and legends to onClick.
         */
        fun init(
            mActivity: OauthChartActivity,
            v: View
        ): WeiBoAnalysisSetDataUtil {
            // The constructor does no view work; everything visible happens in the two calls that
            // follow.
            val mSetDataUtil = WeiBoAnalysisSetDataUtil(mActivity, v)
            mSetDataUtil.initData()
            mSetDataUtil.setOnClickListener()
            return mSetDataUtil
        }
    }

    /**
     * Syncs the time label and the dialog's type with the presenter's period. day, week and
     * days_28 map to types 3, 4 and 5 with their fixed labels; customize gives type 6 only while
     * the label still reads the month preset, else -1, and then shows the passed text. Any other
     * period, such as days_30, changes neither label nor dialog, and type just copies the dialog's
     * existing type.
     */
    override fun setTime(time: String){
        // Period strings are shared with the time dialog callback in onClick, which writes them;
        // this method only reads them.
        if (mActivity.mPresenter.period == "day"){
            timeDialog.type = 3
            v.findViewById<AppCompatTextView>(R.id.timeView).text =
                mActivity.getString(R.string.fragment_index_data_change_yesterday)
            timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
        }
        else if (mActivity.mPresenter.period == "week"){
            timeDialog.type = 4
            v.findViewById<AppCompatTextView>(R.id.timeView).text =
                mActivity.getString(R.string.fragment_index_data_change_sevenDay)
            timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
        }
        else if (mActivity.mPresenter.period == "days_28"){
            timeDialog.type = 5
            v.findViewById<AppCompatTextView>(R.id.timeView).text =
                mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
            timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
        }
        else if (mActivity.mPresenter.period == "customize"){
            // The label is compared before it is overwritten two steps below; swapping the order
            // would make this check see the new text and yield -1 every time.
            if (v.findViewById<AppCompatTextView>(R.id.timeView).text ==
                mActivity.getString(R.string.fragment_index_data_change_month)){
                timeDialog.type = 6
            }
            else{
                timeDialog.type = -1
            }
            // The custom label shows the raw text passed in, which for the dialog callback is the
            // dialog's dataTime.
            v.findViewById<AppCompatTextView>(R.id.timeView).text = time
            timeDialog.setDataTime(time)

        }
        // Copies whatever type the dialog now holds, so when no branch matched, type mirrors a
        // value left by an earlier call.
        type = timeDialog.type
    }


    /**
     * Sets up the three-tab indicator and styles all nine charts: each gets a no-data text, no
     * description, no legend, no right axis, horizontal-only zoom and a marker view. Every
     * selection listener clears all highlights, highlights the tapped value and restarts the
     * shared five-second timer that removes it. Left-axis labels on every chart except
     * clickChartView are truncated to whole numbers.
     */
    private fun initData() {
        // The helper is attached to the indicator and page 0 is preselected before the navigator
        // exists, so the first tab starts active.
        mFragmentContainerHelper = FragmentContainerHelper(v.findViewById(R.id.magicIndicator))
        mFragmentContainerHelper.handlePageSelected(0)
        val magicIndicator = v.findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(mActivity)
        // Count comes from titleList; getTitleView is called once per index, and each title's
        // click lambda captures its own index.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titleList[index]
                simplePagerTitleView.normalColor = Color.parseColor("#BBBBBB")
                simplePagerTitleView.selectedColor = Color.BLACK
                simplePagerTitleView.textSize = 17f
                // 20 dp horizontal and 5 dp vertical padding, converted to pixels for the current
                // device, sets the spacing of each tab title.
                simplePagerTitleView.setPadding(
                    dp2px(mActivity, 20f),
                    dp2px(mActivity, 5f),
                    dp2px(mActivity, 20f),
                    dp2px(mActivity, 5f)
                )
                // A tab tap moves the indicator and then shows exactly one of the three layouts,
                // hiding the other two: index 0 fansLayout, 1 dataLayout, 2 effectLayout. No pager
                // is involved; visibility switching is the whole page change.
                simplePagerTitleView.setOnClickListener {
                    mFragmentContainerHelper.handlePageSelected(index)
                    when (index) {
                        0 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.fansLayout).visibility =
                                View.VISIBLE
                        }
                        1 -> {
                            v.findViewById<ConstraintLayout>(R.id.fansLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility =
                                View.VISIBLE
                        }
                        2 -> {
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility =
                                View.VISIBLE
                            v.findViewById<ConstraintLayout>(R.id.fansLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility =
                                View.GONE
                        }
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // Wrap-content mode makes the underline follow each title's content width rather
                // than the whole tab width.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(Color.parseColor("#7D7AF7"))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // The hot post list only gets a vertical layout manager here; its adapter is set by
        // setHotPost when data arrives.
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)

        // Main tile chart, refilled by changeAggregationChart type 1 whenever one of the four
        // overview tiles is tapped.
        val chartView = v.findViewById<LineChart>(R.id.chartView)
        chartView.setNoDataText("暂无数据")
        chartView.setNoDataTextColor(Color.BLACK)
        chartView.description.isEnabled = false
        // Zoom is horizontal only, so the y range stays as the data builders set it, including any
        // negative floor.
        chartView.isScaleYEnabled = false
        chartView.isScaleXEnabled = true
        chartView.setDrawGridBackground(false)
        chartView.legend.isEnabled = false

        val mv = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv.chartView = chartView // For bounds control
        chartView.marker = mv // Set the marker to the chart

        // Selection flow, repeated for each chart below: clearChartMarkerView first drops every
        // chart's highlight, this one included, so only one marker is on screen; then the tapped
        // value is highlighted again. Clearing after highlighting would remove the new marker at
        // once.
        chartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                chartView.highlightValue(h)
                // Cancels the timer of the previous selection on any chart; without it, an older
                // countdown for this same chart could clear the new highlight before its own five
                // seconds pass.
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
                mDisposable = null
                // Fires once after five seconds; the result is observed on the Android main thread
                // because highlightValue redraws the view.
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        chartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {}
        })

        // The right axis is turned off on every chart, so all values read against the left axis
        // only.
        val fanRightAxis = chartView.axisRight
        fanRightAxis.isEnabled = false

        val fanLeftAxis = chartView.axisLeft
        // toInt truncates toward zero rather than rounding: 12.7 is labelled "12" and -3.9 is
        // labelled "-3".
        fanLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Effect chart: liveness, propagation and coverage as stacked bars plus the influence
        // line, filled by setLineChartData and rebuilt by changeEffectChart.
        val effectChartView = v.findViewById<CombinedChart>(R.id.effectChartView)
        effectChartView.description.isEnabled = false
        effectChartView.isScaleYEnabled = false
        effectChartView.isScaleXEnabled = true
        effectChartView.setNoDataText("暂无数据")
        effectChartView.setNoDataTextColor(Color.BLACK)

        val effectMv = CombinedMarkerView(mActivity, R.layout.combined_marker_view)
        effectMv.chartView = effectChartView
        effectChartView.marker = effectMv

        // Same selection flow as the main chart; because the disposable is shared, a tap here also
        // cancels a countdown started on any other chart.
        effectChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                effectChartView.highlightValue(h)
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        effectChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {}
        })

        val effectXAxis = effectChartView.xAxis
        // Granularity 1 keeps x labels on whole steps, matching the integer x positions the
        // builders use as indices into each series.
        effectXAxis.position = XAxis.XAxisPosition.BOTTOM
        effectXAxis.setDrawGridLines(false)
        effectXAxis.axisLineColor = Color.parseColor("#DDDDDD")
        effectXAxis.textColor = Color.parseColor("#999999")
        effectXAxis.granularity = 1f
        effectChartView.legend.isEnabled = false

        val effectRightAxis = effectChartView.axisRight
        effectRightAxis.isEnabled = false

        val effectLeftAxis = effectChartView.axisLeft
        effectLeftAxis.setDrawGridLines(false)
        // The zero line is drawn because the builders can lower axisMinimum below 0 when a series
        // holds negative values.
        effectLeftAxis.setDrawZeroLine(true)
        effectLeftAxis.granularity = 1f
        effectLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
        effectLeftAxis.textColor = Color.parseColor("#999999")
        effectLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
        // Same whole-number truncation as the main chart's left axis.
        effectLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Read chart: postImpression line over postImpressionUnique bars, filled by
        // setLineChartData and rebuilt by changePostImpressionChart.
        val readChartView = v.findViewById<CombinedChart>(R.id.readChartView)
        readChartView.description.isEnabled = false
        readChartView.isScaleYEnabled = false
        readChartView.isScaleXEnabled = true
        readChartView.setNoDataText("暂无数据")
        readChartView.setNoDataTextColor(Color.BLACK)

        val readMv = CombinedMarkerView(mActivity, R.layout.combined_marker_view)
        readMv.chartView = readChartView
        readChartView.marker = readMv

        // The listener clears all nine charts before highlighting here, so switching from another
        // chart never leaves two markers.
        readChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                readChartView.highlightValue(h)
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        readChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {}
        })

        val readXAxis = readChartView.xAxis
        readXAxis.position = XAxis.XAxisPosition.BOTTOM
        readXAxis.setDrawGridLines(false)
        readXAxis.axisLineColor = Color.parseColor("#DDDDDD")
        readXAxis.textColor = Color.parseColor("#999999")
        readXAxis.granularity = 1f
        readChartView.legend.isEnabled = false

        val affectRightAxis = readChartView.axisRight
        affectRightAxis.isEnabled = false

        val readLeftAxis = readChartView.axisLeft
        readLeftAxis.setDrawGridLines(false)
        readLeftAxis.setDrawZeroLine(true)
        readLeftAxis.granularity = 1f
        readLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
        readLeftAxis.textColor = Color.parseColor("#999999")
        readLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
        readLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        //互动
        val dataInteractionsChartView =
            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
        // Interactions chart: engagement line with stacked share, comment and favourite bars,
        // filled by setLineChartData and rebuilt by changeDataInteractionsChart.
        dataInteractionsChartView.description.isEnabled = false
        dataInteractionsChartView.isScaleYEnabled = false
        dataInteractionsChartView.isScaleXEnabled = true
        dataInteractionsChartView.setNoDataText("暂无数据")
        dataInteractionsChartView.setNoDataTextColor(Color.BLACK)

        val dataInteractionsMV = CombinedMarkerView(mActivity, R.layout.combined_marker_view)
        dataInteractionsMV.chartView = dataInteractionsChartView
        dataInteractionsChartView.marker = dataInteractionsMV

        // Each listener schedules its own chart's clear, but all write the same mDisposable field.
        dataInteractionsChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                dataInteractionsChartView.highlightValue(h)
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        dataInteractionsChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {}
        })

        val dataInteractionsXAxis = dataInteractionsChartView.xAxis
        dataInteractionsXAxis.position = XAxis.XAxisPosition.BOTTOM
        dataInteractionsXAxis.setDrawGridLines(false)
        dataInteractionsXAxis.axisLineColor = Color.parseColor("#DDDDDD")
        dataInteractionsXAxis.textColor = Color.parseColor("#999999")
        dataInteractionsXAxis.granularity = 1f
        dataInteractionsChartView.legend.isEnabled = false

        val dataInteractionsRightAxis = dataInteractionsChartView.axisRight
        dataInteractionsRightAxis.isEnabled = false

        val dataInteractionsLeftAxis = dataInteractionsChartView.axisLeft
        dataInteractionsLeftAxis.setDrawGridLines(false)
        dataInteractionsLeftAxis.setDrawZeroLine(true)
        dataInteractionsLeftAxis.granularity = 1f
        dataInteractionsLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
        dataInteractionsLeftAxis.textColor = Color.parseColor("#999999")
        dataInteractionsLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
        dataInteractionsLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        //点击
        val clickChartView = v.findViewById<CombinedChart>(R.id.clickChartView)
        // Click chart: clickCount line over stacked picture and link click bars, filled by
        // setLineChartData and rebuilt by changeClickChart.
        clickChartView.description.isEnabled = false
        clickChartView.isScaleYEnabled = false
        clickChartView.isScaleXEnabled = true
        clickChartView.setNoDataText("暂无数据")
        clickChartView.setNoDataTextColor(Color.BLACK)

        val clickMV = CombinedMarkerView(mActivity, R.layout.combined_marker_view)
        clickMV.chartView = clickChartView
        clickChartView.marker = clickMV

        // Same selection flow; only the latest timer among all charts survives.
        clickChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                clickChartView.highlightValue(h)
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        clickChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {}
        })

        val clickXAxis = clickChartView.xAxis
        clickXAxis.position = XAxis.XAxisPosition.BOTTOM
        clickXAxis.setDrawGridLines(false)
        clickXAxis.axisLineColor = Color.parseColor("#DDDDDD")
        clickXAxis.textColor = Color.parseColor("#999999")
        clickXAxis.granularity = 1f
        clickChartView.legend.isEnabled = false

        val clickRightAxis = clickChartView.axisRight
        clickRightAxis.isEnabled = false

        // This left axis sets grid, zero line, granularity and colors but no value formatter, so
        // its labels use the chart library's default formatting instead of whole numbers.
        val clickLeftAxis = clickChartView.axisLeft
        clickLeftAxis.setDrawGridLines(false)
        clickLeftAxis.setDrawZeroLine(true)
        clickLeftAxis.granularity = 1f
        clickLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
        clickLeftAxis.textColor = Color.parseColor("#999999")
        clickLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")

        //活跃时间
        val fansHourActiveChartView = v.findViewById<LineChart>(R.id.fansHourActiveChartView)
        // Hourly activity line chart, filled by setBarChartData from the activeHoursDistributions
        // series.
        fansHourActiveChartView.description.isEnabled = false
        fansHourActiveChartView.isScaleYEnabled = false
        fansHourActiveChartView.isScaleXEnabled = true
        fansHourActiveChartView.setDrawGridBackground(false)
        fansHourActiveChartView.legend.isEnabled = false
        fansHourActiveChartView.setNoDataText("暂无数据")
        fansHourActiveChartView.setNoDataTextColor(Color.BLACK)


        val fansHourActiveMV = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        fansHourActiveMV.chartView = fansHourActiveChartView
        fansHourActiveChartView.marker = fansHourActiveMV

        // Same selection flow as the other charts, including the shared timer.
        fansHourActiveChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                fansHourActiveChartView.highlightValue(h)
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        fansHourActiveChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {}
        })

        val fansHourActiveRightAxis = fansHourActiveChartView.axisRight
        fansHourActiveRightAxis.isEnabled = false

        val fansHourActiveLeftAxis = fansHourActiveChartView.axisLeft
        fansHourActiveLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        //视频
        val videoPlayChartView = v.findViewById<CombinedChart>(R.id.videoPlayChartView)
        // Video chart: playCount line over playCountCnt bars, filled by setLineChartData and
        // rebuilt by changeVideoPlayChartView.
        videoPlayChartView.description.isEnabled = false
        videoPlayChartView.isScaleYEnabled = false
        videoPlayChartView.isScaleXEnabled = true
        videoPlayChartView.setNoDataText("暂无数据")
        videoPlayChartView.setNoDataTextColor(Color.BLACK)

        val videoPlayMV = CombinedMarkerView(mActivity, R.layout.combined_marker_view)
        videoPlayMV.chartView = videoPlayChartView
        videoPlayChartView.marker = videoPlayMV

        // Same selection flow; the timer's clear targets only this chart.
        videoPlayChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                videoPlayChartView.highlightValue(h)
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        videoPlayChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {}
        })

        val videoPlayXAxis = videoPlayChartView.xAxis
        videoPlayXAxis.position = XAxis.XAxisPosition.BOTTOM
        videoPlayXAxis.setDrawGridLines(false)
        videoPlayXAxis.axisLineColor = Color.parseColor("#DDDDDD")
        videoPlayXAxis.textColor = Color.parseColor("#999999")
        videoPlayXAxis.granularity = 1f
        videoPlayChartView.legend.isEnabled = false

        val videoPlayRightAxis = videoPlayChartView.axisRight
        videoPlayRightAxis.isEnabled = false

        val videoPlayLeftAxis = videoPlayChartView.axisLeft
        videoPlayLeftAxis.setDrawGridLines(false)
        videoPlayLeftAxis.setDrawZeroLine(true)
        videoPlayLeftAxis.granularity = 1f
        videoPlayLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
        videoPlayLeftAxis.textColor = Color.parseColor("#999999")
        videoPlayLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
        videoPlayLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Fans detail chart, refilled by changeAggregationChart type 2 and hidden when its series
        // is missing or empty.
        val fansInfoCountChartView = v.findViewById<LineChart>(R.id.fansInfoCountChartView)
        fansInfoCountChartView.setNoDataText("暂无数据")
        fansInfoCountChartView.setNoDataTextColor(Color.BLACK)
        fansInfoCountChartView.description.isEnabled = false
        fansInfoCountChartView.isScaleYEnabled = false
        fansInfoCountChartView.isScaleXEnabled = true
        fansInfoCountChartView.setDrawGridBackground(false)
        fansInfoCountChartView.legend.isEnabled = false

        val fansInfoCountMV = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        fansInfoCountMV.chartView = fansInfoCountChartView
        fansInfoCountChartView.marker = fansInfoCountMV

        // Same selection flow as the main chart.
        fansInfoCountChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                fansInfoCountChartView.highlightValue(h)
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        fansInfoCountChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {}
        })

        val fansInfoCountRightAxis = fansInfoCountChartView.axisRight
        fansInfoCountRightAxis.isEnabled = false

        val fansInfoCountLeftAxis = fansInfoCountChartView.axisLeft
        fansInfoCountLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Daily activity bar chart, filled by setBarChartData from the activeDaysDistributions
        // series.
        val fansDayActiveChart = v.findViewById<BarChart>(R.id.fansDayActiveChartView)
        fansDayActiveChart.setNoDataText("暂无数据")
        fansDayActiveChart.setNoDataTextColor(Color.BLACK)
        fansDayActiveChart.description.isEnabled = false
        fansDayActiveChart.isScaleYEnabled = false
        fansDayActiveChart.isScaleXEnabled = true
        fansDayActiveChart.setDrawGridBackground(false)
        fansDayActiveChart.legend.isEnabled = false

        // A bar-specific marker class and layout, unlike the line and combined charts above.
        val fansDayMv = BarChartCustomMarkerView(mActivity, R.layout.custom_bar_marker_view)
        fansDayMv.chartView = fansDayActiveChart
        fansDayActiveChart.marker = fansDayMv

        // Same selection flow; highlighting a bar dims the others through the set's highlight
        // alpha.
        fansDayActiveChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                fansDayActiveChart.highlightValue(h)
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        fansDayActiveChart.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {}
        })

        val fansDayActiveRightAxis = fansDayActiveChart.axisRight
        fansDayActiveRightAxis.isEnabled = false

        val fansDayActiveLeftAxis = fansDayActiveChart.axisLeft
        // Same whole-number truncation as the other left axes.
        fansDayActiveLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }
    }

    /**
     * Removes the highlight from all nine charts so that a new selection on any one of them leaves
     * a single marker on screen; every chart listener calls this before highlighting its own
     * value.
     */
    private fun clearChartMarkerView(){
        v.findViewById<CombinedChart>(R.id.effectChartView).highlightValue(null)
        v.findViewById<CombinedChart>(R.id.readChartView).highlightValue(null)
        v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).highlightValue(null)
        v.findViewById<CombinedChart>(R.id.clickChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.fansHourActiveChartView).highlightValue(null)
        v.findViewById<CombinedChart>(R.id.videoPlayChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.fansInfoCountChartView).highlightValue(null)
        v.findViewById<BarChart>(R.id.fansDayActiveChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }


    /**
     * Routes taps on the summary tiles, time label, help views and legend layouts to onClick
     * through this object.
     */
    private fun setOnClickListener(){
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(this)
        // view1 and the time label are both handled in onClick; view1 forwards to the time label's
        // click.
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.effectAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansAttentionLayout).setOnClickListener(this)
        //图例
        v.findViewById<ConstraintLayout>(R.id.readCountLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.readPersonCountLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.commentLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.engagementLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.shareLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.praiseLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.clickLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.picClickLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.linkClickLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.videoPlayLegend).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.videoPlayPersonLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.influenceLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.livenessLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.propagationLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.coverageLegendLayout).setOnClickListener(this)

        // Each title text and the hint icon after it share one onClick branch, so either opens the
        // same help text.
        v.findViewById<AppCompatTextView>(R.id.view01).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.fansDataHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view02).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.fansDayActiveInfoHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view03).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.fansHourActiveInfoHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view04).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataAttentionHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view05).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataInteractionsCountHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view06).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.clickCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view10).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.playCountHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view13).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.postHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view14).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.effectHintView).setOnClickListener(this)
    }

    /**
     * Central click dispatcher keyed on view id. Tile ids highlight one tile in their group and
     * redraw a line chart from aggregationChartDataMap; help ids fill and show the shared hint
     * dialog; the time label opens the period dialog; legend ids flip a flag and rebuild one
     * combined chart from mTempLineChartData. A null view or an unknown id does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // 聚合图切换
            R.id.interactionsCountLayout -> {
                // Tiles form two groups of four: interactions, posts, fans growth and fans total
                // drive the main chart (type 1); net increase, increase, reduce and unfollow drive
                // the fans detail chart (type 2). Each branch marks its own tile and resets the
                // other three to background 0, so one tile per group looks selected.
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                // A missing key yields null, and type 1 then leaves the main chart showing
                // whatever it had.
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }
            R.id.fansCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                // fansCountLayout reads fansGrowth, the same series as fansNetIncreaseCountLayout,
                // but draws it on the main chart instead of the fans detail chart.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }
            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)
            }
            R.id.fansNetIncreaseCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(0)
                // Type 2 hides fansInfoCountChartView when fansGrowth is null or empty and shows
                // it otherwise.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 2)
            }
            R.id.fansIncreaseCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansInc"], 2)
            }
            R.id.fansReduceCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansDec"], 2)
            }
            R.id.fansTakeOffCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansUnfollow"], 2)
            }
            // 概览指标说明
            R.id.timeIcon,R.id.overviewAttentionView -> {
                // Title and content come from string resources; the content template receives the
                // date text and the platform name twice.
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // Equal start and end dates print one date, otherwise a start - end range. Dashes
                // become slashes, so a yyyy-MM-dd value shows as yyyy/MM/dd, followed by the fixed
                // GMT+8 note.
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                    hintDialog.setContentText(String.format(
                        mActivity.getString(R.string.data_center_platform_overview_attention_weibo),
                        mActivity.mPresenter.calendarStartTime.replace("-", "/")+" (+08:00) 北京时间",
                        "微博",
                        "微博"
                    ))
                }else{
                    hintDialog.setContentText(String.format(
                        mActivity.getString(R.string.data_center_platform_overview_attention_weibo),
                        mActivity.mPresenter.calendarStartTime.replace("-", "/")+" - "+mActivity.mPresenter.calendarEndTime.replace("-", "/")+" (+08:00) 北京时间",
                        "微博",
                        "微博"
                    ))
                }

                hintDialog.show()
            }
            // 微博互动说明
            R.id.MicroblogInteractiveHelp,R.id.domLikeIcon,R.id.view05,R.id.dataInteractionsCountHintView -> {
                // Help branches group up to four ids, a help button, an icon, a title text and a
                // hint icon, so any of them shows the same text.
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("微博互动")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_interactions))
                hintDialog.show()
            }
            // 微博阅读说明
            R.id.weiBoReadHelp ,R.id.domCommentIcon,R.id.view04,R.id.dataAttentionHintView-> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("微博阅读数据")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_read))
                hintDialog.show()
            }
            // 点击分析说明
            R.id.clickGraphBtn ,R.id.clickChartIcon,R.id.view06,R.id.clickCountHintView-> {
                // This branch and the recent-posts branch hide the title although they set its
                // text; the next branch that sets the title visible restores it.
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setTitleText("点击趋势分析")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_click))
                hintDialog.show()
            }
            // 视频播放说明
            R.id.videoPlayChart ,R.id.videoPlayIcon,R.id.view10,R.id.playCountHintView-> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("视频播放数据")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_play))
                hintDialog.show()
            }
            // 近期微博说明
            R.id.TopRecentHelp,R.id.TopRecentIcon,R.id.view13,R.id.postHintView -> {
                // Title hidden, like the click help; the content comes straight from the resource.
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setTitleText("近7日微博TOP10")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_post))
                hintDialog.show()
            }
            // 粉丝数据说明
            R.id.followerAttentionHelp,R.id.followAttentionIcon,R.id.view01,R.id.fansDataHintView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_fans_data))
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_data))
                hintDialog.show()
            }
            // 粉丝活跃度图表说明
            R.id.fansHourActiveChartBtn,R.id.fansHourActiveChartIcon,R.id.view03,R.id.fansHourActiveInfoHintView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("近7日粉丝活跃按小时分布")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_fans_hour_active_info))
                hintDialog.show()
            }
            R.id.fansDayActiveChartBtn,R.id.fansDayActiveChartIcon,R.id.view02,R.id.fansDayActiveInfoHintView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("近7日粉丝活跃按天分布")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_fans_day_active_info))
                hintDialog.show()
            }
            // 影响力说明
            R.id.effectChartHelp,R.id.effectAttentionLayout ->{
                // Sets no title visibility, so the title stays as the previous help branch left
                // it. The content template is filled with the platform name.
                hintDialog.setTitleText("影响力数据指标说明")
                hintDialog.setContentText(String.format(
                    mActivity.getString(R.string.data_center_weibo_effect_attention), "微博"
                ))
                hintDialog.show()
            }
            R.id.visitorHelp,R.id.visitor,R.id.view14,R.id.effectHintView->{
                // Forces the title visible and uses a separate title resource from the effect help
                // branch above.
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_influence_attention_index_description))
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_effect_attention))
                hintDialog.show()
            }
            // 粉丝概括说明
            R.id.fansHelp,R.id.fansAttentionLayout->{
                // Like the effect help, this branch leaves title visibility unchanged and fills
                // the template with the platform name.
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_fans_attention_index_description))
                hintDialog.setContentText(String.format(
                    mActivity.getString(R.string.data_center_weibo_fans_attention), "微博"
                ))
                hintDialog.show()
            }
            // 内容数据说明
            R.id.tableHelp,R.id.dataAttentionLayout->{
                // The template takes the platform name and the current time label text, so the
                // help mentions the period on screen at the moment of the tap.
                hintDialog.setTitleText("内容数据指标说明")
                hintDialog.setContentText(String.format(
                    mActivity.getString(R.string.data_center_weibo_data_attention), "微博",v.findViewById<AppCompatTextView>(R.id.timeView).text
                ))
                hintDialog.show()
            }
            // Forwards to the time label so the change-time button and the icon take the same path
            // as tapping the label itself.
            R.id.changeTimeBtn,R.id.view1-> {
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
            R.id.timeView -> {
                // Resyncs dialog type and label from the presenter before showing, so the dialog
                // opens on the period currently in effect.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                // The callback receives the chosen type and display text. It computes the four
                // preset start dates in GMT+8, stores the new range and period on the presenter,
                // and asks it to reload with getAggregationData.
                timeDialog.show(mActivity.window.decorView) { dataType, s->
                    // 昨天
                    val calendar = Calendar.getInstance(timeZone)
                    // Yesterday is the end of every preset range. Calendar months are 0-based,
                    // hence +1; values under 10 get a leading zero, so month index 2 gives "03"
                    // and day 5 gives "05".
                    calendar.add(Calendar.DAY_OF_MONTH, -1)
                    val month: Int = calendar.get(Calendar.MONTH) + 1
                    val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                    val yesterday = "${calendar.get(Calendar.YEAR)}-${ if (month < 10) "0$month" else month}-${ if (day < 10) "0$day" else day}"

                    // 七天时间
                    val calendar1 = Calendar.getInstance(timeZone)
                    // Offsets -7 through -1 cover seven full days ending yesterday; the 28 and 30
                    // day presets below follow the same pattern.
                    calendar1.add(Calendar.DAY_OF_MONTH, -7)
                    val m1 : Int = calendar1.get(Calendar.MONTH)+1
                    val d1 : Int = calendar1.get(Calendar.DAY_OF_MONTH)
                    val sevenDay = "${calendar1.get(Calendar.YEAR)}-${ if (m1 < 10) "0$m1" else m1}-${ if (d1 < 10) "0$d1" else d1}"

                    // 二十八天时间
                    val calendar2 = Calendar.getInstance(timeZone)
                    // -28 through -1 is 28 days, the range matching the days_28 period.
                    calendar2.add(Calendar.DAY_OF_MONTH, -28)
                    val m2 : Int = calendar2.get(Calendar.MONTH)+1
                    val d2 : Int = calendar2.get(Calendar.DAY_OF_MONTH)
                    val twentyEightDay = "${calendar2.get(Calendar.YEAR)}-${ if (m2 < 10) "0$m2" else m2}-${ if (d2 < 10) "0$d2" else d2}"

                    // 三十天时间
                    val calendar3 = Calendar.getInstance(timeZone)
                    // -30 through -1 is 30 days, used only by type 6.
                    calendar3.add(Calendar.DAY_OF_MONTH, -30)
                    val m3 : Int = calendar3.get(Calendar.MONTH)+1
                    val d3 : Int = calendar3.get(Calendar.DAY_OF_MONTH)
                    val thirtyDay = "${calendar3.get(Calendar.YEAR)}-${ if (m3 < 10) "0$m3" else m3}-${ if (d3 < 10) "0$d3" else d3}"

                    // Looked up once here, but the custom branch below looks the label up again
                    // when it swaps in a preset label.
                    val timeTagView = v.findViewById<AppCompatTextView>(R.id.timeView)

                    // The label first shows the dialog's text; the custom branch may replace it
                    // with a preset label when the picked range equals a preset.
                    timeTagView.text = s
                    type = dataType
                    when (dataType) {
                        -1 -> {
                            // A custom text is expected as "y.m.d - y.m.d": it is split on " - "
                            // and then on "."; month and day under 10 get a zero, so parts "3" and
                            // "12" become "03" and "12". A text without " - " or with fewer than
                            // three parts throws an index error, and a non-numeric part throws
                            // from toInt.
                            mActivity.mPresenter.calendarStartTime = s.split(" - ")[0].split(".")
                                .let { "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0" + it[1]}-${if (it[2].toInt() >= 10) it[2] else "0" + it[2]}" }
                            mActivity.mPresenter.calendarEndTime = s.split(" - ")[1].split(".")
                                .let { "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0" + it[1]}-${if (it[2].toInt() >= 10) it[2] else "0" + it[2]}" }
                            // A custom pick equal to a preset is folded back into that preset's
                            // period and label: yesterday alone becomes day, -7 to -1 becomes
                            // week, -28 to -1 becomes days_28. No such check exists for the 30-day
                            // range, so it stays customize.
                            if (mActivity.mPresenter.calendarStartTime == yesterday && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "day"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            }else if (mActivity.mPresenter.calendarStartTime == sevenDay && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "week"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                            }else if (mActivity.mPresenter.calendarStartTime == twentyEightDay && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "days_28"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                            }else{
                                // Any other custom range keeps the dialog text as its label.
                                mActivity.mPresenter.period = "customize"
                            }
                        }
                        // Presets write both ends directly: the start is the preset's first day
                        // and the end is always yesterday; for type 3 both ends are yesterday.
                        3 -> {
                            mActivity.mPresenter.calendarStartTime = yesterday
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "day"
                        }
                        4 -> {
                            mActivity.mPresenter.calendarStartTime = sevenDay
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "week"
                        }
                        5 -> {
                            mActivity.mPresenter.calendarStartTime = twentyEightDay
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "days_28"
                        }
                        // Type 6 is the only path that sets days_30; setTime has no branch for
                        // that value.
                        6 -> {
                            mActivity.mPresenter.calendarStartTime = thirtyDay
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "days_30"
                        }
                    }
                    // Runs for every type; an unknown type leaves the presenter's previous range
                    // and period, and the reload uses them.
                    mActivity.mPresenter.getAggregationData()
                }
            }
            // 图例切换
            R.id.approvalCountLegendLayout,R.id.praiseLegendLayout-> {
                // Legend toggle pattern: the if expression returns the new flag while recoloring
                // the legend swatch and text to the dimmed color (off) or the series color (on);
                // then the owning chart is rebuilt from the stored series. Each swatch color
                // equals the color of the bar slot or line it stands for.
                praiseLegendLayoutIsCheck = if(praiseLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend22).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend23).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend22).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F56C6C"))
                    v.findViewById<AppCompatTextView>(R.id.legend23).setTextColor(Color.parseColor("#666666"))
                    true
                }
                // Rebuilding reads all four interaction flags, so the chart reflects every
                // legend's current state, not only this one.
                changeDataInteractionsChart()
            }
            R.id.commentCountLegendLayout,R.id.commentLegendLayout -> {
                commentLegendLayoutIsCheck = if(commentLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend20).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend21).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend20).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC75C"))
                    v.findViewById<AppCompatTextView>(R.id.legend21).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeDataInteractionsChart()
            }
            R.id.forwardingCountLegendLayout,R.id.shareLegendLayout-> {
                shareLegendLayoutIsCheck = if(shareLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend18).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend19).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend18).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend19).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeDataInteractionsChart()
            }
            R.id.interactiveCountLegendLayout,R.id.engagementLegendLayout -> {
                engagementLegendLayoutIsCheck = if(engagementLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend15).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    // Line series legends also swap the circle drawable between its enabled and
                    // disabled background.
                    v.findViewById<View>(R.id.legend16).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend17).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend15).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend16).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend17).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeDataInteractionsChart()
            }
            // Read-count legend; the next branch handles read persons, and both rebuild
            // changePostImpressionChart.
            R.id.readCountLegendLayout-> {
                readCountLegendLayoutIsCheck = if(readCountLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend10).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend11).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend12).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend10).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend11).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend12).setTextColor(Color.parseColor("#666666"))
                    true
                }
                // Rebuilds only the read chart; other charts keep their data.
                changePostImpressionChart()
            }
            R.id.readPersonCountLegendLayout ->{
                readPersonCountLegendLayoutIsCheck = if(readPersonCountLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend13).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend14).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend13).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<AppCompatTextView>(R.id.legend14).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changePostImpressionChart()
            }
            // Effect chart legends: liveness, influence, propagation and coverage all rebuild
            // changeEffectChart.
            R.id.livenessLegendLayout-> {
                livenessLegendLayoutIsCheck = if(livenessLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend04).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend05).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend04).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend05).setTextColor(Color.parseColor("#666666"))
                    true
                }
                // The rebuild recomputes the bar stacks, line, x axis and floor from the stored
                // series.
                changeEffectChart()
            }
            R.id.approvalCountLegendLayout2,R.id.influenceLegendLayout-> {
                influenceLegendLayoutIsCheck = if(influenceLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend02).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend01).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend03).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend02).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend01).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend03).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeEffectChart()
            }
            R.id.exposureCountLegendLayout,R.id.propagationLegendLayout -> {
                propagationLegendLayoutIsCheck = if(propagationLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend06).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend07).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend06).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC75C"))
                    v.findViewById<AppCompatTextView>(R.id.legend07).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeEffectChart()
            }
            R.id.arriveCountLegendLayout,R.id.coverageLegendLayout -> {
                coverageLegendLayoutIsCheck = if(coverageLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend08).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend09).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend08).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F56C6C"))
                    v.findViewById<AppCompatTextView>(R.id.legend09).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeEffectChart()
            }
            R.id.seeCountLegendLayout,R.id.clickLegendLayout-> {
                clickLegendLayoutIsCheck = if(clickLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend24).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend25).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend26).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend24).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend25).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend26).setTextColor(Color.parseColor("#666666"))
                    true
                }
                // Click chart legends: click count, picture clicks and link clicks all rebuild
                // changeClickChart.
                changeClickChart()
            }
            // Picture clicks fill the first stack slot, whose color the swatch shows when on.
            R.id.sharingCountLegendLayout,R.id.picClickLegendLayout-> {
                picClickLegendLayoutIsCheck = if(picClickLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend27).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend28).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend27).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend28).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeClickChart()
            }
            R.id.seeCountLegendLayout2,R.id.linkClickLegendLayout-> {
                linkClickLegendLayoutIsCheck = if(linkClickLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend29).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend30).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend29).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC75C"))
                    v.findViewById<AppCompatTextView>(R.id.legend30).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeClickChart()
            }
            // Video legends: play count and play persons both rebuild changeVideoPlayChartView.
            R.id.seeCountLegendLayout3,R.id.videoPlayLegend-> {
                videoPlayLegendIsCheck = if(videoPlayLegendIsCheck){
                    v.findViewById<View>(R.id.legend31).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend32).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend33).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend31).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend32).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend33).setTextColor(Color.parseColor("#666666"))
                    true
                }
                // Rebuilds only the video chart.
                changeVideoPlayChartView()
            }
            R.id.seeCountLegendLayout4,R.id.videoPlayPersonLegendLayout->{
                videoPlayPersonLegendLayoutIsCheck = if(videoPlayPersonLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend34).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend35).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend34).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend35).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeVideoPlayChartView()
            }
        }
    }

    // Builds the Weibo analysis charts.
    // Refills the line chart that belongs to the given aggregation type;
    // type 2 also hides the chart when there is no data.
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int) {


        // Types other than 1 and 2 do nothing.
        when (type) {
            // Type 1 leaves the main chart as it was when chartData is null; an empty list clears
            // it so the no-data text shows.
            1 -> {
                val chartView = v.findViewById<LineChart>(R.id.chartView)
                // The null check is the only guard; a non-null list always clears and repaints the
                // chart.
                if (chartData != null) {
                    // Existing values are cleared and the chart told before clear(); any exception
                    // from that step is printed and skipped, so clear() still runs.
                    if (chartView.data != null) {
                        try {
                            (chartView.data as LineData).clearValues()
                            chartView.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // clear() removes the data object, so the rebuild below starts from an empty
                    // chart.
                    chartView.clear()
                    if (chartData.isNotEmpty()) {
                        val entries = ArrayList<Entry>()
                        // The axis floor starts at 0 and only drops for negative values: y values
                        // 5, -3, 8 give -3, while all-positive data keeps the floor at 0.
                        var minY = 0f
                        for ((i, data) in chartData.withIndex()) {
                            minY = min(data.y, minY)
                            // Logs the running minimum for every point under a fixed tag; the type
                            // 2 branch has no such log.
                            Log.e("suaobo", "minY:$minY")
                            // Each point's x is its list index, which the x-axis formatter maps
                            // back to chartData; the marker payload carries the point's label x
                            // and its rate.
                            entries.add(
                                Entry(
                                    i.toFloat(), data.y,
                                    ChartMarkViewData(0, data.x, data.rate)
                                )
                            )
                        }

                        val dataSet = LineDataSet(entries, "")
                        dataSet.mode = LineDataSet.Mode.LINEAR
                        dataSet.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        dataSet.color = Color.parseColor("#BCB1F4")
                        dataSet.lineWidth = 2f
                        dataSet.setDrawFilled(true)
                        // Circles are drawn only for up to seven points: 7 entries show circles, 8
                        // do not.
                        if (dataSet.entryCount>7){
                            dataSet.setDrawCircles(false)
                        }else{
                            dataSet.setDrawCircles(true)
                        }
                        dataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                        dataSet.circleRadius = 5f
                        dataSet.circleHoleRadius = 4f
                        dataSet.setCircleColor(Color.WHITE)

                        // draw selection line as dashed
                        dataSet.highLightColor = Color.parseColor("#BCB1F4")
                        dataSet.enableDashedHighlightLine(6f, 4f, 0f)


                        val sets = arrayOf<ILineDataSet>(dataSet)
                        val data = LineData(*sets)
                        data.setValueTextSize(9f)
                        // Values are not printed on the points; the marker view shows them on
                        // selection.
                        data.setDrawValues(false)
                        chartView.data = data

                        val leftAxis = chartView.axisLeft
                        leftAxis.setDrawGridLines(false)
                        leftAxis.setDrawZeroLine(true)
                        leftAxis.granularity=1f
                        // Applies the floor computed above, so negative points stay inside the
                        // plot.
                        leftAxis.axisMinimum=minY
                        leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        leftAxis.textColor = Color.parseColor("#999999")
                        leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")


                        val xAxis = chartView.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")
                        // At most four x labels: 7 points get 4, 3 points get 3. Not forcing the
                        // count lets the library space them.
                        xAxis.setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                        xAxis.granularity = 1f
                        xAxis.axisMinimum = 0f
                        // The range 0 to size-1 puts the first and last points on the chart edges,
                        // unlike the combined charts, which pad by half a step.
                        xAxis.axisMaximum = chartData.size - 1f
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter = ChartAxisValueFormatter(chartData)

                    }
                    // Notifies and redraws for every non-null list, including the cleared empty
                    // case, so an empty list repaints as the no-data state.
                    chartView.data?.notifyDataChanged()
                    chartView.notifyDataSetChanged()
                    chartView.invalidate()
                }
            }

            // Same rebuild as type 1 on the fans detail chart, plus a visibility decision at the
            // end.
            2 -> {
                val fansInfoChartView = v.findViewById<LineChart>(R.id.fansInfoCountChartView)

                // The branch yields a tri-state: null for a missing list, false for an empty one,
                // true when points were drawn. Only true keeps the chart visible.
                val visibility = if (chartData != null) {
                    if (fansInfoChartView.data != null) {
                        try {
                            (fansInfoChartView.data as LineData).clearValues()
                            fansInfoChartView.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Cleared even when the list is empty, so no stale line remains behind the
                    // hidden view.
                    fansInfoChartView.clear()
                    if (chartData.isNotEmpty()) {
                        val entries = ArrayList<Entry>()
                        var minY = 0f
                        for ((i, data) in chartData.withIndex()) {
                            minY = min(data.y, minY)
                            entries.add(
                                Entry(
                                    i.toFloat(), data.y,
                                    ChartMarkViewData(0, data.x, data.rate)
                                )
                            )
                        }

                        val dataSet = LineDataSet(entries, "")
                        dataSet.mode = LineDataSet.Mode.LINEAR
                        dataSet.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        dataSet.color = Color.parseColor("#BCB1F4")
                        dataSet.lineWidth = 2f
                        dataSet.setDrawFilled(true)
                        if (dataSet.entryCount>7){
                            dataSet.setDrawCircles(false)
                        }else{
                            dataSet.setDrawCircles(true)
                        }
                        dataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                        dataSet.circleRadius = 5f
                        dataSet.circleHoleRadius = 4f
                        dataSet.setCircleColor(Color.WHITE)

                        // draw selection line as dashed
                        dataSet.highLightColor = Color.parseColor("#BCB1F4")
                        dataSet.enableDashedHighlightLine(6f, 4f, 0f)


                        val sets = arrayOf<ILineDataSet>(dataSet)
                        val data = LineData(*sets)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        fansInfoChartView.data = data

                        val xAxis = fansInfoChartView.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")
                        xAxis.setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                        xAxis.granularity = 1f
                        xAxis.axisMinimum = 0f
                        xAxis.axisMaximum = chartData.size - 1f
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter = FansAxisValueFormatter(chartData)

                        val leftAxis = fansInfoChartView.axisLeft
                        leftAxis.setDrawGridLines(false)
                        leftAxis.setDrawZeroLine(true)
                        leftAxis.granularity=1f
                        // Same floor rule as the main chart: min of 0 and the lowest y.
                        leftAxis.axisMinimum=minY
                        leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        leftAxis.textColor = Color.parseColor("#999999")
                        leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")

                    }
                    fansInfoChartView.data?.notifyDataChanged()
                    fansInfoChartView.notifyDataSetChanged()
                    fansInfoChartView.invalidate()
                    // The expression's value is the last line of the block, so an empty list
                    // produces false.
                    if (chartData.isNotEmpty()) true else false
                } else null

                // Null and false both hide the chart; only a drawn series shows it.
                if (visibility != true) {
                    fansInfoChartView.visibility = View.GONE
                } else {
                    fansInfoChartView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Writes each named summary metric into its tile and percent label; names not listed are
     * ignored.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        // Empty or null values show "-". Counts go through toInt, so they must be whole-number
        // strings; the four spread indices go through toFloat, and the four fans-activity fields
        // are shown as received.
        mChartEntity.data?.forEach {
            // Empty values are shown as "-", numbers are formatted
            when (it.name) {
                "shareCount" -> { //转发量
                    // setPercentViewData hides the percent label when the rate is null, empty or
                    // "-", and otherwise shows it with an arrow.
                    v.findViewById<AppCompatTextView>(R.id.dataShareCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.dataShareCountPercentView))
                }
                "commentCount" -> { //评论量
                    v.findViewById<AppCompatTextView>(R.id.dataCommentCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.dataCommentCountPercentView))
                }
                "engagement" -> { //总互动量
                    // engagement fills two tiles: the overview interactions tile and the
                    // interactions tile in the content tab.
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.interactionsCountPercentView))
                    v.findViewById<AppCompatTextView>(R.id.dataInteractionsCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.dataInteractionsCountPercentView))
                }
                "favouriteCount" -> { //点赞量
                    v.findViewById<AppCompatTextView>(R.id.dataPraiseCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.dataPraiseCountPercentView))
                }
                "postCount" -> {//发帖量
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.pushCountPercentView))
                }
                "postImpression" -> {//曝光量
                    v.findViewById<AppCompatTextView>(R.id.readCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.readCountPercentView))
                }
                "postImpressionUnique" -> { //曝光人数
                    v.findViewById<AppCompatTextView>(R.id.readPersonCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.readPersonCountPercentView))
                }
                "playCount" -> {//视频播放量
                    v.findViewById<AppCompatTextView>(R.id.playCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.playCountPercentView))
                }
                "playCountCnt" -> {//视频播放人数
                    v.findViewById<AppCompatTextView>(R.id.playPersonCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.playPersonPercentView))
                }
                "linkClicksCount" -> {//视频点击量
                    v.findViewById<AppCompatTextView>(R.id.videoClickCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.videoClickCountPercentView))
                }
                "clickCount" -> { //点击量
                    v.findViewById<AppCompatTextView>(R.id.clickCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.clickCountPercentView))
                }
                "picClicksCount" -> {//图文点击量
                    v.findViewById<AppCompatTextView>(R.id.imageClickCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.imageClickPercentView))
                }
                "fansDec" -> {//掉粉
                    v.findViewById<AppCompatTextView>(R.id.fansReduceCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansReduceCountPercentView))
                }
                "fansInc" -> {//涨粉
                    v.findViewById<AppCompatTextView>(R.id.fansIncreaseCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansIncreaseCountPercentView))
                }
                "fansUnfollow" -> {//取关量
                    v.findViewById<AppCompatTextView>(R.id.fansTakeOffCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansTakeOffCountPercentView))
                }
                "fansCount" -> {//总粉丝
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansTotalPercentView))
                }
                "fansGrowth" -> {//净增粉丝
                    // fansGrowth also fills two tiles: the overview fans tile and the net-increase
                    // tile in the fans tab.
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansCountPercentView))
                    v.findViewById<AppCompatTextView>(R.id.fansNetIncreaseCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansNetIncreaseCountPercentView))
                }
                "fansActiveHourAvg" -> {//小时活跃均值
                    // Activity averages and peaks are shown as received, with no number parsing.
                    v.findViewById<AppCompatTextView>(R.id.fansHourActiveCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveDayAvg" -> {//天活跃均值
                    v.findViewById<AppCompatTextView>(R.id.fansDayActiveCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveAvgDay" -> {//最活跃日
                    v.findViewById<AppCompatTextView>(R.id.fansDayMostActiveCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveHour" -> {//最活跃时段
                    v.findViewById<AppCompatTextView>(R.id.fansHourMostActiveCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "coverage" -> { //传播覆盖
                    // Spread indices can be fractional, so they parse as float before formatting.
                    v.findViewById<AppCompatTextView>(R.id.coverageCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toFloat().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.coverageCountPercentView))
                }
                "influence" -> { //传播规模
                    v.findViewById<AppCompatTextView>(R.id.effectCountLayoutCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toFloat().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.effectCountLayoutPercentView))
                }

                "propagation" -> {//传播深度
                    v.findViewById<AppCompatTextView>(R.id.propagateCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toFloat().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.propagateCountPercentView))
                }
                "liveness" -> {//传播活跃度
                    v.findViewById<AppCompatTextView>(R.id.activationCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toFloat().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.activationCountPercentView))
                }
            }
        }
    }

    /**
     * 阅读量_组合图表
     */
    private fun changePostImpressionChart() {
        // Rebuilds the read chart from the stored series, honoring both read legends:
        // postImpression as a line and postImpressionUnique as bars. Before setLineChartData has
        // stored data, the chart gets a combined data holding only an empty bar set.
        val combinedData = CombinedData()
        // Floor for the left axis: min of 0 and every value of the shown series; hidden series do
        // not lower it.
        var chartMinimumValue = 0F
        // Branches follow the order of the stored list; each builds its own layer into the shared
        // combinedData.
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                "postImpression" -> {
                    // With the legend off the line layer is simply not added; the bar branch still
                    // runs if its own flag is on.
                    if (readCountLegendLayoutIsCheck) {
                        it.chartData?.let { datas ->
                            var entries = arrayListOf<Entry>()
                            datas.forEachIndexed { i, data ->
                                chartMinimumValue = min(data.y, chartMinimumValue)
                                entries.add(
                                    Entry(
                                        i.toFloat(),
                                        data.y,
                                        CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                            // category is written onto the stored ChartDataInfo
                                            // itself, so the label travels with that object into
                                            // every marker that holds it.
                                            data.category = "阅读数"
                                            add(data)
                                            // Adds the read-person entry at the same index only
                                            // while its legend is on, so the marker lists exactly
                                            // the shown series.
                                            mTempLineChartData?.data?.forEach {
                                                if (it.name == "postImpressionUnique" && readPersonCountLegendLayoutIsCheck) {
                                                    // Index i is read straight from
                                                    // postImpressionUnique, so that list must be at
                                                    // least as long as this one; a null list contributes
                                                    // a blank ChartDataInfo.
                                                    val data = if (it.chartData == null) {
                                                        ChartDataInfo()
                                                    } else it.chartData!![i]
                                                    data.category = "阅读人数"
                                                    add(data)
                                                }
                                            }
                                        })
                                    )
                                )
                            }
                            // The set label is set, but legends are disabled on this chart, so it
                            // is not shown.
                            var set1 = LineDataSet(entries, "阅读数")
                            set1.run {
                                mode = LineDataSet.Mode.LINEAR
                                color = Color.parseColor("#BCB1F4")
                                lineWidth = 2f
                                // Circles only when there are at most 7 points, as in every line
                                // builder here.
                                setDrawCircles(if (entryCount > 7) false else true)
                                circleHoleColor = Color.parseColor("#BCB1F4")
                                circleRadius = 5f
                                circleHoleRadius = 4f
                                setCircleColor(Color.WHITE)
                                setHighLightColor(Color.parseColor("#BCB1F4"))
                                enableDashedHighlightLine(6f, 4f, 0f)
                            }
                            val dataSets = ArrayList<ILineDataSet>()
                            dataSets.add(set1)
                            // combinedData.setData with a LineData sets the line layer; the bar
                            // branch sets the bar layer of the same object.
                            var data = LineData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            combinedData.setData(data)

                            var xAxis = v.findViewById<CombinedChart>(R.id.readChartView).xAxis
                            xAxis.setLabelCount(if (datas.size > 4) 4 else datas.size, false)
                            // 折线图居中
                            xAxis.axisMinimum = -0.5f
                            // Half-step padding: for 7 points the axis runs from -0.5 to 6.5, so
                            // bars centered on 0 and 6 are not cut at the edges.
                            xAxis.axisMaximum = datas.size - 0.5f
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    // Maps an axis value to a label by truncating to an index: 2.0
                                    // gives the third point's x, and a value past the end, such as
                                    // 7.0 for 7 points, gives an empty label.
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }
                    }
                }
                "postImpressionUnique" -> {
                    // Bars are built only while the read-person legend is on.
                    if (readPersonCountLegendLayoutIsCheck) {
                        it.chartData?.let { datas ->
                            val entries = arrayListOf<BarEntry>()
                            datas.forEachIndexed { i, data ->
                                chartMinimumValue = min(data.y, chartMinimumValue)
                                entries.add(
                                    BarEntry(
                                        i.toFloat(),
                                        data.y,
                                        CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                            // The bar marker lists the read-count entry first and
                                            // its own entry last, so line and bar markers show the
                                            // two series in the same order.
                                            mTempLineChartData?.data?.forEach {
                                                if (it.name == "postImpression" && readCountLegendLayoutIsCheck) {
                                                    val data = if (it.chartData == null) {
                                                        ChartDataInfo()
                                                    } else it.chartData!![i]
                                                    data.category = "阅读数"
                                                    add(data)
                                                }
                                            }

                                            // Set after the loop above, so this entry always ends
                                            // the list.
                                            data.category = "阅读人数"
                                            add(data)
                                        })
                                    )
                                )
                            }
                            // One bar per index, at the same x as the matching line point.
                            val set1 = BarDataSet(entries, "阅读人数")
                            set1.color = Color.parseColor("#45B0EE")
                            set1.highLightAlpha = 50

                            val dataSets = ArrayList<IBarDataSet>()
                            dataSets.add(set1)

                            val data = BarData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            // Width is in x units, so each bar spans its index plus or minus 0.15.
                            data.barWidth = 0.3f
                            combinedData.setData(data)
                            // 坐标轴调整
                            val xAxis = v.findViewById<CombinedChart>(R.id.readChartView).xAxis
                            xAxis.setLabelCount(if (datas.size > 4) 4 else datas.size, false)

                            // 柱状图居中
                            xAxis.axisMinimum = -0.5f
                            xAxis.axisMaximum = datas.size - 0.5f

                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }
                    }
                }
            }
        }
        val readChartView = v.findViewById<CombinedChart>(R.id.readChartView)
        // Set after both branches, so the floor covers whichever of the two series are shown.
        readChartView.axisLeft.axisMinimum = chartMinimumValue

        // When the bar legend is off or the series is missing, an empty bar set is added so the
        // combined data still holds a bar layer; the line layer gets no such placeholder.
        if (combinedData.barData == null) {
            combinedData.setData(BarData(BarDataSet(arrayListOf(), "")))
        }

        // Assigning the new object and invalidating redraws with the current flags; the x axis
        // keeps what the last processed series set, or its earlier settings if no series is on.
        readChartView.data = combinedData
        readChartView.invalidate()
    }

    /**
     * 视频播放量_组合图表
     */
    private fun changeVideoPlayChartView() {
        // Same rebuild as the read chart for playCount as the line and playCountCnt as bars, gated
        // by the two video legends.
        val combinedData = CombinedData()
        var chartMinimumValue = 0F
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                "playCount" -> {
                    // With the legend off, no line layer is added for this rebuild.
                    if (videoPlayLegendIsCheck) {
                        it.chartData?.let { datas ->
                            var entries = arrayListOf<Entry>()
                            datas?.forEachIndexed { i, data ->
                                chartMinimumValue = min(data.y, chartMinimumValue)
                                entries.add(
                                    Entry(
                                        i.toFloat(),
                                        data.y,
                                        CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                            // The marker starts with this point as 视频播放数 and adds
                                            // the 视频播放人数 entry only while that legend is on.
                                            data.category = "视频播放数"
                                            add(data)
                                            mTempLineChartData?.data?.forEach {
                                                if (it.name == "playCountCnt" && videoPlayPersonLegendLayoutIsCheck) {
                                                    // Index i is read directly from playCountCnt, so it
                                                    // must be at least as long as playCount; a null list
                                                    // gives a blank entry.
                                                    val data = if (it.chartData == null) {
                                                        ChartDataInfo()
                                                    } else it.chartData!![i]
                                                    data.category = "视频播放人数"
                                                    add(data)
                                                }
                                            }
                                        })
                                    )
                                )
                            }
                            // Style matches the other line builders: circles only up to 7 points
                            // and a dashed highlight line.
                            var set1 = LineDataSet(entries, "")
                            set1.apply {
                                mode = LineDataSet.Mode.LINEAR
                                color = Color.parseColor("#BCB1F4")
                                lineWidth = 2f
                                setDrawCircles(if (entryCount > 7) false else true)
                                circleHoleColor = Color.parseColor("#BCB1F4")
                                circleRadius = 5f
                                circleHoleRadius = 4f
                                setCircleColor(Color.WHITE)
                                setHighLightColor(Color.parseColor("#BCB1F4"))
                                enableDashedHighlightLine(6f, 4f, 0f)
                            }
                            val dataSets = ArrayList<ILineDataSet>()
                            dataSets.add(set1)

                            val data = LineData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            combinedData.setData(data)

                            val xAxis = v.findViewById<CombinedChart>(R.id.videoPlayChartView).xAxis
                            xAxis.setLabelCount(if (datas.size > 4) 4 else datas.size, false)
                            // 折线图居中
                            xAxis.axisMinimum = -0.5f
                            // Same half-step padding as the read chart: 10 points give an axis
                            // from -0.5 to 9.5.
                            xAxis.axisMaximum = datas.size - 0.5f
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }
                    }
                }
                "playCountCnt" -> {
                    if (videoPlayPersonLegendLayoutIsCheck) {
                        it.chartData?.let { datas ->
                            val entries = arrayListOf<BarEntry>()
                            datas.forEachIndexed { i, data ->
                                chartMinimumValue = min(data.y, chartMinimumValue)
                                entries.add(
                                    BarEntry(
                                        i.toFloat(),
                                        data.y,
                                        CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                            mTempLineChartData?.data?.forEach {
                                                // The bar marker puts the play-count entry first and
                                                // its own entry last, matching the line marker's
                                                // order.
                                                if (it.name == "playCount" && videoPlayLegendIsCheck) {
                                                    val data = if (it.chartData == null) {
                                                        ChartDataInfo()
                                                    } else it.chartData!![i]
                                                    data.category = "视频播放数"
                                                    add(data)
                                                }
                                            }

                                            // Appended after the loop, so the person entry always
                                            // ends the list.
                                            data.category = "视频播放人数"
                                            add(data)
                                        })
                                    )
                                )
                            }
                            val set1 = BarDataSet(entries, "")
                            set1.color = Color.parseColor("#45B0EE")
                            set1.highLightAlpha = 50

                            val dataSets = ArrayList<IBarDataSet>()
                            dataSets.add(set1)

                            val data = BarData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            data.barWidth = 0.3f
                            combinedData.setData(data)

                            val xAxis = v.findViewById<CombinedChart>(R.id.videoPlayChartView).xAxis
                            xAxis.setLabelCount(if (datas.size > 4) 4 else datas.size, false)

                            // 柱状图居中
                            xAxis.axisMinimum = -0.5f
                            xAxis.axisMaximum = datas.size - 0.5f
                            xAxis.setDrawLabels(true)

                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }
                    }
                }
            }
        }
        val videoPlayChartView = v.findViewById<CombinedChart>(R.id.videoPlayChartView)
        videoPlayChartView.axisLeft.axisMinimum = chartMinimumValue
        // Same empty bar placeholder as the read chart when the bars are hidden.
        if (combinedData.barData == null) {
            combinedData.setData(BarData(BarDataSet(arrayListOf(), "")))
        }
        // The floor set above covers both shown series.
        videoPlayChartView.data = combinedData
        videoPlayChartView.invalidate()
    }

    /**
     * 更新数据互动图表
     */
    private fun changeDataInteractionsChart() {
        // Rebuilds the interactions chart: the engagement series as a line and favouriteCount,
        // commentCount and shareCount as one stacked bar per index. A disabled series is skipped
        // with return@forEach, which moves to the next stored series rather than leaving the loop.
        val data = CombinedData()

        // 点赞、转发、评论的数值显示
        var shareYList = arrayListOf<Float>()
        var commentYList = arrayListOf<Float>()
        var favoritesYList = arrayListOf<Float>()
        // Shared floor for both layers: starts at 0 and drops to the lowest value among enabled
        // series.
        var commentYMin = 0f
        // Number of bars to build; each enabled series overwrites it with its own length, so the
        // last enabled series in list order decides it. With all four off it stays 0 and the bar
        // set is empty.
        var size: Int = 0
        mTempLineChartData?.data?.forEach { entity ->
            when (entity.name) {
                "favouriteCount" -> {
                    // Only the favourite values are collected here; the bars are assembled after
                    // the loop.
                    if (!praiseLegendLayoutIsCheck) return@forEach
                    if (entity.chartData != null) {
                        size = entity.chartData!!.size
                        entity.chartData?.forEach {
                            commentYMin = kotlin.math.min(it.y, commentYMin)
                            favoritesYList.add(it.y)
                        }
                        val xAxis =
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis
                        // Every enabled series rewrites the shared x axis; the last one processed
                        // in list order decides the labels and the range.
                        xAxis.labelCount = if (entity.chartData!!.size > 4) 4 else entity.chartData!!.size
                        xAxis.axisMinimum = -0.5f
                        xAxis.axisMaximum = entity.chartData!!.size - 0.5f
                        xAxis.setDrawLabels(true)
                        // The formatter receives this series' list, so its labels come from
                        // whichever enabled series ran last.
                        xAxis.valueFormatter =
                            FavouriteCountLabelFormatter(
                                entity.chartData!!
                            )
                    }
                }

                "commentCount" -> {
                    if (!commentLegendLayoutIsCheck) return@forEach
                    if (entity.chartData != null) {
                        size = entity.chartData!!.size
                        entity.chartData?.forEach {
                            commentYMin = kotlin.math.min(it.y, commentYMin)
                            commentYList.add(it.y)
                        }
                        val xAxis =
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis
                        xAxis.labelCount = if (entity.chartData!!.size > 4) 4 else entity.chartData!!.size
                        xAxis.axisMinimum = -0.5f
                        xAxis.axisMaximum = entity.chartData!!.size - 0.5f
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter =
                            CommentCountLabelFormatter(
                                entity.chartData!!
                            )
                    }
                }

                "shareCount" -> {
                    if (!shareLegendLayoutIsCheck) return@forEach
                    if (entity.chartData != null) {
                        size = entity.chartData!!.size
                        entity.chartData?.forEach {
                            commentYMin = kotlin.math.min(it.y, commentYMin)
                            shareYList.add(it.y)
                        }
                        val xAxis =
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis
                        xAxis.labelCount = if (entity.chartData!!.size > 4) 4 else entity.chartData!!.size
                        xAxis.axisMinimum = -0.5f
                        xAxis.axisMaximum = entity.chartData!!.size - 0.5f
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter =
                            ShareCountLabelFormatter(
                                entity.chartData!!
                            )
                    }
                }
                "engagement" -> {
                    // engagement is the only series drawn as a line here.
                    if (!engagementLegendLayoutIsCheck) return@forEach
                    if (entity.chartData != null) {
                        size = entity.chartData!!.size
                        val lineValues = arrayListOf<Entry>()
                        entity.chartData?.forEachIndexed { index, info ->
                            commentYMin = kotlin.math.min(
                                info.y,
                                commentYMin
                            )
                            // The engagement point's marker starts with itself as 互动, then adds
                            // 点赞, 评论 and 转发 for enabled series in the order those series sit in
                            // the stored list.
                            val markInfoList = arrayListOf<ChartDataInfo>()
                            info.category = "互动"
                            markInfoList.add(info)

                            mTempLineChartData?.data?.forEach {
                                when (it.name) {
                                    "favouriteCount" -> {
                                        if (praiseLegendLayoutIsCheck) {
                                            val tempChartDataInfo =
                                                it.chartData?.get(index) ?: ChartDataInfo()
                                            tempChartDataInfo.category = "点赞"
                                            markInfoList.add(tempChartDataInfo)
                                        }
                                    }
                                    "commentCount" -> {
                                        if (commentLegendLayoutIsCheck) {
                                            val tempChartDataInfo =
                                                it.chartData?.get(index) ?: ChartDataInfo()
                                            tempChartDataInfo.category = "评论"
                                            markInfoList.add(tempChartDataInfo)
                                        }
                                    }
                                    "shareCount" -> {
                                        if (shareLegendLayoutIsCheck) {
                                            val tempChartDataInfo =
                                                it.chartData?.get(index) ?: ChartDataInfo()
                                            tempChartDataInfo.category = "转发"
                                            markInfoList.add(tempChartDataInfo)
                                        }
                                    }
                                }
                            }
                            // One marker payload per point, holding only the series currently
                            // shown.
                            val customMarkView = CombinedChartMarkViewData(markInfoList)
                            lineValues.add(
                                Entry(
                                    index.toFloat(), info.y, customMarkView
                                )
                            )
                        }

                        val lineDataSet = LineDataSet(lineValues, "")

                        lineDataSet.apply {
                            mode = LineDataSet.Mode.LINEAR
                            color = Color.parseColor("#BCB1F4")
                            lineWidth = 2f

                            // size is the engagement length just assigned, so this matches the
                            // other builders: circles only up to 7 points.
                            setDrawCircles(size <= 7)
                            setCircleHoleColor(Color.parseColor("#BCB1F4"))
                            circleRadius = 5f
                            circleHoleRadius = 4f
                            setCircleColor(Color.WHITE)
                            highLightColor = Color.parseColor("#BCB1F4")
                            enableDashedHighlightLine(6f, 4f, 0f)
                        }
                        val lineDataSets = mutableListOf<ILineDataSet>().apply { add(lineDataSet) }
                        val lineData = LineData(lineDataSets)
                        lineData.setValueTextSize(9f)
                        lineData.setDrawValues(false)

                        // The line goes into the same CombinedData that receives the bar layer
                        // after the loop.
                        data.setData(lineData)

                        val xAxis =
                            v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).xAxis
                        xAxis.labelCount = if (entity.chartData!!.size > 4) 4 else entity.chartData!!.size
                        xAxis.axisMinimum = -0.5f
                        xAxis.axisMaximum = entity.chartData!!.size - 0.5f
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter =
                            EngagementLabelFormatter(
                                entity.chartData!!
                            )
                    }
                }
            }
        }
        // Bars are built after the loop because they need all three value lists, whatever order
        // the series arrive in.
        val chart = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
        val barDataSets = mutableListOf<IBarDataSet>()
        val values = arrayListOf<BarEntry>()
        // Each bar stacks [share, comment, favourite], matching the three colors below. A hidden
        // series' list is empty and contributes 0: share on at 3, comment off, favourite on at 2
        // gives [3, 0, 2]. Enabled lists must be at least size long.
        for (i in 0 until size) {
            val yVals = floatArrayOf(
                if (shareYList.isEmpty()) 0f else shareYList[i],
                if (commentYList.isEmpty()) 0f else commentYList[i],
                if (favoritesYList.isEmpty()) 0f else favoritesYList[i]
            )
            val markInfoList = arrayListOf<ChartDataInfo>()
            // Bar markers include engagement too, and list the enabled series in the order they
            // appear in the stored data, not in the order of these branches.
            mTempLineChartData?.data?.forEach {
                when (it.name) {
                    "engagement" -> {
                        if (engagementLegendLayoutIsCheck) {
                            val tempChartDataInfo =
                                it.chartData?.get(i) ?: ChartDataInfo()
                            tempChartDataInfo.category = "互动"
                            markInfoList.add(tempChartDataInfo)
                        }
                    }
                    "favouriteCount" -> {
                        if (praiseLegendLayoutIsCheck) {
                            val tempChartDataInfo =
                                it.chartData?.get(i) ?: ChartDataInfo()
                            tempChartDataInfo.category = "点赞"
                            markInfoList.add(tempChartDataInfo)
                        }
                    }
                    "commentCount" -> {
                        if (commentLegendLayoutIsCheck) {
                            val tempChartDataInfo =
                                it.chartData?.get(i) ?: ChartDataInfo()
                            tempChartDataInfo.category = "评论"
                            markInfoList.add(tempChartDataInfo)
                        }
                    }
                    "shareCount" -> {
                        if (shareLegendLayoutIsCheck) {
                            val tempChartDataInfo =
                                it.chartData?.get(i) ?: ChartDataInfo()
                            tempChartDataInfo.category = "转发"
                            markInfoList.add(tempChartDataInfo)
                        }
                    }
                }
            }
            val customMarkView = CombinedChartMarkViewData(markInfoList)
            // The float array makes this a stacked entry, one segment per slot.
            values.add(BarEntry(i.toFloat(), yVals, customMarkView))
        }

        // Colors are applied per stack slot in the order share, comment, favourite.
        val set = BarDataSet(values, "")
        // 设置颜色
        set.setColors(
            Color.parseColor("#45B0EE"),
            Color.parseColor("#FFC75C"),
            Color.parseColor("#F56C6C")
        )
        set.setHighLightAlpha(50)
        barDataSets.add(set)
        val barData = BarData(barDataSets)
        barData.setValueTextSize(9f)
        barData.setDrawValues(false)
        // 设置柱形图宽度
        barData.barWidth = 0.3f
        data.setData(barData)
        // 最小刻度值
        chart.axisLeft.axisMinimum = commentYMin
        // The bar layer is always set here, even when empty, while the line layer exists only when
        // engagement is on.
        chart.data = data
        chart.invalidate()
    }

    /**
     * Rebuilds the effect chart: influence as the line, and liveness, propagation and coverage
     * stacked per index in that slot order.
     */
    private fun changeEffectChart() {
        val combinedData = CombinedData()
        val barList1 = ArrayList<Float>()//活跃度
        val barList2 = ArrayList<Float>()//传播力
        val barList3 = ArrayList<Float>()//覆盖度
        // Bar count: the length of the last enabled series in stored-list order.
        var allx = 0
        // Floor: the lowest enabled value, or 0 when none is negative.
        var minimum = 0f
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                "liveness" -> {
                    // With the legend off the list stays empty and its slot becomes 0 in every
                    // bar.
                    if (livenessLegendLayoutIsCheck) {
                        it.chartData?.let { charData ->
                            allx = charData.size
                            charData.forEachIndexed { index, lineChartData ->
                                minimum = min(lineChartData.y, minimum)
                                barList1.add(lineChartData.y)
                            }
                            val xAxis = v.findViewById<CombinedChart>(R.id.effectChartView)
                                .xAxis
                            xAxis.setLabelCount(
                                if (charData.size > 4) {
                                    4
                                } else charData.size,
                                false
                            )
                            xAxis.axisMinimum = -0.5f //最小值
                            // Same half-step padding as the other combined charts; each enabled
                            // series rewrites it.
                            xAxis.axisMaximum = charData.size - 0.5f //最大值
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = LivenessAxisFormatter(charData)
                        }
                    }
                }

                "propagation" -> {
                    if (propagationLegendLayoutIsCheck) {
                        it.chartData?.let { charData ->
                            allx = charData.size
                            charData.forEachIndexed { index, lineChartData ->
                                minimum = min(lineChartData.y, minimum)
                                barList2.add(lineChartData.y)
                            }
                            val xAxis = v.findViewById<CombinedChart>(R.id.effectChartView)
                                .xAxis
                            xAxis.setLabelCount(
                                if (charData.size > 4) {
                                    4
                                } else charData.size,
                                false
                            )
                            xAxis.axisMinimum = -0.5f //最小值
                            xAxis.axisMaximum = charData.size - 0.5f //最大值
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = PropagationAxisFormatter(charData)
                        }
                    }

                }

                "coverage" -> {
                    if (coverageLegendLayoutIsCheck) {
                        it.chartData?.let { charData ->
                            allx = charData.size
                            charData.forEachIndexed { index, lineChartData ->
                                minimum = min(lineChartData.y, minimum)
                                barList3.add(lineChartData.y)
                            }
                            val xAxis = v.findViewById<CombinedChart>(R.id.effectChartView)
                                .xAxis
                            xAxis.setLabelCount(
                                if (charData.size > 4) {
                                    4
                                } else charData.size,
                                false
                            )
                            xAxis.axisMinimum = -0.5f //最小值
                            xAxis.axisMaximum = charData.size - 0.5f //最大值
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = CoverageAxisFormatter(charData)
                        }
                    }

                }

                "influence" -> {
                    // The influence line is built point by point so each point carries its own
                    // marker payload.
                    if (influenceLegendLayoutIsCheck) {
                        it.chartData?.let { charData ->
                            allx = charData.size
                            val lineList = ArrayList<Entry>()
                            charData.forEachIndexed { index, lineChartData ->
                                minimum = min(lineChartData.y, minimum)
                                val x = index.toFloat()
                                val y = lineChartData.y
                                // Influence markers start with the influence entry, then add
                                // liveness, propagation and coverage entries for enabled series in
                                // stored-list order; the else-if chain adds at most one entry per
                                // stored series.
                                val markViewDataList = ArrayList<ChartDataInfo>()
                                lineChartData.category = "影响力"
                                markViewDataList.add(lineChartData)

                                mTempLineChartData?.data?.forEach {
                                    if (it.name == "liveness" && livenessLegendLayoutIsCheck) {
                                        // Reads index directly from the other series, so they must
                                        // be at least as long as influence; a null list gives a
                                        // blank entry.
                                        val chartData = it.chartData?.get(index) ?: ChartDataInfo()
                                        chartData.category = "活跃度"
                                        markViewDataList.add(chartData)
                                    } else if (it.name == "propagation" && propagationLegendLayoutIsCheck) {
                                        val chartData = it.chartData?.get(index) ?: ChartDataInfo()
                                        chartData.category = "传播力"
                                        markViewDataList.add(chartData)
                                    } else if (it.name == "coverage" && coverageLegendLayoutIsCheck) {
                                        val chartData = it.chartData?.get(index) ?: ChartDataInfo()
                                        chartData.category = "覆盖度"
                                        markViewDataList.add(chartData)
                                    }
                                }
                                val markViewData = CombinedChartMarkViewData(markViewDataList)
                                lineList.add(Entry(x, y, markViewData))
                            }
                            // Style matches the other line builders, including the 7-point circle
                            // rule.
                            val set = LineDataSet(lineList, "")
                            set.mode = LineDataSet.Mode.LINEAR
                            set.color = Color.parseColor("#BCB1F4")
                            set.lineWidth = 2f//线宽
                            if (set.entryCount > 7) {
                                set.setDrawCircles(false) // 显示值的小圆点
                            } else {
                                set.setDrawCircles(true) // 显示值的小圆点
                            }
                            set.setCircleHoleColor(Color.parseColor("#BCB1F4"))
                            set.circleRadius = 5f // 显示的圆形大小
                            set.circleHoleRadius = 4f
                            set.setCircleColor(Color.WHITE)// 折线点按的颜色
                            set.highLightColor = Color.parseColor("#BCB1F4") // 按下后显示的颜色
                            set.enableDashedHighlightLine(6f, 4f, 0f)
                            // A one-slot array is filled and spread into LineData, the same as
                            // passing the single set.
                            val lineDataSets = arrayOfNulls<ILineDataSet>(1)
                            lineDataSets[0] = set
                            val lineData = LineData(*lineDataSets)
                            lineData.setValueTextSize(9f)//文字
                            lineData.setDrawValues(false)
                            combinedData.setData(lineData)
                            val xAxis = v.findViewById<CombinedChart>(R.id.effectChartView)
                                .xAxis
                            xAxis.setLabelCount(
                                if (charData.size > 4) {
                                    4
                                } else charData.size,
                                false
                            )
                            xAxis.axisMinimum = -0.5f //最小值
                            xAxis.axisMaximum = charData.size - 0.5f //最大值
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = InfluenceAxisFormatter(charData)
                        }

                    }
                }

            }
        }

        // Bars are assembled after the loop so all three lists are complete.
        val chartCombined = v.findViewById<CombinedChart>(R.id.effectChartView)
        val barList = arrayOfNulls<IBarDataSet>(1)
        val barEntityList = ArrayList<BarEntry>()
        // Each bar stacks [liveness, propagation, coverage]; a hidden or missing series gives 0 in
        // its slot: liveness 4, propagation off, coverage 1 gives [4, 0, 1].
        for (i in 0 until allx) {
            val x = i.toFloat()
            val yVals = floatArrayOf(
                if (barList1.isEmpty()) 0f else barList1[i],
                if (barList2.isEmpty()) 0f else barList2[i],
                if (barList3.isEmpty()) 0f else barList3[i]
            )
            val markViewDataList = ArrayList<ChartDataInfo>()
            mTempLineChartData?.data?.forEach {

                // Bar markers include influence as well and follow stored-list order.
                if (it.name == "influence" && influenceLegendLayoutIsCheck) {
                    val chartData = it.chartData?.get(i) ?: ChartDataInfo()
                    chartData.category = "影响力"
                    markViewDataList.add(chartData)
                } else if (it.name == "liveness" && livenessLegendLayoutIsCheck) {
                    val chartData = it.chartData?.get(i) ?: ChartDataInfo()
                    chartData.category = "活跃度"
                    markViewDataList.add(chartData)
                } else if (it.name == "propagation" && propagationLegendLayoutIsCheck) {
                    val chartData = it.chartData?.get(i) ?: ChartDataInfo()
                    chartData.category = "传播力"
                    markViewDataList.add(chartData)
                } else if (it.name == "coverage" && coverageLegendLayoutIsCheck) {
                    val chartData = it.chartData?.get(i) ?: ChartDataInfo()
                    chartData.category = "覆盖度"
                    markViewDataList.add(chartData)
                }
            }
            val markViewData = CombinedChartMarkViewData(markViewDataList)
            barEntityList.add(BarEntry(x, yVals, markViewData))
        }
        // Three slot colors in the order liveness, propagation, coverage, matching the legend
        // swatches.
        val set = BarDataSet(barEntityList, "")
        set.setColors(
            Color.parseColor("#45B0EE"),
            Color.parseColor("#FFC75C"),
            Color.parseColor("#F56C6C")
        )
        set.highLightAlpha = 50  //点击后的透明度
        barList[0] = set
        val barData = BarData(*barList)
        barData.setValueTextSize(9f)//文字
        barData.setDrawValues(false)
        barData.barWidth = 0.3f // 柱状图宽度
        combinedData.setData(barData)
        //设置面板左边侧
        val yAxisLeft = chartCombined.getAxisLeft()
        // The floor covers the line and all three bar series that are shown.
        yAxisLeft.setAxisMinimum(minimum)
        chartCombined.setData(combinedData)
        chartCombined.invalidate()

    }

    /**
     * 点击数以及图片点击数以及短链点击数
     */
    private fun changeClickChart() {
        //combined
        val combinedData = CombinedData()

        // Picture and link click values for the stacked bars, in slot order [picture, link].
        val picClicksCount = arrayListOf<Float>()
        val linkClicksCount = arrayListOf<Float>()
        // Bar count: the length of the last enabled series in stored-list order.
        var xLabelTotal = 0
        // Floor shared by line and bars: min of 0 and every shown value.
        var minY = 0f
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                //图片点击数
                "picClicksCount" -> {
                    // With the legend off the list stays empty and every bar's picture slot
                    // becomes 0.
                    if (picClickLegendLayoutIsCheck) {
                        val data = it.chartData
                        if (data != null) {
                            xLabelTotal = data.size
                            data.forEach { info ->
                                minY = min(info.y, minY)
                                picClicksCount.add(info.y)
                            }
                            // Each enabled series rewrites the shared x axis; the formatter closes
                            // over that series, so labels come from whichever ran last.
                            v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.let { barXAxis ->
                                barXAxis.labelCount = if (data.size > 4) 4 else data.size
                                barXAxis.axisMinimum = -0.5f
                                barXAxis.axisMaximum = data.size - 0.5f
                                barXAxis.setDrawLabels(true)
                                barXAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return data.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
                //短链点击数
                "linkClicksCount" -> {
                    if (linkClickLegendLayoutIsCheck) {
                        val data = it.chartData
                        if (data != null) {
                            xLabelTotal = data.size
                            data.forEach { info ->
                                minY = min(info.y, minY)
                                linkClicksCount.add(info.y)
                            }
                            //combined_chart xAxis赋值
                            v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.let { barXAxis ->
                                barXAxis.labelCount = if (data.size > 4) 4 else data.size
                                barXAxis.axisMinimum = -0.5f
                                barXAxis.axisMaximum = data.size - 0.5f
                                barXAxis.setDrawLabels(true)
                                barXAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return data.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
                //点击数
                "clickCount" -> {
                    // clickCount is the only series drawn as a line here.
                    if (clickLegendLayoutIsCheck) {
                        val data = it.chartData
                        if (data != null) {
                            xLabelTotal = data.size
                            val listLineData = arrayListOf<Entry>()
                            data.forEachIndexed { index, info ->
                                minY = min(info.y, minY)
                                val x = index.toFloat()
                                val y = info.y

                                // The line point's marker starts with 点击数, then appends 图片点击数 and
                                // 短链点击数 for enabled series in stored-list order.
                                val llmvd = arrayListOf<ChartDataInfo>()
                                info.category = "点击数"
                                llmvd.add(info)
                                mTempLineChartData?.data?.forEach { data ->
                                    if (data.name == "picClicksCount" && picClickLegendLayoutIsCheck) {
                                        // Starts blank and is replaced by the entry at index when
                                        // the list exists; that list must reach index.
                                        var mInfo = ChartDataInfo()
                                        data.chartData?.let { chartData ->
                                            mInfo = chartData[index]
                                        }
                                        mInfo.category = "图片点击数"
                                        llmvd.add(mInfo)
                                    } else if (data.name == "linkClicksCount" && linkClickLegendLayoutIsCheck) {
                                        var mInfo = ChartDataInfo()
                                        data.chartData?.let { chartData ->
                                            mInfo = chartData[index]
                                        }
                                        mInfo.category = "短链点击数"
                                        llmvd.add(mInfo)
                                    }
                                }
                                val markViewData: CombinedChartMarkViewData =
                                    CombinedChartMarkViewData(llmvd)
                                // Entry x is the index, so the line points sit on the same x as
                                // the bars.
                                listLineData.add(Entry(x, y, markViewData))
                            }
                            val lineData = LineDataSet(listLineData, "")
                            lineData.color = Color.parseColor("#BCB1F4")

                            lineData.mode = LineDataSet.Mode.LINEAR
                            lineData.lineWidth = 2.0f
                            if (lineData.entryCount > 7) {
                                lineData.setDrawCircles(false)
                            } else {
                                lineData.setDrawCircles(true)
                            }
                            lineData.setCircleHoleColor(Color.parseColor("#BCB1F4"))
                            lineData.circleRadius = 5.0f
                            lineData.circleHoleRadius = 4.0f
                            lineData.setCircleColor(Color.WHITE)


                            lineData.highLightColor = Color.parseColor("#BCB1F4") // 设置点击某个点时，横竖两条线的颜色
                            lineData.enableDashedHighlightLine(6f, 4f, 0f)
                            // LineData wraps the single set; values are not printed, the marker
                            // shows them.
                            val finalLineData = LineData(lineData)
                            finalLineData.setValueTextSize(9f)
                            finalLineData.setDrawValues(false)
                            //点击点->显示折线
                            combinedData.setData(finalLineData)
                            //combined_chart xAxis赋值
                            v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.let { barXAxis ->
                                barXAxis.labelCount = if (data.size > 4) 4 else data.size
                                barXAxis.axisMinimum = -0.5f
                                barXAxis.axisMaximum = data.size - 0.5f
                                barXAxis.setDrawLabels(true)
                                barXAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return data.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // The bars are built inside apply on the click chart, but only combinedData changes here;
        // the chart receives it below.
        v.findViewById<CombinedChart>(R.id.clickChartView).apply {
            val listBarData = arrayListOf<BarEntry>()
            for (i in 0 until xLabelTotal) {
                val x = i.toFloat()
                // A disabled or missing series is empty and fills its slot with 0: picture 5 with
                // link off gives [5, 0].
                val y = floatArrayOf(
                    if (picClicksCount.isNullOrEmpty()) 0f else picClicksCount[i],
                    if (linkClicksCount.isNullOrEmpty()) 0f else linkClicksCount[i]
                )
                val llmvd = arrayListOf<ChartDataInfo>()
                // clickCount is appended while picture and link entries are inserted at position
                // 0, so with stored order clickCount, picClicksCount, linkClicksCount the marker
                // reads [短链点击数, 图片点击数, 点击数].
                mTempLineChartData?.data?.forEach { data ->
                    when (data.name) {
                        "clickCount" -> {
                            if (clickLegendLayoutIsCheck) {
                                var mInfo = ChartDataInfo()
                                data.chartData?.let { chartData ->
                                    mInfo = chartData[i]
                                }
                                mInfo.category = "点击数"
                                llmvd.add(mInfo)
                            }
                        }
                        "picClicksCount" -> {
                            if (picClickLegendLayoutIsCheck) {
                                var mInfo = ChartDataInfo()
                                data.chartData?.let { chartData ->
                                    mInfo = chartData[i]
                                }
                                mInfo.category = "图片点击数"
                                // Inserting at 0 puts the bar series ahead of the line series in
                                // the marker.
                                llmvd.add(0, mInfo)
                            }
                        }
                        "linkClicksCount" -> {
                            if (linkClickLegendLayoutIsCheck) {
                                var mInfo = ChartDataInfo()
                                data.chartData?.let { chartData ->
                                    mInfo = chartData[i]
                                }
                                mInfo.category = "短链点击数"
                                llmvd.add(0, mInfo)
                            }
                        }
                    }
                }
                val markViewData: CombinedChartMarkViewData = CombinedChartMarkViewData(llmvd)
                listBarData.add(BarEntry(x, y, markViewData))
            }
            // Two slot colors in the order picture, link, matching the legend swatches.
            val barDataSet = BarDataSet(listBarData, "")
            barDataSet.apply {
                setColors(
                    Color.parseColor("#45B0EE"), //图片点击
                    Color.parseColor("#FFC75C")  //短链点击
                )
                highLightAlpha = 50
            }
            val finalBarData = BarData(barDataSet)
            finalBarData.apply {
                setValueTextSize(9f)
                setDrawValues(false)
                barWidth = 0.3f
            }
            //点击点->显示柱状图
            combinedData.setData(finalBarData)
        }

        // Applied before the data, covering all shown series.
        v.findViewById<CombinedChart>(R.id.clickChartView).axisLeft.axisMinimum = minY
        //combine 排序   combined 数据、combined xAxis、combined MarkView
        v.findViewById<CombinedChart>(R.id.clickChartView).data = combinedData
        v.findViewById<CombinedChart>(R.id.clickChartView).invalidate()
    }

    /**
     * Entry point for a new set of time series. It clears the tile cache, stores the series for
     * the legend rebuilds and walks the list once, building each combined chart's line and bar
     * layers; tile and fans series go into aggregationChartDataMap, and fansCount and fansGrowth
     * immediately click their default tiles. Legend flags are not read here; every series present
     * is drawn.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        // Clearing first makes a series missing from this data set read as null in the tile clicks
        // instead of showing the previous period's data.
        aggregationChartDataMap.clear()
        // Stored before any chart is built; the legend rebuild methods read this same object,
        // including the categories written onto its items below.
        mTempLineChartData = chartData
        //数据互动图表 CombinedChart
        val effectCombinedData: CombinedData
        //点赞与评论数据集合
        val favouriteCountList = ArrayList<Float>()
        // Filled by the favouriteCount and commentCount branches and read by the shareCount branch
        // through commentCountList[index] and favouriteCountList[index], so both series must come
        // earlier in the list; an empty list there throws an index error.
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
        // Likewise liveness and propagation must come before coverage, whose branch reads
        // livenessList[index] and propagation[index].
        val livenessList = ArrayList<Float>()

        //图片点击数
        val picClicksCountList = ArrayList<Float>()

        // Each chart's layers meet in one CombinedData: the line from one series and the bars from
        // another land in the same object whichever comes first.
        effectCombinedData = CombinedData()
        readCombinedData = CombinedData()
        clickCombinedData = CombinedData()
        userIndexCombinedData = CombinedData()
        videoPlayCombinedData = CombinedData()
        // Nested lookups below search this same list for sibling series by name.
        val weiBoChartData = chartData.data
        // A null series list builds nothing, and every chart keeps its previous data.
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
            // One pass over the series; the branch depends only on the name, and unknown names
            // fall to the empty else.
            weiBoChartData.forEach {
                when (it.name) {
                    //视频播放数
                    "playCount" -> {
                        // A null list for this series skips its line layer; the bar branch may
                        // still assign the chart.
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            val valueList = ArrayList<Entry>()

                            chartDataArray.forEachIndexed { index, chartDataInfo ->

                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                playCountLeftAxisMinCount = min(playCountLeftAxisMinCount, chartDataInfo.y)

                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()

                                chartDataInfo.category = "视频播放数"
                                chartDataMarkList.add(chartDataInfo)
                                // Each play point's marker holds 视频播放数 first, then the 视频播放人数
                                // entry at the same index, or a blank entry if that list is null.
                                weiBoChartData.forEach { nestedChartDataInfos ->
                                    //视频播放人数
                                    if (nestedChartDataInfos.name == "playCountCnt") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "视频播放人数"
                                        chartDataMarkList.add(id)
                                    }
                                }
                                val markData = CombinedChartMarkViewData(chartDataMarkList)
                                // x is the list index, matching the half-step padded axis set by
                                // the bar branch.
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
                            // Only the line layer is set here; the chart is assigned and redrawn
                            // in the playCountCnt branch.
                            videoPlayCombinedData.setData(lineData)
                        }

                    }
                    "influence" -> run {
                        //三个指数
                        val chartDataArray = it.chartData
                        // The influence line is the line layer of the effect chart; the coverage
                        // branch assigns the chart.
                        if (chartDataArray != null) {
                            val valueList = ArrayList<Entry>()
                            chartDataArray.forEachIndexed { index, chartDataInfo ->
                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                effectMinCount = min(effectMinCount, chartDataInfo.y)

                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                chartDataInfo.category = "影响力"
                                chartDataMarkList.add(chartDataInfo)
                                // Influence markers list influence, then liveness, propagation and
                                // coverage entries in stored-list order, reading the same index
                                // from each.
                                weiBoChartData.forEach { nestedChartDataInfos ->
                                    //活跃度
                                    if (nestedChartDataInfos.name == "liveness") {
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
                            // Goes into userIndexCombinedData, which the coverage branch assigns
                            // to effectChartView.
                            userIndexCombinedData.setData(lineData)

                        }
                    }
                    "shareCount" -> run {
                        // Builds the stacked interactions bars and assigns the chart. Each bar is
                        // [share, comment, favourite] at one index, taking comment and favourite
                        // from the lists already filled.
                        val chart = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            // Old values are cleared and the chart reset before the new data; an
                            // exception while clearing is printed and ignored.
                            if (chart.data != null) {
                                try {
                                    (chart.data as CombinedData).clearValues()
                                    chart.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // clear() drops the previous data object, so nothing from the last
                            // period is drawn with the new bars.
                            chart.clear()
                            val barDataSet: BarDataSet
                            //柱状数据
                            val barChartData: BarData


                            val valueList = ArrayList<BarEntry>()
                            // The label lets the inner return@forEach refer unambiguously to the
                            // nested loop below.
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
                                // return@forEach ends handling of the current nested series only,
                                // like continue; the marker gets engagement, favourite and comment
                                // entries in stored-list order, and 转发 is appended last after the
                                // loop.
                                weiBoChartData.forEach forEach@{ nestedChartDataInfos ->
                                    //互动
                                    if (nestedChartDataInfos.name == "engagement") {
                                        val id = nestedChartDataInfos.chartData?.get(index) ?: ChartDataInfo()
                                        id.category = "互动"
                                        chartDataMarkList.add(id)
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
                                // The share entry always ends the marker list.
                                chartDataMarkList.add(chartDataInfo)
                                // A float array makes this a stacked entry with three segments.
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
                            barDataSet.highLightAlpha = 50
                            barChartData = BarData(barDataSet)
                            barChartData.setValueTextSize(9f)
                            barChartData.setDrawValues(false)
                            barChartData.barWidth = 0.3f

                            effectCombinedData.setData(barChartData)

                            // Axis range, formatter and floor are updated only for a non-empty
                            // series; an empty one still assigns the empty data and redraws.
                            if (chartDataArray.isNotEmpty()) {
                                val xAxis = chart.xAxis
                                //x轴轴全部显示 4个 false
                                xAxis.setLabelCount(if (chartDataArray.size > 4) 4 else chartDataArray.size, false)
                                //数据中第一个属于0点 为了让第一个X轴坐标显示 此处进行了偏移处理 第一个数据显示在更靠左一点的位置
                                xAxis.axisMinimum = -0.5f
                                xAxis.axisMaximum = chartDataArray.size - 0.5f
                                //X轴数据格式化
                                xAxis.setDrawLabels(true)
                                xAxis.valueFormatter = WeiBoInteractionsXAxisFormatter(chartDataArray)
                                // The floor includes favourite and comment values gathered earlier
                                // plus the share values; engagement values lower it only if
                                // engagement came before this branch.
                                chart.axisLeft.axisMinimum = dataInteractionsMinCount
                            }
                            // The same CombinedData object also receives the engagement line,
                            // whether that branch runs before or after this assignment.
                            chart.data = effectCombinedData
                            chart.invalidate()
                        }
                    }
                    "postImpression" -> run {
                        // Line layer of the read chart; each point's marker pairs its 阅读数 with the
                        // 阅读人数 entry at the same index.
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            val valueList = ArrayList<Entry>()
                            // Every point lowers readMinCount if negative, which the
                            // postImpressionUnique branch applies as the floor.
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
                        // Bars of the read chart, after which the chart is assigned and redrawn.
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
                            // One bar per read-person value, at the same x index as the read-count
                            // line point.
                            chartDataArray.forEachIndexed { index, chartDataInfo ->

                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                readMinCount = min(readMinCount, chartDataInfo.y)
                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()

                                weiBoChartData.forEach { nestedChartDataList ->
                                    //阅读数
                                    if (nestedChartDataList.name == "postImpression") {
                                        val chartDataNestedItem =
                                            nestedChartDataList.chartData?.get(index) ?: ChartDataInfo()
                                        chartDataNestedItem.category = "阅读数"
                                        chartDataMarkList.add(chartDataNestedItem)
                                    }
                                }
                                // 阅读人数 is appended last, so markers list 阅读数 first in both layers.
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
                                xAxis.valueFormatter = WeiBoReadXAxisFormatter(chartDataArray)
                                // The floor covers postImpression values only if that series came
                                // earlier in the list.
                                chart.axisLeft.axisMinimum = readMinCount
                            }
                            chart.data = readCombinedData
                            chart.invalidate()
                        }
                    }
                    "coverage" -> run {
                        //影响力图表
                        val chart = v.findViewById<CombinedChart>(R.id.effectChartView)
                        // Builds the stacked effect bars [liveness, propagation, coverage] per
                        // index from the lists filled earlier, then assigns the effect chart.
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
                            chartDataArray.forEachIndexed forEachIndexed@{ index, chartDataInfo ->

                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                effectMinCount = min(effectMinCount, chartDataInfo.y)
                                // Reads livenessList and propagation by index, so both series must
                                // have come earlier with at least as many values.
                                val yValue =  run {
                                    //构造Y轴数据
                                    floatArrayOf(
                                        livenessList[index],
                                        propagation[index],
                                        chartDataInfo.y
                                    )
                                }
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                // Marker order: influence, liveness and propagation entries in
                                // stored-list order, then 覆盖度 appended last.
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
                                // Coverage is both the third stack segment and the last marker
                                // entry.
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
                            // Shares userIndexCombinedData with the influence line layer.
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
                                xAxis.valueFormatter = WeiBoEffectXAxisFormatter(chartDataArray)

                                // The floor covers influence, liveness and propagation values
                                // gathered before this branch plus every coverage value.
                                chart.axisLeft.axisMinimum = effectMinCount
                            }
                            // Assigns the same object the influence branch writes its line into.
                            chart.data = userIndexCombinedData
                            chart.invalidate()
                        }

                    }
                    "playCountCnt" -> {
                        //视频播放人数
                        val chart = v.findViewById<CombinedChart>(R.id.videoPlayChartView)

                        // Bars of the video chart; the chart is assigned and redrawn here.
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
                            // Each bar's marker lists the playCount entry first, then its own
                            // entry.
                            chartDataArray.forEachIndexed { index, chartDataInfo ->

                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                playCountLeftAxisMinCount = min(playCountLeftAxisMinCount, chartDataInfo.y)

                                val yValue = chartDataInfo.y
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                weiBoChartData.forEach { nestedChartDataList ->
                                    //视频播放数
                                    if (nestedChartDataList.name == "playCount") {
                                        val chartDataNestedItem =
                                            nestedChartDataList.chartData?.get(index) ?: ChartDataInfo()
                                        chartDataNestedItem.category = "视频播放数"
                                        chartDataMarkList.add(chartDataNestedItem)
                                        // Stops handling this nested series after the playCount
                                        // match; other nested series are still visited.
                                        return@forEach
                                    }

                                }
                                // 视频播放人数 always ends the marker list.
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

                            // Joins the playCount line already or later set in
                            // videoPlayCombinedData.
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
                                xAxis.valueFormatter = WeiBoVideoPlayXAxisFormatter(chartDataArray)
                                // The floor includes playCount values only if that series came
                                // earlier.
                                chart.axisLeft.axisMinimum = playCountLeftAxisMinCount
                            }
                            chart.data = videoPlayCombinedData
                            chart.invalidate()
                        }
                    }
                    "postCount" -> {
                        // A present entry with a null list stores null.
                        aggregationChartDataMap["postCount"] = it.chartData
                    }
                    "liveness" -> run {
                        // Liveness values only feed livenessList and the effect floor; the
                        // coverage branch draws them.
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            chartDataArray.forEachIndexed { index, resultData ->
                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                effectMinCount = min(effectMinCount, resultData.y)
                                livenessList.add(resultData.y)
                            }
                        }
                    }
                    "propagation" -> {
                        // Propagation values feed the propagation list read by the coverage
                        // branch.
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
                        // Only cached for the increase tile; not drawn until that tile is tapped.
                        aggregationChartDataMap["fansInc"] = it.chartData
                    }
                    "fansCount" -> run {
                        // Stored before the click that follows, because that click's onClick
                        // branch reads this key to draw the main chart; the fans total tile
                        // becomes the selected default.
                        aggregationChartDataMap["fansCount"] = it.chartData
                        //一开始是选中粉丝总数
                        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                    }

                    "fansGrowth" -> run {
                        // Stored before clicking the net-increase tile, whose onClick branch draws
                        // this series on the fans detail chart and hides it when empty.
                        aggregationChartDataMap["fansGrowth"] = it.chartData
                        v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).callOnClick()
                    }

                    "fansDec" -> {
                        // Cached for the reduce tile only.
                        aggregationChartDataMap["fansDec"] = it.chartData
                    }
                    "fansUnfollow" -> {
                        aggregationChartDataMap["fansUnfollow"] = it.chartData
                    }
                    "engagement" -> {
                        // engagement is both cached for its tile and drawn below as the
                        // interactions line.
                        aggregationChartDataMap["engagement"] = it.chartData
                        // The same list object is cached and drawn, so categories set below also
                        // show up in the tile chart's data.
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            val valueList = ArrayList<Entry>()
                            // The marker lists 互动 first, then favourite, comment and share entries
                            // at the same index in stored-list order.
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
                        // Line layer of the click chart; the linkClicksCount branch assigns the
                        // chart.
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            val valueList = ArrayList<Entry>()
                            // Marker order is 点击数 first, then picture and link entries in
                            // stored-list order.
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
                            // The highlight line uses the same color as the line itself.
                            lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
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
                        // Builds the stacked [picture, link] bars and assigns the click chart; it
                        // reads picClicksCountList by index, so picClicksCount must come earlier
                        // in the list with at least as many values.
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
                            chartDataArray.forEachIndexed { index, chartDataInfo ->
                                //因为数据可能会为负数，故需要计算数据图表最大值最小值
                                clickMinCount = min(clickMinCount, chartDataInfo.y)
                                // Alias of the picture list collected by the picClicksCount
                                // branch.
                                val yList = picClicksCountList

                                //构造Y轴数据
                                val yValues: FloatArray = floatArrayOf(
                                    yList[index],
                                    chartDataInfo.y
                                )
                                val chartDataMarkList = ArrayList<ChartDataInfo>()
                                // clickCount is appended and picture is inserted at the front,
                                // then 短链点击数 is appended last, so the marker always reads picture,
                                // click, link regardless of the nested order.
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
                                        // Insert at 0 puts the picture entry first even if
                                        // clickCount was added before it.
                                        chartDataMarkList.add(0, chartDataNestedItem)
                                    }
                                }
                                // The link entry always ends the list.
                                chartDataInfo.category = "短链点击数"
                                chartDataMarkList.add(chartDataInfo)
                                val yValue = BarEntry(index.toFloat(), yValues, CombinedChartMarkViewData(chartDataMarkList))
                                valueList.add(yValue)
                            }
                            //值
                            val chartDataValues: List<BarEntry> = valueList

                            // Two-slot stacked set; colors below follow the order picture, link.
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
                            // Joins the clickCount line in the same CombinedData.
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
                                xAxis.valueFormatter = WeiBoClickXAxisFormatter(chartDataArray)
                                // The floor covers clickCount and picture values seen earlier plus
                                // every link value.
                                chart.axisLeft.axisMinimum = clickMinCount
                            }
                            chart.data = clickCombinedData
                            chart.invalidate()
                        }
                    }
                    "picClicksCount" -> run {
                        // Picture values are collected only; the linkClicksCount branch draws
                        // them.
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            chartDataArray.forEachIndexed { _, chartDataInfo ->
                                clickMinCount = min(clickMinCount, chartDataInfo.y)
                                // The list order matches the index order that linkClicksCount
                                // reads back.
                                picClicksCountList.add(chartDataInfo.y)
                            }
                        }
                    }
                    "favouriteCount" -> {
                        // Collected for the shareCount branch's stacks and the interactions floor.
                        val chartDataArray = it.chartData
                        if (chartDataArray != null) {
                            chartDataArray.forEachIndexed { _, chartDataInfo ->
                                dataInteractionsMinCount = min(dataInteractionsMinCount, chartDataInfo.y)
                                favouriteCountList.add(chartDataInfo.y)
                            }
                        }
                    }
                    "commentCount" -> {
                        // Collected for the shareCount branch's stacks and the interactions floor.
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

    /**
     * Left empty; this class draws no grouped bar chart.
     */
    override fun setGroupBarChartData(chartData: ChartEntity) {

    }

    /**
     * Draws the two fans-activity distributions: activeDaysDistributions as bars at their list
     * position, activeHoursDistributions as a line placed by each item's category read as a
     * number. Other names are ignored.
     */
    override fun setBarChartData(chartData: ChartEntity) {
        // A null series list draws nothing.
        chartData.data?.forEach {
            when (it.name) {
                "activeDaysDistributions" -> {
                    val fansDayActiveChartView =
                        v.findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.fansDayActiveChartView)
                    // A null list leaves the chart untouched; an empty one clears it.
                    it.chartData?.let { barChartData ->
                        if (fansDayActiveChartView.data != null)
                        {
                            try {
                                (fansDayActiveChartView.data as BarData).clearValues()
                                fansDayActiveChartView.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Cleared before rebuilding so old bars never mix with new ones.
                        fansDayActiveChartView.clear()
                        // An empty list stops after clear(), and the refresh below shows the
                        // no-data text.
                        if (barChartData.isNotEmpty()) {
                            // Floor starts at 0 and drops only for negative values.
                            var minValue = 0f
                            //绘制柱状图的样式
                            val mBarDataSets = arrayOfNulls<IBarDataSet>(1) //图表Y轴点数据集
                            val mBarEntries1 = ArrayList<BarEntry>()
                            //循环设置数据
                            barChartData.forEachIndexed { index, value ->
                                minValue = min(value.value.toFloat(), minValue)
                                // Bar x is the item index and its height is value parsed with
                                // toFloat, so a non-numeric value throws; the category text feeds
                                // the marker and the axis label.
                                mBarEntries1.add(
                                    BarEntry(
                                        index.toFloat(), value.value.toFloat(),
                                        ChartMarkViewData(
                                            0,
                                            value.category,
                                            value.proportion,
                                        )
                                    )
                                )
                            }

                            // One bar set with a single color; highlight alpha dims the other bars
                            // when one is selected.
                            val mBarDataSet1 = BarDataSet(mBarEntries1, "")
                            mBarDataSet1.color = Color.parseColor("#F7B900")
                            mBarDataSet1.highLightAlpha = 50
                            mBarDataSets[0] = mBarDataSet1
                            //图表数据
                            val mBarData = BarData(*mBarDataSets)
                            mBarData.setValueTextSize(9f)
                            mBarData.setDrawValues(false)
                            // Width in x units: each bar spans its index plus or minus 0.15.
                            mBarData.barWidth = 0.3f

                            fansDayActiveChartView.data = mBarData

                            fansDayActiveChartView.xAxis.apply {
                                setDrawGridLines(false)//去掉网格线
                                position = XAxis.XAxisPosition.BOTTOM// 将X轴放到下面
                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                granularity = 1f
                                // One label per bar, each showing the item's category through the
                                // formatter below.
                                labelCount = barChartData.size
                                setDrawLabels(true)
                                // X轴标签显示对应项的分类名
                                valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        // Truncates the axis value to an index; a value past the
                                        // end gives an empty label.
                                        return barChartData.getOrNull(value.toInt())?.category ?: ""
                                    }
                                }
                            }
                            fansDayActiveChartView.axisLeft.apply {
                                setDrawGridLines(false)//去掉网格线
                                setDrawZeroLine(true)
                                granularity = 1f
                                // Applies the floor so negative counts stay inside the plot.
                                axisMinimum = minValue
                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                        }
                        // Notify and redraw also run when the list was empty, leaving a cleared
                        // chart that shows its no-data text.
                        if (fansDayActiveChartView.data != null) {
                            fansDayActiveChartView.data.notifyDataChanged() // 如果更改指向数据对象将被删除的”图表数据“，是否调用此方法来通知更改
                        }
                        // Runs even when data is null after clear(), which makes the chart show
                        // its no-data state.
                        fansDayActiveChartView.notifyDataSetChanged() //数据发生变化--刷新
                        fansDayActiveChartView.invalidate()
                    }
                }
                "activeHoursDistributions" -> {
                    // Same clear-and-rebuild pattern for the hourly line.
                    val fansHourActiveChartView =
                        v.findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.fansHourActiveChartView)
                    it.chartData?.let { lineChartData ->
                        if (fansHourActiveChartView.data != null)
                        {
                            try {
                                (fansHourActiveChartView.data as LineData).clearValues()
                                fansHourActiveChartView.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        fansHourActiveChartView.clear()
                        // An empty list stops after clear(); the refresh below repaints the empty
                        // chart.
                        if (lineChartData.isNotEmpty()) {
                            var minValue = 0f
                            //绘制折线图的样式
                            val mLineDataSets = arrayOfNulls<ILineDataSet>(1) //图表Y轴点数据集
                            val mLineEntries1 = ArrayList<Entry>()
                            //循环设置数据
                            lineChartData.forEachIndexed { index, value ->
                                minValue = min(value.y, minValue)
                                // Points sit at x equal to category parsed as a float, so
                                // categories must be numeric; a category "3" puts its point at x
                                // 3. The height is value parsed as a float.
                                mLineEntries1.add(
                                    Entry(
                                        value.category.toFloat(), value.value.toFloat(),
                                        ChartMarkViewData(
                                            1,
                                            value.category,
                                            value.proportion,
                                        )
                                    )
                                )
                            }
                            val mLineDataSet1 = LineDataSet(mLineEntries1, "")
                            mLineDataSet1.mode = LineDataSet.Mode.LINEAR
                            // The fill below the line uses the same drawable as the main tile
                            // chart.
                            mLineDataSet1.fillDrawable =
                                mActivity.getDrawable(R.drawable.interactions_chart_fill)
                            mLineDataSet1.color = Color.parseColor("#BCB1F4")
                            mLineDataSet1.lineWidth = 2f
                            mLineDataSet1.setDrawFilled(true)
                            if (mLineDataSet1.entryCount > 7) {
                                mLineDataSet1.setDrawCircles(false)
                            } else {
                                mLineDataSet1.setDrawCircles(true)
                            }
                            mLineDataSet1.setCircleHoleColor(Color.parseColor("#BCB1F4"))
                            mLineDataSet1.circleRadius = 5f
                            mLineDataSet1.circleHoleRadius = 4f
                            mLineDataSet1.setCircleColor(Color.WHITE)
                            mLineDataSet1.highLightColor = Color.parseColor("#BCB1F4")
                            mLineDataSet1.enableDashedHighlightLine(6f, 4f, 0f)
                            mLineDataSets[0] = mLineDataSet1
                            val mBarData = LineData(*mLineDataSets)
                            mBarData.setValueTextSize(9f)
                            mBarData.setDrawValues(false)
                            // Assigned before the axes are configured; the axis settings take
                            // effect on the invalidate below.
                            fansHourActiveChartView.data = mBarData

                            fansHourActiveChartView.axisLeft.apply {
                                setDrawGridLines(false)//去掉网格线
                                setDrawZeroLine(true)
                                granularity = 1f
                                axisMinimum = minValue
                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                            fansHourActiveChartView.xAxis.apply {
                                setDrawGridLines(false)//去掉网格线
                                position = XAxis.XAxisPosition.BOTTOM// 将X轴放到下面
                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                labelCount = lineChartData.size
                                // Axis runs 0 to size-1 with granularity 2, so for 24 items labels
                                // fall on every second unit from 0 to 23; points whose category
                                // lies outside that range fall off the axis.
                                granularity = 2f
                                axisMinimum = 0f
                                axisMaximum = (lineChartData.size - 1).toFloat()
                                setDrawLabels(true)
                            }
                        }
                        // Same final refresh as the daily chart, also run for an empty list.
                        if (fansHourActiveChartView.data != null) {
                            fansHourActiveChartView.data.notifyDataChanged() // 如果更改指向数据对象将被删除的”图表数据“，是否调用此方法来通知更改
                        }
                        fansHourActiveChartView.notifyDataSetChanged() //数据发生变化--刷新
                        fansHourActiveChartView.invalidate()
                    }
                }
            }
        }
    }

    /**
     * Left empty; the list overload below is the one that fills the view.
     */
    override fun setHotPost(hostPostData: HashMap<String,CommentToPostDetailModel>) {

    }

    /**
     * Left empty; nothing in this class draws a post list from this call.
     */
    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {

    }

    /**
     * An empty list hides the post list and shows the empty layout; otherwise the list is shown
     * and gets a new adapter for this data on every call.
     */
    override fun setHotPost(hostPostData: ArrayList<CommentToPostDetailModel>) {
        if (hostPostData.isEmpty()) {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).isVisible = false
            v.findViewById<View>(R.id.postEmptyLayout).isVisible = true
        } else {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).isVisible = true
            v.findViewById<View>(R.id.postEmptyLayout).isVisible = false

            // A fresh adapter each time replaces the previous one instead of updating it.
            v.findViewById<RecyclerView>(R.id.postRecyclerView).adapter =
                OauthPostListDouYinAdapter(hostPostData, mActivity)
        }
    }

    /**
     * Formats a change rate into a label plus arrow. Null, empty or "-" hides the label while
     * keeping its space; otherwise the sign becomes an icon: "-12.5%" shows "12.5%" with the down
     * arrow, "8%" keeps the up arrow, and the four zero spellings show plain "0%" with no icon.
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        // isInvisible keeps the label's layout space, so the tile does not shift when the rate is
        // missing.
        if (value.isNullOrEmpty() || value == "-") {
            view.isInvisible = true

            return
        } else {
            // Removes every dash, not only a leading one, since the arrow icon carries the sign.
            view.text = value.replace("-", "")

            // 2 dp between icon and text, converted for this device.
            view.compoundDrawablePadding = mActivity.dp2px(2f)
            view.setTextColor(Color.parseColor("#999999"))
            view.isVisible = true
            // Compared against the original value, so "-0%" and "-0.0%" count as zero and get no
            // down arrow.
            if (value == "0%" || value == "0.0%" || value == "-0%" || value == "-0.0%") {
                view.setCompoundDrawablesRelative(null, null, null, null)
                view.text = "0%"

            } else {
                // Any dash in the original text selects the down arrow.
                if (value.contains("-")) {
                    val drawable =
                        AppCompatResources.getDrawable(
                            mActivity,
                            R.mipmap.icon_statistics_arrow_down
                        )
                    drawable?.apply {
                        // setCompoundDrawablesRelative draws a drawable only with bounds set, so
                        // its intrinsic size is applied first; a null drawable leaves the start
                        // slot empty.
                        setBounds(
                            0,
                            0,
                            intrinsicWidth,
                            intrinsicHeight
                        )
                    }
                    view.setCompoundDrawablesRelative(drawable, null, null, null)

                } else {
                    val drawable =
                        AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                    drawable?.apply {
                        setBounds(
                            0,
                            0,
                            intrinsicWidth,
                            intrinsicHeight
                        )
                    }
                    view.setCompoundDrawablesRelative(drawable, null, null, null)
                }
            }
        }
    }
}
