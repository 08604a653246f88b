/*
 * Runs the observed Weibo analysis screen of OauthChartActivity. It hides the sections this screen
 * does not use and styles nine MPAndroidChart charts. It then fills those charts and the summary
 * text views from the ChartEntity objects the activity passes to the set* overrides.
 * setLineChartData draws every combined chart in one pass and keeps the entity in
 * mTempLineChartData and aggregationChartDataMap. onClick toggles legend flags, and the change*
 * methods then rebuild one chart from that stored entity. Instances must come from init, because
 * initData and setLineChartData fire callOnClick on views that onClick handles. The date dialog
 * writes the period and dates into the presenter and asks it for new data.
 */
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
import java.util.ArrayList
import java.util.HashMap
import java.util.TimeZone
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import android.content.Context
import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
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
import java.util.concurrent.TimeUnit
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import android.content.res.ColorStateList
import java.util.Calendar
import android.util.Log
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.solrobex.api.ChartMarkViewData
import kotlin.math.min
import cn.tortaren.www.frame.util.formatterNumber
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.solrobex.api.CombinedChartMarkViewData
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import androidx.appcompat.content.res.AppCompatResources
import com.solrobex.api.CommentToPostDetailModel

/**
 * mActivity supplies strings, drawables, the window for the time dialog and mPresenter, which
 * holds the period and the start and end dates. v is the root that every findViewById here
 * searches. Views are looked up again on each use instead of being cached, so every id used in
 * this class must exist under v. State that outlives a call is kept in the fields below: the
 * legend flags, the last entity and the aggregation map.
 */
class ObserveWeiBoAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View): BaseAnalysisSetDataUtil(){

    /**
     * All chart selection listeners share this disposable. It holds the pending five-second timer
     * that clears a highlight. Each new selection disposes the old timer before storing a new one,
     * so at most one reset is pending for the whole screen. An older timer therefore cannot clear
     * a highlight made after it.
     */
    private var mDisposable: Disposable? = null
    /**
     * lateinit, assigned in initData. The tab click handler calls handlePageSelected on it, so
     * initData must run before any tab can be clicked. It wraps the MagicIndicator so the selected
     * index is drawn under the matching title.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper
    /**
     * Holds the last entity passed to setLineChartData. Every change* method rebuilds its chart
     * only from this entity. While it is null, before any data arrives, a legend toggle yields a
     * chart with no series. The two legend clicks fired from initData hit exactly that case. The
     * builders also set category on ChartDataInfo objects inside it, so those labels stay on the
     * stored data.
     */
    private var mTempLineChartData: ChartEntity? = null
    //顶部分类标签list
    private val titleList = arrayListOf("内容")

    /**
     * Maps an entity name to its chart series. setLineChartData clears it and then fills the keys
     * fansCount, fansGrowth, fansInc, fansDec, fansUnfollow, postCount and engagement. The row
     * clicks in onClick read it. A missing key returns null. changeAggregationChart leaves
     * chartView untouched for null with type 1, and hides fansInfoCountChartView for null with
     * type 2.
     */
    private val aggregationChartDataMap = HashMap<String,ArrayList<ChartDataInfo>?>()
    // The root view is also read under the name view.
    private val view = v
    /**
     * Created on first use, so it exists only after a timeView click or setTime. The callback sets
     * timeView from this class's type field, not from a value the dialog passes in. The label
     * therefore follows whichever code was stored last. Codes 3, 4, 5 and 6 give the yesterday,
     * seven-day, thirty-day and month strings, and -1 shows startTime.dataTime. Any other code
     * leaves the label as it was.
     */
    private val timeDialog by lazy {
        ChartTimeDialog(mActivity as AppCompatActivity) { startTime ->
            when(type){
                3->{
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
                }
                4->{
                    v.findViewById<AppCompatTextView>(R.id.timeView).text =mActivity. getString(R.string.fragment_index_data_change_sevenDay)
                }
                5->{
                    v.findViewById<AppCompatTextView>(R.id.timeView).text =mActivity. getString(R.string.fragment_index_data_change_thirtyDays)
                }
                6->{
                    v.findViewById<AppCompatTextView>(R.id.timeView).text =mActivity. getString(R.string.fragment_index_data_change_month)
                }
                -1->{
                    //自定义时间
                    v.findViewById<AppCompatTextView>(R.id.timeView).text =startTime.dataTime
                }
            }
        }.apply {
           // The time-zone label and the dialog's zone id both use GMT+8. This matches the
           // timeZone field that onClick uses to compute the preset start and end dates, so the
           // dialog and the computed ranges agree on what yesterday means.
           setTimeZoneText("时区：(+08:00)北京时间")
            setTimeZoneId("GMT+8")
        }
    }
    /**
     * Holds the current date-range code shared with timeDialog: 3 is day, 4 is week and the
     * starting value, 5 is days_28, 6 is days_30 and -1 is custom. setTime copies it from the
     * dialog. The show callback in onClick sets it to the chosen period and then maps it to
     * presenter fields. The dialog's constructor callback reads it to pick a label.
     */
    internal  var type=4

    /**
     * A fixed UTC+8 zone for the Calendar instances in onClick. Yesterday and the 7-, 28- and
     * 30-day-ago dates are computed in this zone, so the ranges sent to the presenter do not shift
     * with the device's own time zone.
     */
    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT+8")

    /**
     * One lazily created dialog is reused by every hint branch in onClick. Each branch sets the
     * title and content and then calls show. Anything a branch does not set, such as title
     * visibility, keeps the value the previous branch left. Only the right button is shown,
     * labelled with i_know, and the left button is hidden for every hint.
     */
    private val hintDialog by lazy {
        PlatformQuotaTipDialog(mActivity as AppCompatActivity, "说明", 0, "") {
        }.apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(mActivity.getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            setTitleViewVisibility(View.VISIBLE)
            setTopLayoutVisibility(View.VISIBLE)
            // Reaches into the dialog's own view tree to left-align the message text. quotaTipTV
            // must exist in that dialog's layout, otherwise this lookup returns nothing to set
            // gravity on. The lookup runs once, when the lazy dialog is first built.
            dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        }
    }

    /**
     * Each flag starts true, meaning the series is shown. A click on the matching point view flips
     * it and then redraws the chart that series belongs to.
     */
    //影响力
    private var influenceLegendLayoutIsCheck = true
    //活跃度
    private var livenessLegendLayoutIsCheck = true
    //传播力
    private var propagationLegendLayoutIsCheck = true
    //覆盖度
    private var coverageLegendLayoutIsCheck = true
    //视频播放人数持有图例
    private var videoPlayPersonLegendLayoutIsCheck = true
    //视频播放持有图例
    private var videoPlayLegendIsCheck = true
    /**
     * Controls whether linkClicksCount is shown. It is the second, upper segment of each stacked
     * bar in clickChartView. changeClickChart reads it, and the linkClick legend layout flips it.
     */
    private var linkClickLegendLayoutIsCheck = true
    /**
     * Controls whether picClicksCount is shown. It is the first, lower segment of each stacked bar
     * in clickChartView. When it is false, that slot in each stack becomes 0 instead of the series
     * value.
     */
    private var picClickLegendLayoutIsCheck = true
    /**
     * Controls whether the clickCount line is shown in clickChartView. It also decides whether the
     * click count appears in the markers of that chart's stacked bars.
     */
    private var clickLegendLayoutIsCheck = true
    //阅读数持有图例
    private var readCountLegendLayoutIsCheck = true
    //阅读人数持有图例
    private var readPersonCountLegendLayoutIsCheck = true
    /**
     * Controls whether commentCount is shown. It is the middle segment of the interaction stacks,
     * after share and before favourite, in dataInteractionsChartView.
     */
    private var commentLegendLayoutIsCheck = true
    /**
     * Controls whether the engagement line is shown in dataInteractionsChartView. It also decides
     * whether the engagement value appears in each bar marker there.
     */
    private var engagementLegendLayoutIsCheck = true
    /**
     * Controls whether shareCount is shown. It is the first, bottom segment of each interaction
     * stack in dataInteractionsChartView.
     */
    private var shareLegendLayoutIsCheck = true
    /**
     * Controls whether favouriteCount is shown. It is the third, top segment of the interaction
     * stacks, and its marker entries are labelled as likes.
     */
    private var praiseLegendLayoutIsCheck = true

    companion object{
        /**
         * Use this factory rather than the constructor, because it runs setOnClickListener before
         * initData.
         */
        /**
         * The returned instance has already run setOnClickListener and then initData.
         */
        fun init(mActivity: OauthChartActivity, v: View): ObserveWeiBoAnalysisSetDataUtil {
            // apply runs both calls on the new instance before it is returned. The order matters
            // because initData calls callOnClick on two legend layouts. callOnClick does nothing
            // while a view has no listener, so with the calls reversed those two series would
            // start visible.
            return ObserveWeiBoAnalysisSetDataUtil(mActivity,v).apply {
                setOnClickListener()
                initData()
            }
        }
    }

    /**
     * Brings the dialog and the type field in line with the presenter's period before the dialog
     * opens, and writes the matching label into timeView. For customize, time is the current label
     * text when called from onClick, and it becomes both the label and the dialog's data time.
     * Period days_30, which preset 6 stores, matches no case here. The dialog then keeps its own
     * type, and only the copy at the end runs.
     */
    override fun setTime(time: String) {
        when(mActivity.getMPresenter().period){
            "day"->{
                timeDialog.setType(3)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
           timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }
            "week"->{
                timeDialog.setType(4)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =mActivity. getString(R.string.fragment_index_data_change_sevenDay)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }
            "days_28"->{
                timeDialog.setType(5)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =mActivity. getString(R.string.fragment_index_data_change_thirtyDays)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }
            "customize"->{
                // Under customize, the timeView text is the only input that tells the month preset
                // (6) apart from a true custom range (-1). If the label ever differs from the
                // month string, the dialog opens in custom mode.
                if (v.findViewById<AppCompatTextView>(R.id.timeView).text==mActivity.getString(R.string.fragment_index_data_change_month)){
                    timeDialog.setType(6)
                }else{
                    timeDialog.setType(-1)
                }

                v.findViewById<AppCompatTextView>(R.id.timeView).text =  time
                timeDialog.setDataTime( time)
            }
        }
        // Copies the dialog's type back into the field, so the timeDialog callback and onClick
        // read the same code. This runs even when no case above matched.
        type=timeDialog.getType()
    }

    /**
     * One-time setup, called from init after the listeners are registered. It hides the rows and
     * charts this screen does not use and builds the single-tab indicator. It also applies each
     * chart's fixed style, marker and selection behaviour. No data is drawn here; chart contents
     * come later from the set* overrides and the change* methods.
     */
    private fun initData() {

        // Sections that do not apply to this account type are hidden
        v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.GONE
        // The post list and its empty layout are both hidden, which is consistent with setPostList
        // and setHotPost drawing nothing. The hint icon and title for that section are hidden too.
        v.findViewById<View>(R.id.postEmptyLayout).visibility = View.GONE
        v.findViewById<View>(R.id.line09).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.view13).visibility = View.GONE
        v.findViewById<AppCompatImageView>(R.id.postHintView).visibility = View.GONE

        // INVISIBLE is used for these three rows instead of GONE, so they keep the space they take
        // up in their parent. The rows left visible do not move into the freed space. They also
        // remain clickable targets in setOnClickListener, but they cannot be seen.
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).visibility = View.INVISIBLE
        v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).visibility = View.INVISIBLE
        v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).visibility = View.INVISIBLE

        v.findViewById<AppCompatTextView>(R.id.view02).visibility = View.GONE
        v.findViewById<AppCompatImageView>(R.id.fansDayActiveInfoHintView).visibility = View.GONE
        v.findViewById<View>(R.id.line01).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.fansDayActiveInfoLayout).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.fansDayMostActiveInfoLayout).visibility = View.GONE
        v.findViewById<View>(R.id.line02).visibility = View.GONE
        v.findViewById<BarChart>(R.id.fansDayActiveChartView).visibility = View.GONE

        v.findViewById<AppCompatTextView>(R.id.view03).visibility = View.GONE
        v.findViewById<AppCompatImageView>(R.id.fansHourActiveInfoHintView).visibility = View.GONE
        v.findViewById<View>(R.id.line05).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.fansHourActiveInfoLayout).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.fansHourMostActiveInfoLayout).visibility = View.GONE
        v.findViewById<View>(R.id.line06).visibility = View.GONE
        v.findViewById<LineChart>(R.id.fansHourActiveChartView).visibility = View.GONE

        v.findViewById<LinearLayoutCompat>(R.id.readPersonCountLayout).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.readPersonCountLegendLayout).visibility = View.GONE
        // The listener is already set, so this click runs the onClick case.
        // readPersonCountLegendLayoutIsCheck flips to false and changePostImpressionChart runs
        // with whatever mTempLineChartData holds. From then on, the read-person bars are left out
        // of every changePostImpressionChart rebuild. setLineChartData does not read the flag when
        // it draws.
        v.findViewById<ConstraintLayout>(R.id.readPersonCountLegendLayout).callOnClick()
        v.findViewById<AppCompatTextView>(R.id.view06).visibility = View.GONE

        v.findViewById<AppCompatImageView>(R.id.clickCountHintView).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.imageClickCountLayout).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.videoClickCountLayout).visibility = View.GONE
        v.findViewById<View>(R.id.view07).visibility = View.GONE
        v.findViewById<CombinedChart>(R.id.clickChartView).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.legendLayout03).visibility = View.GONE

        v.findViewById<LinearLayoutCompat>(R.id.playPersonCountLayout).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.videoPlayPersonLegendLayout).visibility = View.GONE
        // Works the same way as the read-person click above, for video play persons.
        // videoPlayPersonLegendLayoutIsCheck becomes false, so changeVideoPlayChartView omits the
        // playCountCnt bars and their marker entries while the legend stays hidden.
        v.findViewById<ConstraintLayout>(R.id.videoPlayPersonLegendLayout).callOnClick()

        // Built before the navigator is attached. handlePageSelected(0) marks the only title as
        // selected from the start, so the indicator line is drawn under it on first layout.
        mFragmentContainerHelper = FragmentContainerHelper(v.findViewById<MagicIndicator>(R.id.magicIndicator))
        mFragmentContainerHelper.handlePageSelected(0)
        // getCount follows titleList, so adding a title adds a tab. Only index 0 has a click
        // action that switches the visible layouts. Any further index would just move the
        // indicator.
        v.findViewById<MagicIndicator>(R.id.magicIndicator).navigator = CommonNavigator(mActivity).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titleList.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = SimplePagerTitleView(context)
                    simplePagerTitleView.text = titleList[index]
                    simplePagerTitleView.normalColor = Color.parseColor("#BBBBBB")
                    simplePagerTitleView.selectedColor = Color.BLACK
                    simplePagerTitleView.textSize = 17f
                    simplePagerTitleView.setPadding(
                        mActivity.dp2px(20f), mActivity.dp2px(5f),
                        mActivity.dp2px(20f), mActivity.dp2px(5f)
                    )
                    // The click first moves the indicator to this title. For index 0 it then shows
                    // dataLayout and hides the fans and effect layouts, repeating the starting
                    // state set after the adapter.
                    simplePagerTitleView.setOnClickListener {
                        mFragmentContainerHelper.handlePageSelected(index)
                        if (index == 0) {
                            v.findViewById<ConstraintLayout>(R.id.fansLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.VISIBLE
                        }

                    }
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    return LinePagerIndicator(context).apply {
                        mode = LinePagerIndicator.MODE_WRAP_CONTENT

                        // The indicator colour #7D7AF7 is the same base colour the overview rows
                        // use, with transparency, when selected in onClick.
                        setColors(Color.parseColor("#7D7AF7"))
                    }


                }
            }
        }

        // The screen starts on the content layout, the same state a click on tab 0 produces, so
        // the first frame matches the selected title.
        v.findViewById<ConstraintLayout>(R.id.fansLayout).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.VISIBLE

        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)

        // The overview line chart, filled by changeAggregationChart with type 1 from the four
        // overview rows. Only the x axis scales. The left axis shows whole numbers by truncating
        // with toInt, so 12.9 shows as 12 and -0.5 as 0. Grid lines, the axis minimum and the x
        // labels are set again on every data load.
        v.findViewById<LineChart>(R.id.chartView).apply {
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true
            setDrawGridBackground(false)
            legend.isEnabled = false


            // Each chart gets its own marker instance. Setting chartView gives the marker a
            // reference to the chart it is drawn on. The line markers read the ChartMarkViewData
            // attached to each Entry.
            val chartMarkerView = LineChartMarkerView(
                mActivity,
                R.layout.custom_marker_view
            ).also {

                it.chartView = this
            }

            marker = chartMarkerView

            // Every chart in initData installs this same listener. A tap highlights one point on
            // one chart, and five seconds later the highlight is removed again.
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Clears the highlights on all nine charts first, so only one marker is
                    // visible on the screen. The next line then highlights this chart again. The
                    // one-argument highlightValue does not call the selection listener back, so
                    // the calls do not loop.
                    clearChartMarkerView()
                    highlightValue(h)
                    // Cancels the timer from an earlier selection on any chart. Without this, an
                    // older timer could fire early and remove the highlight just made, leaving it
                    // visible for less than five seconds.
                    mDisposable?.dispose()
                    // Remove the highlight again after five seconds
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // observeOn moves this onto the main thread, where chart views must be
                            // changed. highlightValue(null) removes this chart's marker and
                            // highlight line.
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })


            // Only the left axis is drawn. Its grid, minimum and colours are set per data load in
            // changeAggregationChart; here it only gets the whole-number formatter.
            axisRight.isEnabled = false

            axisLeft.apply {
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return value.toInt().toString()
                    }
                }
            }


        }

        // The effect chart holds an influence line plus stacked liveness, propagation and coverage
        // bars. setLineChartData fills it and changeEffectChart rebuilds it. The style here is
        // fixed; each data load sets only the x range, the x labels and the left-axis minimum.
        v.findViewById<CombinedChart>(R.id.effectChartView).apply {

            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true

            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            // The combined marker reads the CombinedChartMarkViewData list attached to each Entry
            // or BarEntry. That is why every entry built for the combined charts carries one,
            // listing the values shown together at that x.
            marker = CombinedMarkerView(
                mActivity,
                R.layout.combined_marker_view
            ).also {
                it.chartView = this
            }
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                // granularity 1 keeps the x labels on whole indexes. This matches entries placed
                // at x = 0, 1, 2 and labels that are looked up by index.
                granularity = 1f
            }
            legend.isEnabled = false

            axisRight.isEnabled = false
            axisLeft.apply {
                setDrawGridLines(false)
                // With the grid lines off, the zero line is the only horizontal guide. It stands
                // out when the left-axis minimum drops below 0 for negative data.
                setDrawZeroLine(true)
                granularity = 1f
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                zeroLineColor = Color.parseColor("#DDDDDD")
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return value.toInt().toString()
                    }
                }
            }

        }

        // The read chart draws postImpression as a line and postImpressionUnique as bars.
        // setLineChartData fills it. changePostImpressionChart rebuilds it when either of those
        // two legends is toggled.
        v.findViewById<CombinedChart>(R.id.readChartView).apply {

            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true


            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            marker = CombinedMarkerView(
                mActivity,
                R.layout.combined_marker_view
            ).also {
                it.chartView = this
            }
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }
            })

            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                granularity = 1f
            }
            legend.isEnabled = false

            axisRight.isEnabled = false
            axisLeft.apply {
                setDrawGridLines(false)
                setDrawZeroLine(true)
                granularity = 1f
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                zeroLineColor = Color.parseColor("#DDDDDD")
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return value.toInt().toString()
                    }
                }
            }

        }


        // The interaction chart draws the engagement line and stacks of share, comment and
        // favourite. setLineChartData fills it in its shareCount and engagement branches, and
        // changeDataInteractionsChart rebuilds it.
        v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).apply {

            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true

            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            marker = CombinedMarkerView(
                mActivity,
                R.layout.combined_marker_view
            ).also {
                it.chartView = this
            }
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }
            })
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                granularity = 1f
            }
            legend.isEnabled = false

            axisRight.isEnabled = false
            axisLeft.apply {
                setDrawGridLines(false)
                setDrawZeroLine(true)
                granularity = 1f
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                zeroLineColor = Color.parseColor("#DDDDDD")
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return value.toInt().toString()
                    }
                }
            }

        }


        // The click chart draws the clickCount line over stacked picClicksCount and
        // linkClicksCount bars. setLineChartData fills it and changeClickChart rebuilds it.
        v.findViewById<CombinedChart>(R.id.clickChartView).apply {

            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true

            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            marker = CombinedMarkerView(
                mActivity,
                R.layout.combined_marker_view
            ).also {
                it.chartView = this
            }
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }
            })
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                granularity = 1f
            }
            legend.isEnabled = false

            axisRight.isEnabled = false
            // Unlike the other combined charts, this left axis sets no whole-number formatter. Its
            // labels use the library's default formatting.
            axisLeft.apply {
                setDrawGridLines(false)
                setDrawZeroLine(true)
                granularity = 1f
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                zeroLineColor = Color.parseColor("#DDDDDD")
            }

        }


        // This chart is hidden in initData, but it is still styled here, and setBarChartData fills
        // it from activeHoursDistributions.
        v.findViewById<LineChart>(R.id.fansHourActiveChartView).apply {
            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true
            setDrawGridBackground(false)
            legend.isEnabled = false

            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            marker =  LineChartMarkerView(
                mActivity,
                R.layout.custom_marker_view
            ).also {

                it.chartView = this
            }
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })

            axisRight.isEnabled = false

            axisLeft.apply {
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return value.toInt().toString()
                    }
                }
            }
        }


        // The video play chart draws playCount as a line and playCountCnt as bars.
        // setLineChartData fills it and changeVideoPlayChartView rebuilds it.
        v.findViewById<CombinedChart>(R.id.videoPlayChartView).apply {

            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true


            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            marker = CombinedMarkerView(
                mActivity,
                R.layout.combined_marker_view
            ).also {
                it.chartView = this
            }
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }
            })

            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                granularity = 1f
            }
            legend.isEnabled = false

            axisRight.isEnabled = false
            axisLeft.apply {
                setDrawGridLines(false)
                setDrawZeroLine(true)
                granularity = 1f
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                zeroLineColor = Color.parseColor("#DDDDDD")
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return value.toInt().toString()
                    }
                }
            }


        }


        // The fans trend line chart, filled by changeAggregationChart with type 2 from the four
        // fans rows. That method also shows it or sets it GONE, depending on whether the selected
        // series has data.
        v.findViewById<LineChart>(R.id.fansInfoCountChartView).apply {
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true
            setDrawGridBackground(false)
            legend.isEnabled = false

            marker = LineChartMarkerView(
                mActivity,
                R.layout.custom_marker_view
            ).also {

                it.chartView = this
            }
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })

            axisRight.isEnabled = false


            axisLeft.apply {
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return value.toInt().toString()
                    }
                }
            }
        }

        // The day-activity bar chart uses the bar marker layout instead of a combined marker. It
        // is hidden in initData, and setBarChartData fills it from activeDaysDistributions.
        v.findViewById<BarChart>(R.id.fansDayActiveChartView).apply {
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)

            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true
            setDrawGridBackground(false)
            legend.isEnabled = false

            marker = BarChartCustomMarkerView(
                mActivity,
                R.layout.custom_bar_marker_view
            ).also {
                it.chartView = this
            }
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })
            axisRight.isEnabled = false


            axisLeft.apply {
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return value.toInt().toString()
                    }
                }
            }
        }


    }

    /**
     * Removes the highlight from every chart configured in initData. Each selection listener calls
     * this first, so a marker left on another chart does not stay on screen. A chart added to
     * initData must also be listed here to keep only one marker visible.
     */
    private fun clearChartMarkerView(){
        v.findViewById<CombinedChart>(R.id.effectChartView).run {
            highlightValue(null)
        }
        v.findViewById<CombinedChart>(R.id.readChartView).run {
            highlightValue(null)
        }
        v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).run {
            highlightValue(null)
        }
        v.findViewById<CombinedChart>(R.id.clickChartView).run {
            highlightValue(null)
        }
        v.findViewById<LineChart>(R.id.fansHourActiveChartView).run {
            highlightValue(null)
        }
        v.findViewById<CombinedChart>(R.id.videoPlayChartView).run {
            highlightValue(null)
        }
        v.findViewById<LineChart>(R.id.fansInfoCountChartView).run {
            highlightValue(null)
        }
        v.findViewById<BarChart>(R.id.fansDayActiveChartView).run {
            highlightValue(null)
        }
        v.findViewById<LineChart>(R.id.chartView).run {
            highlightValue(null)
        }
    }

    /**
     * Registers this class as the click listener for the overview and fans rows, the time view and
     * its icon, every legend layout, and each hint title and icon. It must run before initData and
     * setLineChartData, whose callOnClick calls only reach onClick through these registrations.
     */
    private fun setOnClickListener(){
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.effectAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansAttentionLayout).setOnClickListener(this)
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
     * Click handling for the Weibo observe analysis screen. v is the root that all views are looked up
     * in. mActivity supplies strings, the window for the time dialog and the presenter that holds the
     * selected date range.
     */
    //<editor-fold desc="点击事件">
    override fun onClick(view: View?) {
        // Dispatches on the clicked view's id. A null view or an id with no case does nothing.
        // Several ids share one case, so a title, its icon and its info button all show the same
        // hint.
        when (view?.id) {
            R.id.timeView -> {
                // Brings the dialog's type and the label in line with the presenter's period
                // before showing, so the dialog opens on the range that is already active.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                // The callback gets the chosen period code and its label text. Everything inside
                // it runs only after the user confirms a choice.
                timeDialog.show(mActivity.window.decorView) { period, time ->
                    val calendar = Calendar.getInstance(timeZone)
                    calendar.add(Calendar.DAY_OF_MONTH, -1)
                    // Builds yesterday as yyyy-MM-dd in the fixed zone. Calendar.MONTH is
                    // zero-based, so 1 is added first. A month or day below 10 gets a leading 0,
                    // so month index 2 becomes 03 and day 9 becomes 09. The three strings below
                    // use the same format, so they can be compared as plain strings.
                    val yesterday: String = "${calendar.get(Calendar.YEAR)}-${if ((calendar.get(Calendar.MONTH) + 1) >= 10) (calendar.get(Calendar.MONTH) + 1) else "0${calendar.get(Calendar.MONTH) + 1}"}-${if (calendar.get(Calendar.DAY_OF_MONTH) >= 10) calendar.get(Calendar.DAY_OF_MONTH) else "0${calendar.get(Calendar.DAY_OF_MONTH)}"}"

                    val calendarWeekAgo = Calendar.getInstance(timeZone)
                    // Counts seven days back. Paired with yesterday as the end, the range covers
                    // seven whole days, from today minus 7 through today minus 1, and never
                    // includes today.
                    calendarWeekAgo.add(Calendar.DAY_OF_MONTH, -7)
                    val weekAgo: String = "${calendarWeekAgo.get(Calendar.YEAR)}-${if ((calendarWeekAgo.get(Calendar.MONTH) + 1) >= 10) (calendarWeekAgo.get(Calendar.MONTH) + 1) else "0${calendarWeekAgo.get(Calendar.MONTH) + 1}"}-${if (calendarWeekAgo.get(Calendar.DAY_OF_MONTH) >= 10) calendarWeekAgo.get(Calendar.DAY_OF_MONTH) else "0${calendarWeekAgo.get(Calendar.DAY_OF_MONTH)}"}"

                    val calendar28DayAgo = Calendar.getInstance(timeZone)
                    // Counts 28 days back, giving the days_28 range of 28 days that ends
                    // yesterday. Preset 5 uses it, and so does the custom match below.
                    calendar28DayAgo.add(Calendar.DAY_OF_MONTH, -28)
                    val days28Ago: String = "${calendar28DayAgo.get(Calendar.YEAR)}-${if ((calendar28DayAgo.get(Calendar.MONTH) + 1) >= 10) (calendar28DayAgo.get(Calendar.MONTH) + 1) else "0${calendar28DayAgo.get(Calendar.MONTH) + 1}"}-${if (calendar28DayAgo.get(Calendar.DAY_OF_MONTH) >= 10) calendar28DayAgo.get(Calendar.DAY_OF_MONTH) else "0${calendar28DayAgo.get(Calendar.DAY_OF_MONTH)}"}"

                    val calendar30DayAgo = Calendar.getInstance(timeZone)
                    // Counts 30 days back, used only by preset 6 (days_30). The custom branch has
                    // no case for this start date, so a custom range equal to it stays customize.
                    calendar30DayAgo.add(Calendar.DAY_OF_MONTH, -30)
                    val days30Ago: String = "${calendar30DayAgo.get(Calendar.YEAR)}-${if ((calendar30DayAgo.get(Calendar.MONTH) + 1) >= 10) (calendar30DayAgo.get(Calendar.MONTH) + 1) else "0${calendar30DayAgo.get(Calendar.MONTH) + 1}"}-${if (calendar30DayAgo.get(Calendar.DAY_OF_MONTH) >= 10) calendar30DayAgo.get(Calendar.DAY_OF_MONTH) else "0${calendar30DayAgo.get(Calendar.DAY_OF_MONTH)}"}"

                    // The label is written first. The custom branch may replace it with a preset
                    // label when the picked range equals a preset.
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                    // Stores the chosen code in the field. The when below and the timeDialog
                    // constructor callback both read it.
                    type = period

                    // -1: custom range given as "y.M.d - y.M.d"; 3 to 6: preset ranges ending yesterday
                    when (type) {
                        -1 -> {
                            // Custom labels have the form y.M.d - y.M.d. Splitting on " - " gives
                            // the start and end, and splitting each on "." gives three parts.
                            // Month and day are padded to two digits, so 3 becomes 03 and 11 stays
                            // 11. A label missing either half or any part throws
                            // IndexOutOfBoundsException, and a non-numeric month or day throws
                            // NumberFormatException.
                            mActivity.mPresenter.calendarStartTime = time.split(" - ")[0].split(".").let {
                                "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0${it[1]}"}-${if (it[2].toInt() >= 10) it[2] else "0${it[2]}"}"
                            }
                            mActivity.mPresenter.calendarEndTime = time.split(" - ")[1].split(".").let {
                                "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0${it[1]}"}-${if (it[2].toInt() >= 10) it[2] else "0${it[2]}"}"
                            }

                            // A custom range equal to a preset is stored as that preset with its
                            // label. Yesterday to yesterday becomes day, weekAgo to yesterday
                            // becomes week, and days28Ago to yesterday becomes days_28. Any other
                            // range stays customize and keeps the picked text as the label.
                            if (mActivity.mPresenter.calendarStartTime == yesterday && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "day"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(
                                    R.string.fragment_index_data_change_yesterday
                                )
                            } else if (mActivity.mPresenter.calendarStartTime == weekAgo && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "week"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(
                                    R.string.fragment_index_data_change_sevenDay
                                )
                            } else if (mActivity.mPresenter.calendarStartTime == days28Ago && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "days_28"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(
                                    R.string.fragment_index_data_change_thirtyDays
                                )
                            } else {
                                mActivity.mPresenter.period = "customize"
                            }
                        }

                        // Each preset sets both dates from the strings above and ends at
                        // yesterday, never today, in the fixed zone.
                        3 -> {
                            mActivity.mPresenter.calendarStartTime = yesterday
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "day"
                        }

                        4 -> {
                            mActivity.mPresenter.calendarStartTime = weekAgo
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "week"
                        }

                        5 -> {
                            mActivity.mPresenter.calendarStartTime = days28Ago
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "days_28"
                        }

                        // Preset 6 stores days_30, a period that setTime has no case for. The next
                        // setTime call keeps the dialog's own type instead of mapping it again.
                        6 -> {
                            mActivity.mPresenter.calendarStartTime = days30Ago
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "days_30"
                        }
                    }
                    // Requests data for the presenter fields that were just updated. Only this
                    // callback triggers the reload; opening the dialog and closing it without a
                    // choice does not.
                    mActivity.mPresenter.getObserveAggregationData()
                }
            }

            R.id.timeArrowView,
            R.id.view1 -> {
                // The arrow icon and view1 reuse the timeView click through callOnClick, so every
                // route runs the same sync and dialog code.
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }

            //互动量
            R.id.interactionsCountLayout -> {
                // #207D7AF7 is the indicator colour #7D7AF7 with alpha 0x20, in parseColor's
                // #AARRGGBB form. The other three overview rows are set transparent, so exactly
                // one row looks selected.
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // With type 1 the series is drawn into chartView. The engagement key exists only
                // after setLineChartData has seen that entity. If it is missing, chartView keeps
                // its previous contents.
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }

            //发文
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }

            R.id.fansCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // This row reads fansGrowth, the same series the net-increase row in the fans
                // group draws. Both charts can therefore show one series at once.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }

            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // setLineChartData triggers this case through callOnClick, so after each data load
                // the overview chart shows fansCount with this row selected.
                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)
            }

            //净增关注
            R.id.fansNetIncreaseCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // With type 2 the series goes to fansInfoCountChartView. setLineChartData clicks
                // this row after storing fansGrowth, so it is the fans chart's default after each
                // load.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 2)
            }

            //新增关注
            R.id.fansIncreaseCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["fansInc"], 2)
            }

            //取消关注
            R.id.fansReduceCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["fansDec"], 2)
            }

            //取关用户
            R.id.fansTakeOffCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["fansUnfollow"], 2)
            }

            //右上点击
            R.id.influencePointView,
            R.id.influenceLegendLayout -> {
                // Toggles the influence line. Off greys the swatch and text with #cccccc and swaps
                // the dot to its _dis drawable. On restores #BCB1F4, the line colour
                // changeEffectChart uses. The flag is written before changeEffectChart runs,
                // because the rebuild reads it.
                if (influenceLegendLayoutIsCheck) {
                    influenceLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend02).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend01).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend03).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    influenceLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend02).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend01).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend03).setTextColor(Color.parseColor("#666666"))
                }

                changeEffectChart()
            }

            R.id.livenessPointView,
            R.id.livenessLegendLayout -> {
                // Liveness is the first segment of each effect stack. Its restored colour #45B0EE
                // matches the first of the three bar colours in changeEffectChart and
                // setLineChartData.
                if (livenessLegendLayoutIsCheck) {
                    livenessLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend04).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend05).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    livenessLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend04).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend05).setTextColor(Color.parseColor("#666666"))
                }

                changeEffectChart()
            }

            R.id.propagationPointView,
            R.id.propagationLegendLayout -> {
                // Propagation is the middle segment of each effect stack. #FFC75C matches the
                // second bar colour, so the legend and the bars agree.
                if (propagationLegendLayoutIsCheck) {
                    propagationLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend06).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend07).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    propagationLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend06).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC75C"))
                    v.findViewById<AppCompatTextView>(R.id.legend07).setTextColor(Color.parseColor("#666666"))
                }

                changeEffectChart()
            }

            R.id.coveragePointView,
            R.id.coverageLegendLayout -> {
                // Coverage is the top segment of each effect stack. #F56C6C matches the third bar
                // colour.
                if (coverageLegendLayoutIsCheck) {
                    coverageLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend08).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend09).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    coverageLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend08).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F56C6C"))
                    v.findViewById<AppCompatTextView>(R.id.legend09).setTextColor(Color.parseColor("#666666"))
                }

                changeEffectChart()
            }

            R.id.clickPointView,
            R.id.clickLegendLayout -> {
                // Toggles the clickCount line. The line legends also carry a dot drawable, so this
                // case swaps legend25 between the normal and _dis circles.
                if (clickLegendLayoutIsCheck) {
                    clickLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend24).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend25).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend26).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    clickLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend24).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend25).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend26).setTextColor(Color.parseColor("#666666"))
                }

                changeClickChart()
            }

            R.id.picClickPointView,
            R.id.picClickLegendLayout -> {
                // Toggles the picture-click segment. #45B0EE matches the first stack colour in
                // changeClickChart. When the flag is off, that slot becomes 0 in every stack.
                if (picClickLegendLayoutIsCheck) {
                    picClickLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend27).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend28).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    picClickLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend27).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend28).setTextColor(Color.parseColor("#666666"))
                }

                changeClickChart()
            }

            R.id.linkClickPointView,
            R.id.linkClickLegendLayout -> {
                // Toggles the link-click segment. #FFC75C matches the second stack colour in
                // changeClickChart.
                if (linkClickLegendLayoutIsCheck) {
                    linkClickLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend29).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend30).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    linkClickLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend29).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC75C"))
                    v.findViewById<AppCompatTextView>(R.id.legend30).setTextColor(Color.parseColor("#666666"))
                }

                changeClickChart()
            }

            R.id.videoPlayPointView,
            R.id.videoPlayLegend -> {
                // Toggles the playCount line in videoPlayChartView. Its marker entries follow the
                // same flag in changeVideoPlayChartView.
                if (videoPlayLegendIsCheck) {
                    videoPlayLegendIsCheck = false

                    v.findViewById<View>(R.id.legend31).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend32).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend33).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    videoPlayLegendIsCheck = true

                    v.findViewById<View>(R.id.legend31).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend32).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend33).setTextColor(Color.parseColor("#666666"))
                }

                changeVideoPlayChartView()
            }

            R.id.videoPlayPersonPointView,
            R.id.videoPlayPersonLegendLayout -> {
                // initData fires this case once through callOnClick, so the playCountCnt bars
                // start switched off. A user click turns them back on.
                if (videoPlayPersonLegendLayoutIsCheck) {
                    videoPlayPersonLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend34).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend35).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    videoPlayPersonLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend34).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend35).setTextColor(Color.parseColor("#666666"))
                }

                changeVideoPlayChartView()
            }

            R.id.commentPointView,
            R.id.commentLegendLayout -> {
                // Comment is the middle segment of each interaction stack, in the order share,
                // comment, favourite. Its colour #FFC75C matches the second bar colour.
                if (commentLegendLayoutIsCheck) {
                    commentLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend20).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend21).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    commentLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend20).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC75C"))
                    v.findViewById<AppCompatTextView>(R.id.legend21).setTextColor(Color.parseColor("#666666"))
                }

                changeDataInteractionsChart()
            }

            R.id.engagementPointView,
            R.id.engagementLegendLayout -> {
                // Toggles the engagement line. With it off, changeDataInteractionsChart builds no
                // line data, and the bar markers leave out the engagement value.
                if (engagementLegendLayoutIsCheck) {
                    engagementLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend15).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend16).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend17).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    engagementLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend15).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend16).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend17).setTextColor(Color.parseColor("#666666"))
                }

                changeDataInteractionsChart()
            }

            R.id.sharePointView,
            R.id.shareLegendLayout -> {
                // Share is the bottom segment of each interaction stack. #45B0EE matches the first
                // bar colour in changeDataInteractionsChart.
                if (shareLegendLayoutIsCheck) {
                    shareLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend18).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend19).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    shareLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend18).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend19).setTextColor(Color.parseColor("#666666"))
                }

                changeDataInteractionsChart()
            }

            R.id.praisePointView,
            R.id.praiseLegendLayout -> {
                // Praise is the top segment, filled from favouriteCount. #F56C6C matches the third
                // bar colour.
                if (praiseLegendLayoutIsCheck) {
                    praiseLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend22).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend23).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    praiseLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend22).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F56C6C"))
                    v.findViewById<AppCompatTextView>(R.id.legend23).setTextColor(Color.parseColor("#666666"))
                }

                changeDataInteractionsChart()
            }

            R.id.readCountPointView,
            R.id.readCountLegendLayout -> {
                // Toggles the postImpression line in readChartView. changePostImpressionChart
                // rebuilds the whole read chart from mTempLineChartData.
                if (readCountLegendLayoutIsCheck) {
                    readCountLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend10).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend11).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend12).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    readCountLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend10).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend11).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend12).setTextColor(Color.parseColor("#666666"))
                }

                changePostImpressionChart()
            }

            R.id.readPersonCountPointView,
            R.id.readPersonCountLegendLayout -> {
                // initData fires this case once through callOnClick, so the read-person bars start
                // switched off until the user turns them on.
                if (readPersonCountLegendLayoutIsCheck) {
                    readPersonCountLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend13).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend14).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    readPersonCountLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend13).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<AppCompatTextView>(R.id.legend14).setTextColor(Color.parseColor("#666666"))
                }

                changePostImpressionChart()
            }

            //右上图标点击
            R.id.effectInfoBtn,
            R.id.view14,
            R.id.effectHintView,
            R.id.effectTitleView -> {
                // Each hint branch writes a title and content and shows the shared dialog. This
                // branch also forces the title to be visible.
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_influence_attention_index_description))
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_effect_attention))
                hintDialog.show()
            }

            R.id.effectTextView,
            R.id.effectAttentionLayout -> {
                // This branch does not set title visibility, so the title shows or stays hidden as
                // the previous hint left it. String.format fills the content template's first
                // placeholder with the platform name.
                hintDialog.setTitleText("影响力数据指标说明")
                hintDialog.setContentText(
                    String.format(mActivity.getString(R.string.data_center_weibo_effect_attention), "微博")
                )
                hintDialog.show()
            }

            R.id.postImpressionInfoBtn,
            R.id.view04,
            R.id.dataAttentionHintView,
            R.id.postImpressionTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("微博阅读数据")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_read_observe))
                hintDialog.show()
            }

            R.id.postImpressionTextView,
            R.id.dataAttentionLayout -> {
                hintDialog.setTitleText("内容数据指标说明")
                hintDialog.setContentText(
                    String.format(mActivity.getString(R.string.data_center_weibo_data_attention), "微博", v.findViewById<AppCompatTextView>(R.id.timeView).text)
                )
                hintDialog.show()
            }

            R.id.videoPlayInfoBtn,
            R.id.view10,
            R.id.playCountHintView,
            R.id.videoPlayTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("视频播放数据")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_play_observe))
                hintDialog.show()
            }

            R.id.interactionsInfoBtn,
            R.id.view05,
            R.id.dataInteractionsCountHintView,
            R.id.interactionsTextView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("微博互动")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_interactions))
                hintDialog.show()
            }

            R.id.clickInfoBtn,
            R.id.view06,
            R.id.clickCountHintView,
            R.id.clickTextView -> {
                // This hint and the post hint hide the title. Any later branch that does not set
                // visibility keeps the title hidden.
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setTitleText("点击趋势分析")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_click))
                hintDialog.show()
            }

            R.id.postInfoBtn,
            R.id.view13,
            R.id.postHintView,
            R.id.postTextView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setTitleText("近7日微博TOP10")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_post))
                hintDialog.show()
            }

            R.id.readCountInfoBtn,
            R.id.overviewAttentionView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // Equal start and end dates mean a single day, shown as one date. Otherwise the
                // text shows start - end. replace turns a-b-c into a/b/c, and the (+08:00) suffix
                // matches the fixed zone the dates were computed in. The other two arguments fill
                // the template's platform placeholders.
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_weibo),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} (+08:00) 北京时间",
                            "微博",
                            "微博"
                        )
                    )
                } else {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_weibo),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} - ${mActivity.mPresenter.calendarEndTime.replace("-", "/")} (+08:00) 北京时间",
                            "微博",
                            "微博"
                        )
                    )
                }
                hintDialog.show()
            }

            R.id.fansAttentionTextView,
            R.id.fansAttentionLayout -> {
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_fans_attention_index_description))
                hintDialog.setContentText(
                    String.format(mActivity.getString(R.string.data_center_weibo_fans_attention), "微博")
                )
                hintDialog.show()
            }

            R.id.fansDataInfoBtn,
            R.id.view01,
            R.id.fansDataHintView,
            R.id.fansDataTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_fans_data))
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_data_observe))
                hintDialog.show()
            }

            R.id.fansDayActiveInfoBtn,
            R.id.view02,
            R.id.fansDayActiveInfoHintView,
            R.id.fansDayActiveTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("近7日粉丝活跃按天分布")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_fans_day_active_info))
                hintDialog.show()
            }

            R.id.fansHourActiveInfoBtn,
            R.id.view03,
            R.id.fansHourActiveInfoHintView,
            R.id.fansHourActiveTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("近7日粉丝活跃按小时分布")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_fans_hour_active_info))
                hintDialog.show()
            }
        }
    }
    //</editor-fold>

    /**
     * Fills the line charts found under the given view. The activity is used only to load the fill
     * drawable.
     */
    //x轴 时间聚合的图表
    /**
     * @param type 1:x轴时间聚合的图表，2:微粉增长趋势图
     */
    private fun changeAggregationChart(datas: ArrayList<ChartDataInfo>?, type: Int) {
        // type here is the parameter, which shadows the date-range field of the same name. 1 draws
        // into chartView and 2 draws into fansInfoCountChartView, and any other value does
        // nothing. Both branches build the same styled line from datas, with x as the index and
        // the label taken from each item's x.
        when (type) {
            1 -> {
                //1x轴时间聚合的图表
                val chartView = view.findViewById<LineChart>(R.id.chartView)
                // A null datas leaves chartView exactly as it was, with no clear and no redraw.
                // Only a non-null list, empty or not, replaces its contents.
                datas?.let {
                    if (chartView.data != null) {
                        // Empties the old line data before clear. The cast is guarded, so
                        // unexpected data of another type is only logged and the clear below still
                        // runs.
                        try {
                            val lineData = chartView.data as LineData
                            lineData.clearValues()
                            chartView.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // clear removes the data and any highlight. An empty list then shows the
                    // no-data text set in initData.
                    chartView.clear()
                    if (datas.isNotEmpty()) {
                        val values = ArrayList<Entry>()
                        var minY = 0f
                        datas.forEachIndexed { i, chart ->
                            minY = min(chart.y, minY)
                            Log.e("chartdebug", "minY:$minY")
                            // Each point stores its label x and rate in ChartMarkViewData, with 0
                            // as the first argument, for the line marker. minY starts at 0 and
                            // only goes lower, so for y values 5, -3, 8 the axis minimum becomes
                            // -3, and for all-positive data it stays 0.
                            values.add(Entry(i.toFloat(), chart.y, ChartMarkViewData(0, chart.x, chart.rate)))
                        }
                        val set1 = LineDataSet(values, "")
                        //设置曲线模式
                        set1.mode = LineDataSet.Mode.LINEAR
                        //设置渐变填充效果
                        set1.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        //设置折线的颜色
                        set1.color = Color.parseColor("#BCB1F4")
                        //设置折线的粗细
                        set1.lineWidth = 2f
                        //是否填充颜色
                        set1.setDrawFilled(true)
                        //数据点不超过7个时显示节点圆点
                        if (set1.entryCount > 7) {
                            // More than seven points hides the circles to keep a long line
                            // readable. Seven or fewer points show them.
                            set1.setDrawCircles(false)
                        } else {
                            set1.setDrawCircles(true)
                        }
                        //节点的中间填充颜色
                        set1.circleHoleColor = Color.parseColor("#BCB1F4")
                        //节点的外圆环半径
                        set1.circleRadius = 5f
                        //设置节点充填的圆点的大小
                        set1.circleHoleRadius = 4f
                        //节点的外圆环的颜色
                        set1.circleColor = Color.WHITE
                        //设置点击高亮时的颜色
                        set1.highLightColor = Color.parseColor("#BCB1F4")
                        //设置点击高亮线为虚线效果
                        set1.enableDashedHighlightLine(6f, 4f, 0f)
                        // create a data object with the data sets
                        val data = LineData(set1)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        chartView.data = data

                        chartView.axisLeft.apply {
                            setDrawGridLines(false)
                            setDrawZeroLine(true)//设置0坐标轴特殊显示
                            granularity = 1f
                            // The axis minimum is the smaller of 0 and the lowest y value, so bars
                            // and lines are never cut off below.
                            axisMinimum = minY
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")
                        }


                        chartView.xAxis.apply {
                            setDrawGridLines(false)
                            position = XAxis.XAxisPosition.BOTTOM

                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            // At most four x labels are drawn, so 30 points still get 4 labels and
                            // 3 points get 3. false lets the library place them instead of forcing
                            // that exact count.
                            val labelCount = if (datas.size > 4) {
                                4
                            } else {
                                datas.size
                            }
                            setLabelCount(labelCount, false)

                            granularity = 1f
                            axisMinimum = 0f
                            // The range runs from 0 to size - 1, so the first and last points sit
                            // on the axis edges. One point gives a range of 0 to 0.
                            axisMaximum = datas.size.toFloat() - 1
                            setDrawLabels(true)
                            // x轴显示对应数据点的时间文字
                            valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    // The label is the x text of the point at the truncated index.
                                    // Indexes outside the list give an empty label instead of
                                    // throwing.
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }
                    }
                    // After a clear with no new data, data is null and the ?. call is skipped. The
                    // chart still runs notifyDataSetChanged and invalidate, so it redraws with the
                    // no-data text.
                    chartView.data?.notifyDataChanged()
                    chartView.notifyDataSetChanged()
                    chartView.invalidate()
                }


            }
            2 -> {
                //2微粉增长趋势图
                val fansInfoCountChartView = view.findViewById<LineChart>(R.id.fansInfoCountChartView)
                // isChart is null for a null list and false for an empty one. Either way the fans
                // chart ends GONE below, and only a non-empty list makes it visible.
                var isChart = datas?.isNotEmpty()
                datas?.let {
                    if (fansInfoCountChartView.data != null) {
                        try {
                            val lineData = fansInfoCountChartView.data as LineData
                            lineData.clearValues()
                            fansInfoCountChartView.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    fansInfoCountChartView.clear()
                    if (datas.isNotEmpty()) {
                        val values = ArrayList<Entry>()
                        var minY = 0f
                        datas.forEachIndexed { i, chart ->
                            minY = min(chart.y, minY)
                            values.add(Entry(i.toFloat(), chart.y, ChartMarkViewData(0, chart.x, chart.rate)))
                        }
                        val set1 = LineDataSet(values, "")
                        //设置曲线模式
                        set1.mode = LineDataSet.Mode.LINEAR
                        //设置渐变填充效果
                        set1.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        //设置折线的颜色
                        set1.color = Color.parseColor("#BCB1F4")
                        //设置折线的粗细
                        set1.lineWidth = 2f
                        //是否填充颜色
                        set1.setDrawFilled(true)
                        //数据点不超过7个时显示节点圆点
                        if (set1.entryCount > 7) {
                            set1.setDrawCircles(false)
                        } else {
                            set1.setDrawCircles(true)
                        }
                        //节点的中间填充颜色
                        set1.circleHoleColor = Color.parseColor("#BCB1F4")
                        //节点的外圆环半径
                        set1.circleRadius = 5f
                        //设置节点充填的圆点的大小
                        set1.circleHoleRadius = 4f
                        //节点的外圆环的颜色
                        set1.circleColor = Color.WHITE
                        //设置点击高亮时的颜色
                        set1.highLightColor = Color.parseColor("#BCB1F4")
                        //设置点击高亮线为虚线效果
                        set1.enableDashedHighlightLine(6f, 4f, 0f)
                        // create a data object with the data sets
                        val data = LineData(set1)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        fansInfoCountChartView.data = data

                        //（固定格式，x轴描述文字，y轴描述文字放置处）
                        fansInfoCountChartView.xAxis.apply {
                            setDrawGridLines(false)
                            position = XAxis.XAxisPosition.BOTTOM

                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            val labelCount = if (datas.size > 4) {
                                4
                            } else {
                                datas.size
                            }
                            setLabelCount(labelCount, false)
                            granularity = 1f
                            axisMinimum = 0f
                            axisMaximum = datas.size.toFloat() - 1
                            setDrawLabels(true)
                            // x轴显示对应数据点的时间文字
                            valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return datas.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                        }

                        fansInfoCountChartView.axisLeft.apply {
                            setDrawGridLines(false)
                            setDrawZeroLine(true)//设置0坐标轴特殊显示
                            granularity = 1f
                            axisMinimum = minY
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")
                        }

                    }
                    fansInfoCountChartView.data?.notifyDataChanged()
                    fansInfoCountChartView.notifyDataSetChanged()
                    fansInfoCountChartView.invalidate()
                }
                // Visibility is set after the data, so a chart that was hidden earlier shows again
                // once a non-empty series arrives.
                if (isChart == true) {
                    fansInfoCountChartView.visibility = View.VISIBLE
                } else {
                    fansInfoCountChartView.visibility = View.GONE
                }
            }

        }

    }

    // Fills the Weibo observation text views from the chart entities in setAggregationData.
    override fun setAggregationData(mChartEntity: ChartEntity){
        // Entities are matched by name, and names without a case are skipped. A view whose entity
        // is missing from this list keeps the text from the previous call, since nothing here
        // resets it.
        val dataList = mChartEntity.data
        dataList?.forEach {
            when(it.name){
                "fansActiveHour" -> {
                    // 粉丝最多活跃时段
                    val view = v.findViewById<AppCompatTextView>(R.id.fansHourMostActiveCountView)
                    // The activity fields are shown exactly as received. Only an empty or null
                    // value is replaced with "-".
                    view.text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveAvgDay" -> {
                    // 天最活跃粉丝平均
                    val view = v.findViewById<AppCompatTextView>(R.id.fansDayMostActiveCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveHourAvg" -> {
                    // 小时最活跃粉丝平均
                    val view = v.findViewById<AppCompatTextView>(R.id.fansHourActiveCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveDayAvg" -> {
                    // 天活跃粉丝平均
                    val view = v.findViewById<AppCompatTextView>(R.id.fansDayActiveCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "postCount" -> {
                    // 发布数
                    val view = v.findViewById<AppCompatTextView>(R.id.pushCountView)
                    // Counts are parsed with toInt, so they must be whole-number strings. A
                    // decimal or other text throws NumberFormatException. The rate goes to
                    // setPercentViewData.
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.pushCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "fansCount" -> {
                    // 粉丝总量、粉丝总量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.fansTotalCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.fansTotalPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "fansGrowth" -> {
                    // One fansGrowth entity fills two value and rate pairs: the overview fans row
                    // and the fans-group net-increase row.
                    val view = v.findViewById<AppCompatTextView>(R.id.fansCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.fansCountPercentView)
                    setPercentViewData(it.rate, view1)
                    // 粉丝净增量、粉丝净增量环比
                    val view2 = v.findViewById<AppCompatTextView>(R.id.fansNetIncreaseCountView)
                    view2.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view3 = v.findViewById<AppCompatTextView>(R.id.fansNetIncreaseCountPercentView)
                    setPercentViewData(it.rate, view3)
                }
                "fansInc" -> {
                    // 粉丝增加量、粉丝增加量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.fansIncreaseCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.fansIncreaseCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "fansDec" -> {
                    // 粉丝下降量、粉丝下降量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.fansReduceCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.fansReduceCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "liveness" -> {
                    // 活跃度、活跃度环比
                    val view = v.findViewById<AppCompatTextView>(R.id.activationCountView)
                    // The index fields liveness, propagation, influence and coverage are parsed
                    // with toFloat, so decimal strings are accepted here.
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toFloat())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.activationCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "postImpression" -> {
                    // 阅读量、阅读量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.readCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.readCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "postImpressionUnique" -> {
                    // 阅读人数、阅读人数环比
                    val view = v.findViewById<AppCompatTextView>(R.id.readPersonCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.readPersonCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "propagation" -> {
                    // 传播力、传播力环比
                    val view = v.findViewById<AppCompatTextView>(R.id.propagateCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toFloat())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.propagateCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "influence" -> {
                    // 影响力、影响力环比
                    val view = v.findViewById<AppCompatTextView>(R.id.effectCountLayoutCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toFloat())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.effectCountLayoutPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "commentCount" -> {
                    // 评论量、评论量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.dataCommentCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.dataCommentCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "shareCount" -> {
                    // 分享量、分享量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.dataShareCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.dataShareCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "favouriteCount" -> {
                    // 点赞量、点赞量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.dataPraiseCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.dataPraiseCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "coverage" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.coverageCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toFloat())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.coverageCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "fansUnfollow" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.fansTakeOffCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.fansTakeOffCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "clickCount" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.clickCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.clickCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "playCount" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.playCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.playCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "linkClicksCount" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.videoClickCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.videoClickCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "playCountCnt" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.playPersonCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.playPersonPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "picClicksCount" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.imageClickCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.imageClickPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "engagement" -> {
                    // One engagement entity fills both the overview interactions row and the
                    // interaction section's total, each with the same rate.
                    val view = v.findViewById<AppCompatTextView>(R.id.interactionsCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.interactionsCountPercentView)
                    setPercentViewData(it.rate, view1)
                    val view2 = v.findViewById<AppCompatTextView>(R.id.dataInteractionsCountView)
                    view2.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view3 = v.findViewById<AppCompatTextView>(R.id.dataInteractionsCountPercentView)
                    setPercentViewData(it.rate, view3)
                }
            }
        }
    }

    /**
     * Rebuilds readChartView from mTempLineChartData using the two read legend flags.
     * postImpression becomes the line and postImpressionUnique the bars. Each point's marker lists
     * the checked values at that index, read count first. Example: with both flags on, the marker
     * at index 2 holds postImpression[2] and postImpressionUnique[2]. With the person flag off, it
     * holds only the first.
     */
    private fun changePostImpressionChart() {
        val mCombinedData = CombinedData()
        var minY = 0f
        // A null entity or list leaves mCombinedData empty. The empty-bar step below still runs,
        // so the chart ends with no visible series.
        mTempLineChartData?.data?.let { list ->
            list.forEach { data ->
                //阅读数量
                if (data.name == "postImpression") {
                    if (readCountLegendLayoutIsCheck) {
                        data.chartData?.let { chartData ->
                            val yValue = mutableListOf<Entry>()
                            chartData.forEachIndexed { index, d ->
                                minY = kotlin.math.min(d.y, minY)
                                // Each line entry gets a marker list built for its own index. The
                                // nested loop searches the full entity list again, so series order
                                // in the data does not change the marker's order.
                                yValue.add(Entry(index.toFloat(), d.y, CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                    // apply sets category on the same ChartDataInfo held in
                                    // mTempLineChartData. The label therefore stays on the stored
                                    // object, and every builder relabels before use.
                                    add(d.apply { category = "阅读数" })
                                    mTempLineChartData?.data?.forEach { readPersonCount ->
                                        if (readPersonCount.name == "postImpressionUnique") {
                                            if (readPersonCountLegendLayoutIsCheck) {
                                                // get(index) reads the unique series at the line's
                                                // index, so that list must be at least as long as
                                                // postImpression. A null list gives a default
                                                // ChartDataInfo instead.
                                                add((readPersonCount.chartData?.get(index) ?: ChartDataInfo()).apply { category = "阅读人数" })
                                            }
                                        }
                                    }
                                })))
                            }
                            val lineDataSetMoney = LineDataSet(yValue, "阅读数")
                            lineDataSetMoney.mode = LineDataSet.Mode.LINEAR
                            lineDataSetMoney.color = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.lineWidth = 2.0f
                            // More than seven points hides the circles, matching the rule used in
                            // changeAggregationChart.
                            if (lineDataSetMoney.entryCount > 7) {
                                lineDataSetMoney.setDrawCircles(false)
                            } else {
                                lineDataSetMoney.setDrawCircles(true)
                            }
                            lineDataSetMoney.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.circleRadius = 5.0f
                            lineDataSetMoney.circleHoleRadius = 4.0f
                            lineDataSetMoney.circleColor = Color.WHITE
                            lineDataSetMoney.highLightColor = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.enableDashedHighlightLine(6.0f, 4.0f, 0.0f)
                            val lineData = LineData(lineDataSetMoney)
                            lineData.setValueTextSize(9.0f)
                            lineData.setDrawValues(false)
                            mCombinedData.setData(lineData)
                            // Each checked series sets the x axis from its own list. When both are
                            // on, the series processed last in the data list decides the labels
                            // and range.
                            v.findViewById<CombinedChart>(R.id.readChartView).xAxis.apply {
                                setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                                // The x range is padded half a unit on each side, so a bar of
                                // width 0.3 centred on x = 0 or on the last index is fully inside
                                // the plot. Seven points give a range of -0.5 to 6.5.
                                axisMinimum = -0.5f
                                axisMaximum = chartData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return chartData.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                } else if (data.name == "postImpressionUnique") {
                    //阅读人数
                    if (readPersonCountLegendLayoutIsCheck) {
                        data.chartData?.let { chartData ->
                            val yValue = mutableListOf<BarEntry>()
                            chartData.forEachIndexed { index, d ->
                                minY = kotlin.math.min(d.y, minY)
                                // Bar markers list the read count first, when checked, then this
                                // point. The order matches the line markers, whichever entry is
                                // tapped.
                                yValue.add(BarEntry(index.toFloat(), d.y, CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                    mTempLineChartData?.data?.forEach { readPersonCount ->
                                        if (readPersonCount.name == "postImpression") {
                                            if (readCountLegendLayoutIsCheck) {
                                                add((readPersonCount.chartData?.get(index) ?: ChartDataInfo()).apply { category = "阅读数" })
                                            }
                                        }
                                    }
                                    add(d.apply { category = "阅读人数" })
                                })))
                            }
                            val lineDataSetMoney = BarDataSet(yValue, "阅读人数")
                            //设置柱形图颜色
                            lineDataSetMoney.color = Color.parseColor("#45B0EE")
                            //选中时的高亮透明度
                            lineDataSetMoney.highLightAlpha = 50
                            val lineData = BarData(lineDataSetMoney)
                            //数值的字体大小
                            lineData.setValueTextSize(9.0f)
                            //不显示数值
                            lineData.setDrawValues(false)
                            // Bar width is in x units. 0.3 leaves room on either side for the line
                            // points, which sit at the same whole-number x values.
                            lineData.setBarWidth(0.3F)
                            mCombinedData.setData(lineData)
                            v.findViewById<CombinedChart>(R.id.readChartView).xAxis.apply {
                                setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                                axisMinimum = -0.5f
                                axisMaximum = chartData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return chartData.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The left-axis minimum is set even when no series was built, in which case it is 0.
        val chart = v.findViewById<CombinedChart>(R.id.readChartView)
        chart.axisLeft.axisMinimum = minY //最小刻度取数据最小值与 0 中的较小者
        // 组合图需要柱状数据，没有时放入空的柱状数据
        if (mCombinedData.barData == null) {
            // CombinedData gets an empty BarData when no bars were built. The chart is then given
            // data that includes a bar layer even when the person series is off or missing.
            mCombinedData.setData(BarData(BarDataSet(mutableListOf<BarEntry>(), "")))
        }
        chart.data = mCombinedData
        chart.invalidate()
    }

    /**
     * Rebuilds videoPlayChartView from mTempLineChartData in the same way as the read chart.
     * playCount is the line and playCountCnt the bars, and each series and its marker entries are
     * dropped when their legend flag is off.
     */
    private fun changeVideoPlayChartView() {
        val mCombinedData = CombinedData()
        var minY = 0f
        mTempLineChartData?.data?.let { list ->
            list.forEach { data ->
                //视频播放数
                if (data.name == "playCount") {
                    if (videoPlayLegendIsCheck) {
                        data.chartData?.let { chartData ->
                            val yValue = mutableListOf<Entry>()
                            chartData.forEachIndexed { index, d ->
                                minY = kotlin.math.min(d.y, minY)
                                // The line marker lists the play count first, then the person
                                // count for the same index when that flag is on. A missing person
                                // list gives a default ChartDataInfo.
                                yValue.add(Entry(index.toFloat(), d.y, CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                    add(d.apply { category = "视频播放数" })
                                    mTempLineChartData?.data?.forEach { readPersonCount ->
                                        if (readPersonCount.name == "playCountCnt") {
                                            if (videoPlayPersonLegendLayoutIsCheck) {
                                                // get(index) needs playCountCnt to be at least as
                                                // long as playCount. Both series are expected to
                                                // share the same x points.
                                                add((readPersonCount.chartData?.get(index) ?: ChartDataInfo()).apply { category = "视频播放人数" })
                                            }
                                        }
                                    }
                                })))
                            }
                            val lineDataSetMoney = LineDataSet(yValue, "")
                            lineDataSetMoney.mode = LineDataSet.Mode.LINEAR
                            lineDataSetMoney.color = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.lineWidth = 2.0f
                            if (lineDataSetMoney.entryCount > 7) {
                                lineDataSetMoney.setDrawCircles(false)
                            } else {
                                lineDataSetMoney.setDrawCircles(true)
                            }
                            lineDataSetMoney.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.circleRadius = 5.0f
                            lineDataSetMoney.circleHoleRadius = 4.0f
                            lineDataSetMoney.circleColor = Color.WHITE
                            lineDataSetMoney.highLightColor = Color.parseColor("#BCB1F4")
                            lineDataSetMoney.enableDashedHighlightLine(6.0f, 4.0f, 0.0f)
                            val lineData = LineData(lineDataSetMoney)
                            lineData.setValueTextSize(9.0f)
                            lineData.setDrawValues(false)
                            mCombinedData.setData(lineData)
                            v.findViewById<CombinedChart>(R.id.videoPlayChartView).xAxis.apply {
                                setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                                axisMinimum = -0.5f
                                axisMaximum = chartData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return chartData.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                } else if (data.name == "playCountCnt") {
                    //视频播放人数
                    if (videoPlayPersonLegendLayoutIsCheck) {
                        data.chartData?.let { chartData ->
                            val yValue = mutableListOf<BarEntry>()
                            chartData.forEachIndexed { index, d ->
                                minY = kotlin.math.min(d.y, minY)
                                // Bar markers put the play count first, when checked, and this
                                // bar's own value last. The two markers therefore show the same
                                // order.
                                yValue.add(BarEntry(index.toFloat(), d.y, CombinedChartMarkViewData(arrayListOf<ChartDataInfo>().apply {
                                    mTempLineChartData?.data?.forEach { readPersonCount ->
                                        if (readPersonCount.name == "playCount") {
                                            if (videoPlayLegendIsCheck) {
                                                add((readPersonCount.chartData?.get(index) ?: ChartDataInfo()).apply { category = "视频播放数" })
                                            }
                                        }
                                    }
                                    add(d.apply { category = "视频播放人数" })
                                })))
                            }
                            val lineDataSetMoney = BarDataSet(yValue, "")
                            //设置柱形图颜色
                            lineDataSetMoney.color = Color.parseColor("#45B0EE")
                            //选中时的高亮透明度
                            lineDataSetMoney.highLightAlpha = 50
                            val lineData = BarData(lineDataSetMoney)
                            //数值的字体大小
                            lineData.setValueTextSize(9.0f)
                            //不显示数值
                            lineData.setDrawValues(false)
                            lineData.setBarWidth(0.3F)
                            mCombinedData.setData(lineData)
                            v.findViewById<CombinedChart>(R.id.videoPlayChartView).xAxis.apply {
                                setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                                axisMinimum = -0.5f
                                axisMaximum = chartData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return chartData.getOrNull(value.toInt())?.x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The left-axis minimum is the smaller of 0 and the lowest y value over both checked
        // series.
        val chart = v.findViewById<CombinedChart>(R.id.videoPlayChartView)
        chart.axisLeft.axisMinimum = minY //最小刻度取数据最小值与 0 中的较小者
        // 组合图需要柱状数据，没有时放入空的柱状数据
        if (mCombinedData.barData == null) {
            mCombinedData.setData(BarData(BarDataSet(mutableListOf<BarEntry>(), "")))
        }
        chart.data = mCombinedData
        chart.invalidate()
    }

    /**
     * 修改互动图表
     * shareCount: 分享数
     * engagement: 互动量
     * commentCount: 评论数
     * favouriteCount: 点赞数
     */
    private fun changeDataInteractionsChart() {
        // Rebuilds dataInteractionsChartView. The checked engagement series becomes the line. The
        // checked share, comment and favourite values become one stacked bar per index, in that
        // order. Every bar marker lists the checked values at its index, in the order the entities
        // appear in the data.
        val combinedData = CombinedData()
        val favouriteChartDataYList = arrayListOf<Float>()
        val commentChartDataYList = arrayListOf<Float>()
        val shareChartDataYList = arrayListOf<Float>()
        // Ends as the size of the last checked series met in the data list. It sets how many
        // stacked bars are built below. When no series is checked it stays 0 and no bars are
        // built.
        var mCountEveryYear = 0
        // Starts at 0 and only goes lower, so the left axis starts at 0 unless a checked series
        // has a negative value.
        var axisLeftMinimum = 0f
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                "shareCount" -> {
                    if (shareLegendLayoutIsCheck) {
                        // share, comment and favourite only collect y values and set the x axis
                        // here. Their bars are assembled after the loop, once every list is known.
                        it.chartData?.let { list ->
                            mCountEveryYear = list.size
                            list.forEach { chartData ->
                                axisLeftMinimum = min(chartData.y, axisLeftMinimum)
                                shareChartDataYList.add(chartData.y)
                            }
                            val dataInteractionsChartView = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                            val xAxis = dataInteractionsChartView.xAxis
                            val labelCountStr = if (list.size > 4) 4 else list.size
                            xAxis.setLabelCount(labelCountStr, false)
                            xAxis.axisMinimum = -0.5F
                            // 设置 X 轴的最大值，确保最后一个数据点完整显示
                            xAxis.axisMaximum = (list.size - 0.5f)
                            xAxis.setDrawLabels(true)
                            // Each checked series installs its own label formatter built from its
                            // list. The series processed last decides the x labels.
                            xAxis.valueFormatter = ShareLabelFormatter(list)
                        }
                    }
                }
                "engagement" -> {
                    if (engagementLegendLayoutIsCheck) {
                        it.chartData?.let { list ->
                            mCountEveryYear = list.size
                            val mEntityList: ArrayList<Entry> = ArrayList()
                            list.forEachIndexed { index, chartData ->
                                axisLeftMinimum = min(chartData.y, axisLeftMinimum)
                                val xIndex = index.toFloat()
                                val yValue = chartData.y
                                val tempInfoList: ArrayList<ChartDataInfo> = arrayListOf()
                                // The engagement entry is relabelled on the stored object and put
                                // first in its line marker. The other three follow in data-list
                                // order, each only if its flag is on.
                                chartData.category =  "互动"
                                tempInfoList.add(chartData)
                                mTempLineChartData?.let { temp ->
                                    temp.data?.forEach { item ->
                                        val ciChartDataInfo: ChartDataInfo
                                        // 找到对应点赞数
                                        if (item.name == "favouriteCount" && praiseLegendLayoutIsCheck) {
                                            // get(index) expects each checked series to have at
                                            // least as many points as engagement. A null list
                                            // gives a default ChartDataInfo.
                                            ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                            ciChartDataInfo.category =  "点赞"
                                            tempInfoList.add(ciChartDataInfo)
                                        }
                                        // 找到对应评论数
                                        else if (item.name == "commentCount" && commentLegendLayoutIsCheck) {
                                            ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                            ciChartDataInfo.category =  "评论"
                                            tempInfoList.add(ciChartDataInfo)
                                        }
                                        // 找到对应分享数
                                        else if (item.name == "shareCount" && shareLegendLayoutIsCheck) {
                                            ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                            ciChartDataInfo.category =  "转发"
                                            tempInfoList.add(ciChartDataInfo)
                                        }
                                    }

                                }
                                mEntityList.add(
                                    Entry(
                                        xIndex,
                                        yValue,
                                        CombinedChartMarkViewData(
                                            tempInfoList
                                        )
                                    )
                                )
                            }
                            val mLineDataSet = LineDataSet(mEntityList, "")
                            // 设置线的模式和颜色
                            mLineDataSet.mode = LineDataSet.Mode.LINEAR
                            mLineDataSet.color = Color.parseColor("#BCB1F4")
                            //宽度
                            mLineDataSet.lineWidth = 2.0f
                            // 数据超过7个时不绘制圆点
                            if (mLineDataSet.entryCount > 7) {
                                mLineDataSet.setDrawCircles(false)
                            } else {
                                mLineDataSet.setDrawCircles(true)
                            }
                            // 折点颜色以及实心
                            mLineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            mLineDataSet.circleRadius = 5.0f
                            //实心直径
                            mLineDataSet.circleHoleRadius = 4.0f
                            mLineDataSet.circleColor = Color.WHITE
                            mLineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                            mLineDataSet.enableDashedHighlightLine(6.0f, 4.0f, 0.0f)
                            val mLineData = LineData(mLineDataSet)
                            mLineData.setValueTextSize(9.0f)
                            mLineData.setDrawValues(false)
                            combinedData.setData(mLineData)
                            val dataInteractionsChartView =
                                v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                            val xAxis = dataInteractionsChartView.xAxis
                            val labelCountStr = if (list.size > 4) 4 else list.size
                            xAxis.setLabelCount(labelCountStr, false)
                            xAxis.axisMinimum = -0.5F
                            // 设置 X 轴的最大值，确保最后一个数据点完整显示
                            xAxis.axisMaximum = (list.size - 0.5f)
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = EngagementLabelFormatter(list)
                        }
                    }
                }
                "commentCount" -> {
                    if (commentLegendLayoutIsCheck) {
                        it.chartData?.let { list ->
                            mCountEveryYear = list.size
                            list.forEach { chartData ->
                                axisLeftMinimum = min(chartData.y, axisLeftMinimum)
                                commentChartDataYList.add(chartData.y)
                            }
                            val dataInteractionsChartView =
                                v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                            val xAxis = dataInteractionsChartView.xAxis
                            val labelCountStr = if (list.size > 4) 4 else list.size
                            xAxis.setLabelCount(labelCountStr, false)
                            xAxis.axisMinimum = -0.5F
                            // 设置 X 轴的最大值，确保最后一个数据点完整显示
                            xAxis.axisMaximum = (list.size - 0.5f)
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = CommentLabelFormatter(list)
                        }
                    }
                }
                "favouriteCount" -> {
                    if (praiseLegendLayoutIsCheck) {
                        it.chartData?.let { list ->
                            mCountEveryYear = list.size
                            list.forEach { chartData ->
                                axisLeftMinimum = min(chartData.y, axisLeftMinimum)
                                favouriteChartDataYList.add(chartData.y)
                            }
                            val dataInteractionsChartView =
                                v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                            val xAxis = dataInteractionsChartView.xAxis
                            val labelCountStr = if (list.size > 4) 4 else list.size
                            xAxis.setLabelCount(labelCountStr, false)
                            xAxis.axisMinimum = -0.5F
                            // 设置 X 轴的最大值，确保最后一个数据点完整显示
                            xAxis.axisMaximum = (list.size - 0.5f)
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = FavouriteLabelFormatter(list)
                        }
                    }
                }
            }
        }
        val dataInteractionsChartView = v.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
        val mBarEntity: ArrayList<BarEntry> = ArrayList()
        // One stacked bar is built per index up to the last checked series' size. Zero checked bar
        // series plus an unchecked engagement line gives an empty bar set.
        for (index in 0 until mCountEveryYear) {
            val xIndex = index.toFloat()
            // An unchecked series leaves its list empty and adds 0 to every stack. A checked one
            // is read directly by index, so it must have at least mCountEveryYear points. Example:
            // share [2, 3] on, comment off, favourite [1, 4] on gives stacks [2, 0, 1] and [3, 0,
            // 4].
            val shareChartDataY = if (shareChartDataYList.isEmpty()) 0f else shareChartDataYList[index]
            val commentChartDataY = if (commentChartDataYList.isEmpty()) 0f else commentChartDataYList[index]
            val favouriteChartDataY = if (favouriteChartDataYList.isEmpty()) 0f else favouriteChartDataYList[index]
            // The stack order share, comment, favourite must match the colour order below and the
            // legend colours set in onClick.
            val floatArrayOf = floatArrayOf(shareChartDataY, commentChartDataY, favouriteChartDataY)
            val tempInfoList: ArrayList<ChartDataInfo> = arrayListOf()
            // Bar markers walk the entity list, so their order follows the data, not the stack
            // order. Unchecked series are left out.
            mTempLineChartData?.let {temp ->
                temp.data?.forEach { item ->
                    val ciChartDataInfo: ChartDataInfo
                    when (item.name) {
                        "engagement" -> {
                            // 找到对应互动数
                            if (engagementLegendLayoutIsCheck) {
                                ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                ciChartDataInfo.category =  "互动"
                                tempInfoList.add(ciChartDataInfo)
                            }
                        }
                        "favouriteCount" -> {
                            // 找到对应点赞数
                            if (praiseLegendLayoutIsCheck) {
                                ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                ciChartDataInfo.category =  "点赞"
                                tempInfoList.add(ciChartDataInfo)
                            }
                        }
                        "commentCount" -> {
                            // 找到对应评论数
                            if (commentLegendLayoutIsCheck) {
                                ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                ciChartDataInfo.category =  "评论"
                                tempInfoList.add(ciChartDataInfo)
                            }
                        }
                        "shareCount" -> {
                            // 找到对应分享数
                            if (shareLegendLayoutIsCheck) {
                                ciChartDataInfo =  item.chartData?.get(index) ?: ChartDataInfo()
                                ciChartDataInfo.category =  "转发"
                                tempInfoList.add(ciChartDataInfo)
                            }
                        }
                    }
                }

            }
            mBarEntity.add(
                BarEntry(
                    xIndex,
                    floatArrayOf,
                    CombinedChartMarkViewData(tempInfoList)
                )
            )
        }
        val mBarDataSet = BarDataSet(mBarEntity, "")
        // Stack segments take these colours in order: share, then comment, then favourite.
        mBarDataSet.setColors(
            Color.parseColor("#45B0EE"),
            Color.parseColor("#FFC75C"),
            Color.parseColor("#F56C6C")
        )
        mBarDataSet.highLightAlpha = 50
        val barData = BarData(mBarDataSet)
        barData.setValueTextSize(9.0f)
        barData.setDrawValues(false)
        barData.barWidth = 0.3f
        combinedData.setData(barData)
        // The left-axis minimum covers every checked series, line and bars, so the lowest negative
        // value stays visible.
        dataInteractionsChartView.axisLeft.axisMinimum = axisLeftMinimum
        dataInteractionsChartView.data = combinedData
        dataInteractionsChartView.invalidate()
    }

    /**
     * Holds chart helpers for the observed Weibo analysis view; every chart it touches is looked up
     * from v.
     */
    // Rebuilds the effect chart: a line for influence and stacked bars for
    // liveness, propagation and coverage, using only the legend-checked series.
    private fun changeEffectChart() {
        // maxSize, min and the three lists are filled in the loop below. The bars are built after
        // it, once every checked series has been read.
        val combinedData: CombinedData = CombinedData()
        // Ends as the size of the last checked series. It sets how many stacks are built, and is 0
        // when none of the four series is checked.
        var maxSize = 0
        var min: Float = 0f

        val livenessList: ArrayList<Float> = ArrayList()
        val propagationList: ArrayList<Float> = ArrayList()
        val coverageList: ArrayList<Float> = ArrayList()

        // A null entity or list skips the loop. The bar step then builds nothing and the left-axis
        // minimum stays 0.
        mTempLineChartData?.data?.forEach {
            when (it.name) {
                //影响力
                "influence" -> {
                    if (influenceLegendLayoutIsCheck) {
                        it.chartData?.apply {
                            // Influence sets maxSize too, so a checked influence series that
                            // appears last in the list decides the number of bars.
                            maxSize = size
                            val values: ArrayList<Entry> = ArrayList()
                            this.forEachIndexed { index, chart ->
                                min = Math.min(chart.y, min)
                                val markerValues: ArrayList<ChartDataInfo> = ArrayList()

                                val value: Float = chart.y
                                // The influence value is relabelled on the stored object and
                                // placed first in its line marker. The checked liveness,
                                // propagation and coverage values follow, in data-list order.
                                chart.category = "影响力"
                                markerValues.add(chart)
                                //活跃度
                                mTempLineChartData?.data?.forEach { chartEntity ->
                                    if (chartEntity.name == "liveness" && livenessLegendLayoutIsCheck) {
                                        // get(index) needs each checked index series to be at
                                        // least as long as influence. A null list gives a default
                                        // ChartDataInfo.
                                        markerValues.add(
                                            (chartEntity.chartData?.get(index) ?: ChartDataInfo())
                                                .apply {
                                                    category = "活跃度"
                                                })
                                        //传播力
                                    } else if (chartEntity.name == "propagation" && propagationLegendLayoutIsCheck) {
                                        markerValues.add(
                                            (chartEntity.chartData?.get(index) ?: ChartDataInfo())
                                                .apply {
                                                    category = "传播力"
                                                })
                                        //覆盖度
                                    } else if (chartEntity.name == "coverage" && coverageLegendLayoutIsCheck) {
                                        markerValues.add(
                                            (chartEntity.chartData?.get(index) ?: ChartDataInfo())
                                                .apply {
                                                    category = "覆盖度"
                                                })
                                    }

                                }


                                val lineData = CombinedChartMarkViewData(markerValues)
                                values.add(Entry(index.toFloat(), value, lineData))
                            }

                            val lineDataSet = LineDataSet(values, "")

                            lineDataSet.apply {
                                mode = LineDataSet.Mode.LINEAR
                                color = Color.parseColor("#BCB1F4")
                                lineWidth = 2f
                                // The circle rule is the same as elsewhere: more than seven points
                                // hides the circles.
                                if (values.size > 7) {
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
                            }

                            val lineData = LineData(lineDataSet)

                            lineData.apply {
                                setValueTextSize(9f)
                                setDrawValues(false)
                            }

                            combinedData.setData(lineData)

                            val rawData: ArrayList<ChartDataInfo> = this
                            // At most four labels are drawn. With five or more points the count is
                            // 4, and with three points it is 3.
                            val xAxisSize: Int = if (size > 4) 4 else size
                            // This configures the x axis of effectChartView; each checked series
                            // reassigns it, so the last one's data drives the labels.
                            v.findViewById<CombinedChart>(R.id.effectChartView).xAxis.apply {
                                setLabelCount(xAxisSize, false)
                                axisMinimum = -0.5f
                                axisMaximum = rawData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                        // toInt truncates toward zero, so -0.5 maps to index 0; the
                                        // x text of that point is shown as it is.
                                        return rawData[value.toInt()].x ?: ""
                                    }
                                }
                            }
                        }
                    }

                }
                //活跃度
                "liveness" -> {
                    if (livenessLegendLayoutIsCheck) {
                        it.chartData?.apply {
                            // Liveness only records its values and the axis here. Its segment is
                            // drawn in the bar step below.
                            maxSize = size
                            this.forEachIndexed { index, chart ->
                                min = Math.min(chart.y, min)
                                livenessList.add(chart.y)
                            }

                            val rawData: ArrayList<ChartDataInfo> = this
                            val xAxisSize: Int = if (size > 4) 4 else size
                            v.findViewById<CombinedChart>(R.id.effectChartView).xAxis.apply {
                                setLabelCount(xAxisSize, false)
                                axisMinimum = -0.5f
                                axisMaximum = rawData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                        return rawData[value.toInt()].x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
                //传播力
                "propagation" -> {
                    if (propagationLegendLayoutIsCheck) {
                        it.chartData?.apply {
                            maxSize = size
                            this.forEachIndexed { index, chart ->
                                min = Math.min(chart.y, min)
                                propagationList.add(chart.y)
                            }

                            val rawData: ArrayList<ChartDataInfo> = this
                            val xAxisSize: Int = if (size > 4) 4 else size
                            v.findViewById<CombinedChart>(R.id.effectChartView).xAxis.apply {
                                setLabelCount(xAxisSize, false)
                                axisMinimum = -0.5f
                                axisMaximum = rawData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                        return rawData[value.toInt()].x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
                //覆盖度
                "coverage" -> {
                    if (coverageLegendLayoutIsCheck) {
                        it.chartData?.apply {
                            maxSize = size
                            this.forEachIndexed { index, chart ->
                                min = Math.min(chart.y, min)
                                coverageList.add(chart.y)
                            }

                            val rawData: ArrayList<ChartDataInfo> = this
                            v.findViewById<CombinedChart>(R.id.effectChartView).xAxis.apply {
                                setLabelCount(if (rawData.size > 4) 4 else rawData.size, false)
                                axisMinimum = -0.5f
                                axisMaximum = rawData.size - 0.5f
                                setDrawLabels(true)
                                valueFormatter = object : ValueFormatter() {
                                    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                                        return rawData[value.toInt()].x ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        val chart: CombinedChart = v.findViewById(R.id.effectChartView)

        val values: ArrayList<BarEntry> = ArrayList()

        // One stack per index, in the order liveness, propagation, coverage. An unchecked series
        // leaves its list empty and adds 0. Example: liveness [1.2, 2.0] on, propagation off,
        // coverage [0.5, 0.7] on gives [1.2, 0, 0.5] and [2.0, 0, 0.7].
        for (i in 0 until maxSize) {
            val markerValues: ArrayList<ChartDataInfo> = ArrayList()

            // A checked list is read directly by index, so every checked series must have at least
            // maxSize points.
            val value = floatArrayOf(
                if(livenessList.isEmpty())0f else livenessList[i],
                if(propagationList.isEmpty())0f else propagationList[i],
                if(coverageList.isEmpty())0f else coverageList[i])

            //影响力
            mTempLineChartData?.data?.forEach { chartEntity ->
                if (chartEntity.name == "influence" && influenceLegendLayoutIsCheck) {
                    // The bar marker includes influence first, when checked, so tapping a bar
                    // shows the same values as tapping the line at that index.
                    markerValues.add(
                        (chartEntity.chartData?.get(i) ?: ChartDataInfo()).apply {
                            category = "影响力"
                        }
                    )
                    //活跃度
                } else if (chartEntity.name == "liveness" && livenessLegendLayoutIsCheck) {
                    markerValues.add(
                        (chartEntity.chartData?.get(i) ?: ChartDataInfo()).apply {
                            category = "活跃度"
                        }
                    )
                    //传播力
                } else if (chartEntity.name == "propagation" && propagationLegendLayoutIsCheck) {
                    markerValues.add(
                        (chartEntity.chartData?.get(i) ?: ChartDataInfo()).apply {
                            category = "传播力"
                        }
                    )
                    //覆盖度
                } else if (chartEntity.name == "coverage" && coverageLegendLayoutIsCheck) {
                    markerValues.add(
                        (chartEntity.chartData?.get(i) ?: ChartDataInfo()).apply {
                            category = "覆盖度"
                        }
                    )
                }
            }

            val lineData = CombinedChartMarkViewData(markerValues)

            values.add(BarEntry(i.toFloat(), value, lineData))

        }


        // Colours follow the stack order liveness, propagation, coverage. They match the legend
        // colours restored in onClick.
        val barDataSet = BarDataSet(values, "").apply {
            this.setColors(Color.parseColor("#45B0EE"), Color.parseColor("#FFC75C"), Color.parseColor("#F56C6C"))
            this.setHighLightAlpha(50)
        }

        val barData = BarData(barDataSet)

        barData.apply {
            setValueTextSize(9f)
            setDrawValues(false)
            barWidth = 0.3f
        }

        combinedData.setData(barData)

        // The left-axis minimum covers every checked effect series, so a negative index value is
        // not cut off.
        chart.axisLeft.axisMinimum = min

        chart.data = combinedData

        chart.invalidate()
    }

    /**
     * Builds the click chart inside v from mTempLineChartData, showing only the series whose legend is
     * checked.
     */
    // 更新点击数据
    private fun changeClickChart() {
        // Rebuilds clickChartView. clickCount becomes the line and the picture and link counts
        // become stacked bars, each only when its legend is checked. Every marker lists the
        // checked values at its index.
        val combinedData = CombinedData()
        val barEntries = ArrayList<BarEntry>()
        // Despite its name this holds a count, the size of the last checked series, and it sets
        // how many bars are built. It stays 0 when none of the three is checked.
        var xIndex = 0
        var minClickCount = 0f

        val picClickYList = ArrayList<Float>()
        val linkClicYList = ArrayList<Float>()
        val mTempData = mTempLineChartData?.data

        // Both null checks must pass. Otherwise nothing is collected, and the chart gets an empty
        // bar set with a left-axis minimum of 0.
        if (mTempLineChartData != null && mTempData != null) {
            for (entity in mTempData) {
                when (entity.name) {
                    "picClicksCount" -> {
                        if (picClickLegendLayoutIsCheck) {
                            entity.chartData?.apply chartData@{
                                // Each checked series overwrites the count and the x axis, so the
                                // series met last in the data list decides both.
                                xIndex = size
                                forEachIndexed { index, d ->
                                    minClickCount = min(d.y, minClickCount)
                                    picClickYList.add(d.y)
                                }

                                v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.apply {
                                    // The this@chartData label refers to the series list, not to
                                    // the x axis that apply makes the receiver.
                                    setLabelCount(if (this@chartData.size > 4) 4 else this@chartData.size, false)
                                    axisMinimum = -0.5f
                                    axisMaximum = this@chartData.size - 0.5f
                                    setDrawLabels(true)
                                    valueFormatter = object : ValueFormatter() {
                                        override fun getFormattedValue(value: Float): String =
                                            this@chartData.getOrNull(value.toInt())?.x?.toString() ?: ""
                                    }
                                }
                            }
                        }
                    }
                    "clickCount" -> {
                        if (clickLegendLayoutIsCheck) {
                            entity.chartData?.apply chartData@{
                                xIndex = size
                                val lineEntries = ArrayList<Entry>()
                                forEachIndexed { index, d ->
                                    minClickCount = min(d.y, minClickCount)
                                    lineEntries.add(
                                        Entry(index.toFloat(), d.y, CombinedChartMarkViewData(ArrayList<ChartDataInfo>().apply {
                                            // The line marker puts the click count first, then the
                                            // checked picture and link counts in data-list order.
                                            add(d.apply { category= "点击数" })
                                            mTempLineChartData?.data?.forEach { chart ->
                                                if (chart.name == "picClicksCount" && picClickLegendLayoutIsCheck) {
                                                    add((chart.chartData?.get(index) ?: ChartDataInfo()).apply {
                                                        category = "图片点击数"
                                                    })
                                                } else if (chart.name == "linkClicksCount" && linkClickLegendLayoutIsCheck) {
                                                    add((chart.chartData?.get(index) ?: ChartDataInfo()).apply {
                                                        category = "短链点击数"
                                                    })
                                                }
                                            }
                                        })))
                                }
                                // The line keeps the shared style: the #BCB1F4 line and more than
                                // seven points hiding the circles.
                                val lineDataSet = LineDataSet(lineEntries, "").apply {
                                    mode = LineDataSet.Mode.LINEAR //绘制类型
                                    color = Color.parseColor("#BCB1F4")//线颜色
                                    lineWidth = 2f //线宽
                                    if (entryCount > 7) {
                                        setDrawCircles(false) //点小园点 不绘制
                                    } else {
                                        setDrawCircles(true) //绘制点小点
                                    }
                                    circleHoleColor = Color.parseColor("#BCB1F4") //设置圈内颜色
                                    circleRadius = 5f
                                    circleHoleRadius = 4f
                                    setCircleColor(Color.WHITE)
                                    highLightColor = Color.parseColor("#BCB1F4")
                                    enableDashedHighlightLine(6f, 4f, 0f)
                                }

                                val lineData = LineData(lineDataSet)
                                lineData.setValueTextSize(9f) //值字体大小
                                lineData.setDrawValues(false) //显示或隐藏面积中的值
                                combinedData.setData(lineData)

                                v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.apply {
                                    setLabelCount(if (this@chartData.size > 4) 4 else this@chartData.size, false)
                                    axisMinimum = -0.5f
                                    axisMaximum = this@chartData.size - 0.5f
                                    setDrawLabels(true)
                                    valueFormatter = object : ValueFormatter() {
                                        override fun getFormattedValue(value: Float): String =
                                            this@chartData.getOrNull(value.toInt())?.x?.toString() ?: ""
                                    }
                                }
                            }
                        }
                    }
                    "linkClicksCount" -> {
                        if (linkClickLegendLayoutIsCheck) {
                            entity.chartData?.apply chartData@{
                                xIndex = size
                                forEachIndexed { index, d ->
                                    minClickCount = min(d.y, minClickCount)
                                    linkClicYList.add(d.y)
                                }

                                v.findViewById<CombinedChart>(R.id.clickChartView).xAxis.apply {
                                    setLabelCount(if (this@chartData.size > 4) 4 else this@chartData.size, false)
                                    axisMinimum = -0.5f
                                    axisMaximum = this@chartData.size - 0.5f
                                    setDrawLabels(true)
                                    valueFormatter = object : ValueFormatter() {
                                        override fun getFormattedValue(value: Float): String =
                                            this@chartData.getOrNull(value.toInt())?.x?.toString() ?: ""
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // 组装柱状数据
        val clickChart = v.findViewById<CombinedChart>(R.id.clickChartView)
        // Stacks are [picture, link]. An unchecked series adds 0, and a checked one must have at
        // least xIndex points, since it is read by index.
        for (index in 0 until xIndex) {
            barEntries.add(
                BarEntry(
                    index.toFloat(), floatArrayOf(if(picClickYList.isEmpty()) 0F else picClickYList[index], if(linkClicYList.isEmpty()) 0F else linkClicYList[index]), CombinedChartMarkViewData(ArrayList<ChartDataInfo>().apply {
                        // Bar markers append the click count but insert the picture and link
                        // counts at position 0. With data order click, picture, link, the list
                        // grows to [click], then [picture, click], then [link, picture, click].
                        mTempLineChartData?.data?.forEach { e ->
                            if (e.name == "clickCount" && clickLegendLayoutIsCheck) {
                                add((e.chartData?.get(index) ?: ChartDataInfo()).apply {
                                    category = "点击数"
                                })
                            } else if (e.name == "picClicksCount" && picClickLegendLayoutIsCheck) {
                                add(0, (e.chartData?.get(index) ?: ChartDataInfo()).apply {
                                    category = "图片点击数"
                                })
                            } else if (e.name == "linkClicksCount" && linkClickLegendLayoutIsCheck) {
                                add(0, (e.chartData?.get(index) ?: ChartDataInfo()).apply {
                                    category =  "短链点击数"
                                })
                            }
                        }
                    })
                ))
        }

        val barDataSet = BarDataSet(barEntries, "").apply {
            // These two colours follow the stack order picture, link, and match the legend colours
            // in onClick.
            setColors(Color.parseColor("#45B0EE"), Color.parseColor("#FFC75C"))
            highLightAlpha = 50
        }

        BarData(barDataSet).apply {
            setValueTextSize(9f) //值字体大小
            setDrawValues(false) //显示或隐藏面积中的值
            barWidth = 0.3f
            combinedData.setData(this)
        }

        clickChart.axisLeft.apply {
            // The left-axis minimum is the smaller of 0 and the lowest checked value.
            axisMinimum = minClickCount
        }

        clickChart.data = combinedData
        clickChart.invalidate()
    }

    // 根据图表数据绘制微博分析页面的各图表
    override fun setLineChartData(chartData: ChartEntity) {
        // The map is cleared so series from an earlier load do not remain. A row click for a
        // missing key then gets null.
        aggregationChartDataMap.clear()
        // Stored for the change* methods, which rebuild charts from this entity when legends are
        // toggled. Each branch below draws from chartData directly and does not read the legend
        // flags.
        mTempLineChartData = chartData
        // One CombinedData per chart is shared by that chart's branches. One branch adds the line,
        // another adds the bars, and one assigns the object to the chart.
        val effectData = CombinedData() // 数据表现 渲染
        val livenessYList: ArrayList<Float> = arrayListOf()
        val propagationYList: ArrayList<Float> = arrayListOf()
        val readData = CombinedData() // 阅读量 渲染
        val interactionData = CombinedData() // 互动量 渲染
        // 最小的轴线（Y）
        var sum2Min = 0f
        // Each minimum tracks one chart: sum2 the effect chart, sum3 the click chart, sum4 the
        // interaction chart, sum5 the read chart and sum6 the video chart. Each starts at 0 and
        // only goes lower.
        var sum3Min = 0f
        var sum4Min = 0f
        var sum5Min = 0f
        var sum6Min = 0f
        val dataInteractionsFavouriteCountDataList = ArrayList<Float>()
        val dataInteractionsCommentCountDataList1 = ArrayList<Float>()
        val clickData = CombinedData() // 点击量 渲染
        val videoPictureClickDataList = ArrayList<Float>()
        val videoPlayData = CombinedData() // 视频播放 渲染
        // The order of entities matters. Some branches read lists or CombinedData that earlier
        // branches filled, as the preconditions below state.
        chartData.data?.forEach {
            when (it.name) {
                "coverage" -> { // 覆盖度
                    val chart = view.findViewById<CombinedChart>(R.id.effectChartView)
                    val chartDataList = it.chartData
                    // return@forEach skips only this entity and moves to the next, like continue.
                    // It does not leave setLineChartData.
                    if (chartDataList == null) return@forEach
                    // The old contents are emptied before clear. The guarded cast means data of an
                    // unexpected type is only logged.
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<IBarDataSet>(1) // set 个数
                    val yVals1 = ArrayList<BarEntry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum2Min = min(entity.y, sum2Min)
                        val mScatterList = arrayListOf<ChartDataInfo>()
                        // The coverage marker lists influence, liveness and propagation in
                        // data-list order, then coverage last. Missing series lists give default
                        // ChartDataInfo values.
                        chartData.data?.forEach {
                            if (it.name == "influence") { // 影响力
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "影响力"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "liveness") { // 活跃度
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "活跃度"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "propagation") { // 传播力
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "传播力"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        entity?.also {
                            it.category = "覆盖度"
                        }
                        mScatterList.add(entity)
                        // Stacks are [liveness, propagation, coverage]. livenessYList and
                        // propagationYList are read by index, so liveness and propagation must
                        // come before coverage in the data, each with at least as many points.
                        yVals1.add(
                            BarEntry(
                                index.toFloat(), floatArrayOf(
                                    livenessYList[index],
                                    propagationYList[index],
                                    entity.y
                                ),
                                CombinedChartMarkViewData(mScatterList)
                            )
                        )
                    }
                    val set1 = BarDataSet(yVals1, "")
                    //设置叠加柱状图标色
                    set1.setColors(
                        Color.parseColor("#45B0EE"),
                        Color.parseColor("#FFC75C"),
                        Color.parseColor("#F56C6C")
                    )
                    set1.highLightAlpha = 50 // 高亮透明度 0-255

                    sets[0] = set1

                    // The bars go into effectData, which the influence branch also writes its line
                    // into. This branch is the one that assigns effectData to effectChartView.
                    val lineData = BarData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    lineData.barWidth = 0.3f // 设置柱状体宽度
                    effectData.setData(lineData)
                    // The x axis and the left-axis minimum change only for a non-empty list. An
                    // empty one leaves them as the last load set them.
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum2Min
                    }
                    // The chart receives effectData here. The influence branch never assigns it to
                    // the chart itself.
                    chart.data = effectData
                    chart.invalidate()
                }
                "playCount" -> { // 播放量
                    // playCount and playCountCnt both draw into videoPlayChartView and both write
                    // into the shared videoPlayData. Each branch clears the chart and then assigns
                    // that object.
                    val chart = view.findViewById<CombinedChart>(R.id.videoPlayChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<ILineDataSet>(1) // set 个数
                    val yVals1 = ArrayList<Entry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum6Min = min(entity.y, sum6Min)
                        val mScatterList: ArrayList<ChartDataInfo> = arrayListOf()
                        entity?.also {
                            it.category = "视频播放数"
                        }
                        mScatterList.add(entity)
                        // Only playCountCnt is added to the play-count marker, after the play
                        // count itself.
                        chartData.data?.forEach {
                            if (it.name == "playCountCnt") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "视频播放人数"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        //自定义MarkView
                        val mCombinedChartMarkViewData =
                            CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            Entry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = LineDataSet(yVals1, "")
                    set1.mode = LineDataSet.Mode.LINEAR // 折线图画线模式
                    set1.color = Color.parseColor("#BCB1F4") // 折线图画线颜色
                    set1.lineWidth = 2f // 线宽
                    if (set1.entryCount > 7) {
                        set1.setDrawCircles(false) // 不画圆点
                    } else {
                        set1.setDrawCircles(true) // 画圆点
                    }
                    set1.circleHoleColor = Color.parseColor("#BCB1F4")// 圆点颜色
                    set1.circleRadius = 5f // 圆点大小
                    set1.circleHoleRadius = 4f // 圆心大小
                    //线条圆点
                    set1.setCircleColor(
                        Color.WHITE
                    )
                    //点击交互线条颜色
                    set1.highLightColor = Color.parseColor("#BCB1F4")
                    //点击交互线条
                    set1.enableDashedHighlightLine(6f, 4f, 0f)

                    sets[0] = set1

                    // The sets array of size one is spread into LineData. The same pattern builds
                    // every single-set chart in this method.
                    val lineData = LineData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    //添加数据
                    videoPlayData.setData(lineData)
                    //设置坐标轴
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum6Min
                    }
                    // Assigning videoPlayData puts whatever layers it holds so far on screen.
                    chart.data = videoPlayData
                    chart.invalidate()
                }
                "playCountCnt" -> { // 播放人数 柱形图
                    // The bar half of the video chart. Its marker lists the play count first and
                    // then this bar's own value.
                    val chart = view.findViewById<CombinedChart>(R.id.videoPlayChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    // When playCount has already run, chart.data is the shared videoPlayData, so
                    // clearValues here acts on that same object.
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<IBarDataSet>(1) // set 个数
                    val yVals1 = ArrayList<BarEntry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum6Min = min(entity.y, sum6Min)
                        val mScatterList: ArrayList<ChartDataInfo> = arrayListOf()
                        // Looks up playCount at the same index for the marker. A missing list
                        // gives a default ChartDataInfo.
                        chartData.data?.forEach {
                            if (it.name == "playCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "视频播放数"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        entity?.also {
                            it.category = "视频播放人数"
                        }
                        mScatterList.add(entity)
                        //自定义MarkView
                        val mCombinedChartMarkViewData =
                            CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            BarEntry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = BarDataSet(yVals1, "")
                    set1.color = Color.parseColor("#45B0EE") // 柱状图画线颜色
                    set1.highLightAlpha = 50 // 高亮透明度 0-255
                    sets[0] = set1

                    val lineData = BarData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    lineData.barWidth = 0.3f // 设置柱状体宽度
                    //添加数据
                    videoPlayData.setData(lineData)
                    //设置坐标轴
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum6Min
                    }
                    // The chart is given videoPlayData again after the bars are added.
                    chart.data = videoPlayData
                    chart.invalidate()
                }
                "fansCount" -> {
                    // The list is stored before callOnClick, because the click handler reads it
                    // from the map straight away.
                    aggregationChartDataMap["fansCount"] = it.chartData
                    // Runs the overview-row case in onClick. The total-fans row is selected and
                    // fansCount is drawn into chartView. This only works after setOnClickListener
                    // has registered the row.
                    view.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                }
                "fansGrowth" -> {
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                    // Runs the fans-group net-increase case, selecting that row and drawing
                    // fansGrowth into fansInfoCountChartView with type 2.
                    view.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout)
                        .callOnClick()
                }
                "fansInc" -> {
                    // fansInc, fansDec, fansUnfollow and postCount are only stored. They are drawn
                    // when the user picks their row.
                    aggregationChartDataMap["fansInc"] = it.chartData
                }
                "fansDec" -> {
                    aggregationChartDataMap["fansDec"] = it.chartData
                }
                "fansUnfollow" -> {
                    aggregationChartDataMap["fansUnfollow"] = it.chartData
                }
                "postCount" -> {
                    aggregationChartDataMap["postCount"] = it.chartData
                }
                "postImpression" -> { // 阅读数
                    val chart = view.findViewById<CombinedChart>(R.id.readChartView)
                    // This chartData is the series list and shadows the method parameter of the
                    // same name inside this branch.
                    val chartData = it.chartData
                    if (chartData == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<ILineDataSet>(1) // set 个数
                    val yVals1 = ArrayList<Entry>()
                    for (index in chartData.indices) {
                        val entity = chartData[index]
                        sum5Min = min(entity.y, sum5Min)
                        val mScatterList: ArrayList<ChartDataInfo> = arrayListOf()
                        entity?.also {
                            it.category = "阅读数"
                        }
                        mScatterList.add(entity)
                        //自定义MarkView
                        val mCombinedChartMarkViewData =
                            CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            Entry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = LineDataSet(yVals1, "阅读数")
                    set1.mode = LineDataSet.Mode.LINEAR // 折线图画线模式
                    set1.color = Color.parseColor("#BCB1F4") // 折线图画线颜色
                    set1.lineWidth = 2f // 线宽
                    if (set1.entryCount > 7) {
                        set1.setDrawCircles(false) // 不画圆点
                    } else {
                        set1.setDrawCircles(true) // 画圆点
                    }
                    set1.circleHoleColor = Color.parseColor("#BCB1F4")// 圆点颜色
                    set1.circleRadius = 5f // 圆点大小
                    set1.circleHoleRadius = 4f // 圆心大小
                    set1.setCircleColor(Color.WHITE) // 线条圆点
                    set1.highLightColor = Color.parseColor("#BCB1F4")// 点击交互点线条颜色
                    set1.enableDashedHighlightLine(6f, 4f, 0f)

                    sets[0] = set1

                    val lineData = LineData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    readData.setData(lineData)
                    if (chartData.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartData.size > 4) 4 else chartData.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartData.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartData.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum5Min
                    }
                    // The read chart gets readData. The postImpressionUnique branch adds bars to
                    // the same object and assigns it again.
                    chart.data = readData
                    chart.invalidate()
                }
                "postImpressionUnique" -> { // 阅读人数 柱形图
                    val chart = view.findViewById<CombinedChart>(R.id.readChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<IBarDataSet>(1) // set 个数
                    val yVals1 = ArrayList<BarEntry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum5Min = min(entity.y, sum5Min)
                        val mScatterList: ArrayList<ChartDataInfo> = arrayListOf()
                        // Here chartData is the method parameter again, since this branch names
                        // its own list chartDataList. The marker lists the read count first and
                        // this bar's value last.
                        chartData.data?.forEach {
                            if (it.name == "postImpression") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "阅读数"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        entity?.also {
                            it.category = "阅读人数"
                        }
                        mScatterList.add(entity)
                        //自定义MarkView
                        val mCombinedChartMarkViewData =
                            CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            BarEntry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = BarDataSet(yVals1, "阅读人数")
                    set1.color = Color.parseColor("#45B0EE") // 柱状图画线颜色
                    set1.highLightAlpha = 50 // 高亮透明度 0-255
                    sets[0] = set1

                    val lineData = BarData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    lineData.barWidth = 0.3f // 设置柱状体宽度
                    readData.setData(lineData)
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum5Min
                    }
                    // Assigning readData again shows whatever line the postImpression branch
                    // already added, together with these bars.
                    chart.data = readData
                    chart.invalidate()
                }
                "liveness" -> { // 活跃度
                    // Liveness only fills livenessYList and lowers sum2Min. The coverage branch
                    // reads that list by index later.
                    it.chartData?.also { chartData ->
                        for (index in chartData.indices) {
                            val entity = chartData[index]
                            sum2Min = min(entity.y, sum2Min)
                            livenessYList.add(entity.y)
                        }
                    }
                }
                "influence" -> { // 影响力统计
                    // Influence builds the line but never assigns a chart. The line only appears
                    // once the coverage branch puts effectData on effectChartView.
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    val sets = arrayOfNulls<ILineDataSet>(1) // set 个数
                    val yVals1 = ArrayList<Entry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum2Min = min(entity.y, sum2Min)
                        val mScatterList: ArrayList<ChartDataInfo> = arrayListOf()
                        entity?.also { // 影响力
                            it.category = "影响力"
                        }
                        mScatterList.add(entity)
                        // The influence marker lists influence first, then liveness, propagation
                        // and coverage in data-list order.
                        chartData.data?.forEach {
                            if (it.name == "liveness") { // 活跃度
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "活跃度"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "propagation") { // 传播力
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "传播力"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "coverage") { // 覆盖度
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "覆盖度"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        //自定义MarkView
                        val mCombinedChartMarkViewData = CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            Entry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = LineDataSet(yVals1, "")
                    set1.mode = LineDataSet.Mode.LINEAR // 折线图画线模式
                    set1.color = Color.parseColor("#BCB1F4") // 折线图画线颜色
                    set1.lineWidth = 2f // 线宽
                    if (set1.entryCount > 7) {
                        set1.setDrawCircles(false) // 不画圆点
                    } else {
                        set1.setDrawCircles(true) // 画圆点
                    }
                    set1.circleHoleColor = Color.parseColor("#BCB1F4")// 圆点颜色
                    set1.circleRadius = 5f // 圆点大小
                    set1.circleHoleRadius = 4f // 圆心大小
                    set1.setCircleColor(Color.WHITE) // 线条圆点
                    set1.highLightColor = Color.parseColor("#BCB1F4")// 点击交互点线条颜色
                    set1.enableDashedHighlightLine(6f, 4f, 0f)

                    sets[0] = set1

                    val lineData = LineData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    // setData replaces any line layer already in effectData. Only one influence
                    // line exists per load.
                    effectData.setData(lineData)
                }
                "propagation" -> { // 传播力
                    // This chartData shadows the method parameter. Propagation only fills
                    // propagationYList for the coverage stacks.
                    val chartData = it.chartData
                    if (chartData == null) return@forEach
                    for (index in chartData.indices) {
                        val entity = chartData[index]
                        sum2Min = min(entity.y, sum2Min)
                        propagationYList.add(entity.y)
                    }
                }
                "clickCount" -> {
                    // Like influence, clickCount only builds the line into clickData. The
                    // linkClicksCount branch assigns clickData to the chart.
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    val sets = arrayOfNulls<ILineDataSet>(1) // set 个数
                    val yVals1 = ArrayList<Entry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum3Min = min(entity.y, sum3Min)
                        val mScatterList = arrayListOf<ChartDataInfo>()
                        entity?.also {
                            it.category = "点击数"
                        }
                        mScatterList.add(entity)
                        chartData.data?.forEach {
                            if (it.name == "picClicksCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "图片点击数"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "linkClicksCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "短链点击数"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        yVals1.add(
                            Entry(
                                index.toFloat(),
                                entity.y,
                                CombinedChartMarkViewData(mScatterList)
                            )
                        )
                    }
                    val set1 = LineDataSet(yVals1, "")
                    set1.mode = LineDataSet.Mode.LINEAR // 画线模式
                    set1.color = Color.parseColor("#BCB1F4") // 画线颜色
                    set1.lineWidth = 2f // 线宽
                    if (set1.entryCount > 7) {
                        set1.setDrawCircles(false)
                    } else {
                        set1.setDrawCircles(true)
                    }
                    set1.circleHoleColor = Color.parseColor("#BCB1F4")// 圆点颜色
                    set1.circleRadius = 5f // 圆点大小
                    set1.circleHoleRadius = 4f // 圆心大小
                    set1.setCircleColor(Color.WHITE) // 线条圆点
                    // The click line's highlight colour is transparent, so a tap shows the marker
                    // without a visible highlight line.
                    set1.highLightColor = Color.TRANSPARENT // 点击交互点线条颜色
                    set1.enableDashedHighlightLine(6f, 4f, 0f)

                    sets[0] = set1

                    val lineData = LineData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    clickData.setData(lineData)
                }
                "picClicksCount" -> {
                    // Picture clicks only fill videoPictureClickDataList. The linkClicksCount
                    // branch reads it by index, so picClicksCount must come first in the data with
                    // at least as many points.
                    val chartData = it.chartData
                    if (chartData == null) return@forEach
                    for (index in chartData.indices) {
                        val entity = chartData[index]
                        sum3Min = min(entity.y, sum3Min)
                        videoPictureClickDataList.add(entity.y)
                    }
                }
                "linkClicksCount" -> { // 短链点击量
                    // The link-click branch clears clickChartView, builds the stacked [picture,
                    // link] bars and assigns clickData, which includes any line added earlier.
                    val chart = view.findViewById<CombinedChart>(R.id.clickChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<IBarDataSet>(1) // set 个数
                    val yVals1 = ArrayList<BarEntry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum3Min = min(entity.y, sum3Min)
                        val mScatterList = arrayListOf<ChartDataInfo>()
                        // In this marker the click count is appended while the picture count is
                        // inserted at 0. The link count is added last, so the result is [picture,
                        // click, link] whichever of the first two comes first in the data.
                        chartData.data?.forEach {
                            if (it.name == "clickCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "点击数"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "picClicksCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "图片点击数"
                                    mScatterList.add(0, it)
                                }
                            }
                        }
                        entity?.also {
                            it.category = "短链点击数"
                        }
                        mScatterList.add(entity)
                        yVals1.add(
                            BarEntry(
                                index.toFloat(), floatArrayOf(
                                    videoPictureClickDataList[index],
                                    entity.y
                                ),
                                CombinedChartMarkViewData(mScatterList)
                            )
                        )
                    }
                    val set1 = BarDataSet(yVals1, "")
                    //设置叠加柱状图标色
                    set1.setColors(
                        Color.parseColor("#45B0EE"),
                        Color.parseColor("#FFC75C")
                    )
                    set1.highLightAlpha = 50 // 高亮透明度 0-255

                    sets[0] = set1

                    val lineData = BarData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    lineData.barWidth = 0.3f // 设置柱状体宽度
                    clickData.setData(lineData)
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum3Min
                    }
                    // clickData is put on the chart here, together with any clickCount line added
                    // earlier.
                    chart.data = clickData
                    chart.invalidate()
                }
                //互动数据
                "favouriteCount" -> { // 点赞数
                    // favouriteCount and commentCount only collect values. The shareCount branch
                    // reads both lists by index to build the stacks.
                    it.chartData?.also { chartData ->
                        for (index in chartData.indices) {
                            val entity = chartData[index]
                            sum4Min = min(entity.y, sum4Min)
                            dataInteractionsFavouriteCountDataList.add(entity.y)
                        }
                    }
                }
                "commentCount" -> { // 评论数
                    it.chartData?.also { chartData ->
                        for (index in chartData.indices) {
                            val entity = chartData[index]
                            sum4Min = min(entity.y, sum4Min)
                            dataInteractionsCommentCountDataList1.add(entity.y)
                        }
                    }
                }
                "shareCount" -> { // 转发数
                    // The share branch clears dataInteractionsChartView and builds stacks of
                    // [share, comment, favourite]. commentCount and favouriteCount must come
                    // earlier in the data with at least as many points.
                    val chart = view.findViewById<CombinedChart>(R.id.dataInteractionsChartView)
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    if (chart.data != null) {
                        try {
                            (chart.data as CombinedData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    val sets = arrayOfNulls<IBarDataSet>(1) // set 个数
                    val yVals1 = ArrayList<BarEntry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum4Min = min(entity.y, sum4Min)
                        val mScatterList = arrayListOf<ChartDataInfo>()
                        // The share marker lists engagement, favourite and comment in data-list
                        // order, then share last.
                        chartData.data?.forEach {
                            if (it.name == "engagement") { // 互动量
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "互动"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "favouriteCount") { // 点赞数
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "点赞"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "commentCount") { // 评论数
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "评论"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        entity?.also {
                            it.category = "转发"
                        }
                        mScatterList.add(entity)
                        yVals1.add(
                            BarEntry(
                                index.toFloat(), floatArrayOf(
                                    entity.y,
                                    dataInteractionsCommentCountDataList1[index],
                                    dataInteractionsFavouriteCountDataList[index]
                                ),
                                CombinedChartMarkViewData(mScatterList)
                            )
                        )
                    }
                    val set1 = BarDataSet(yVals1, "")
                    //设置叠加柱状图标色
                    set1.setColors(
                        Color.parseColor("#45B0EE"),
                        Color.parseColor("#FFC75C"),
                        Color.parseColor("#F56C6C")
                    )
                    set1.highLightAlpha = 50 // 高亮透明度 0-255

                    sets[0] = set1

                    val lineData = BarData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    lineData.barWidth = 0.3f // 设置柱状体宽度
                    interactionData.setData(lineData)
                    if (chartDataList.isNotEmpty()) {
                        val xAxis = chart.xAxis
                        //根据传入的x轴个数展示，最大显示为4个
                        val dustbin = if (chartDataList.size > 4) 4 else chartDataList.size
                        //设置x轴个数
                        xAxis.setLabelCount(dustbin, false)
                        // 设置x坐标轴的最小值（左侧长度）
                        xAxis.axisMinimum = -0.5f
                        // 设置x坐标轴的最大值
                        xAxis.axisMaximum = chartDataList.size - 0.5f
                        //显示x轴标签
                        xAxis.setDrawLabels(true)
                        //设置坐标值
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartDataList.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        // Y轴左侧最小值
                        chart.axisLeft.axisMinimum = sum4Min
                    }
                    // interactionData gets the engagement line only when engagement came earlier
                    // in the data. The engagement branch itself never assigns the chart.
                    chart.data = interactionData
                    chart.invalidate()
                }
                "engagement" -> { // 互动量
                    // engagement is stored for the interactions overview row even when its list is
                    // null, because the null check comes after.
                    aggregationChartDataMap["engagement"] = it.chartData
                    val chartDataList = it.chartData
                    if (chartDataList == null) return@forEach
                    val sets = arrayOfNulls<ILineDataSet>(1) // set 个数
                    val yVals1 = ArrayList<Entry>()
                    for (index in chartDataList.indices) {
                        val entity = chartDataList[index]
                        sum4Min = min(entity.y, sum4Min)
                        val mScatterList: ArrayList<ChartDataInfo> = arrayListOf()
                        entity?.also {
                            it.category = "互动"
                        }
                        mScatterList.add(entity)
                        chartData.data?.forEach {
                            if (it.name == "favouriteCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "点赞"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "commentCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "评论"
                                    mScatterList.add(it)
                                }
                            } else if (it.name == "shareCount") {
                                (it.chartData?.get(index) ?: ChartDataInfo()).also {
                                    it.category = "转发"
                                    mScatterList.add(it)
                                }
                            }
                        }
                        //自定义MarkView
                        val mCombinedChartMarkViewData = CombinedChartMarkViewData(mScatterList)
                        yVals1.add(
                            Entry(
                                index.toFloat(),
                                entity.y,
                                mCombinedChartMarkViewData
                            )
                        )
                    }
                    val set1 = LineDataSet(yVals1, "")
                    set1.mode = LineDataSet.Mode.LINEAR // 折线图画线模式
                    set1.color = Color.parseColor("#BCB1F4") // 折线图画线颜色
                    set1.lineWidth = 2f // 线宽
                    if (set1.entryCount > 7) {
                        set1.setDrawCircles(false) // 不画圆点
                    } else {
                        set1.setDrawCircles(true) // 画圆点
                    }
                    set1.circleHoleColor = Color.parseColor("#BCB1F4")// 圆点颜色
                    set1.circleRadius = 5f // 圆点大小
                    set1.circleHoleRadius = 4f // 圆心大小
                    set1.setCircleColor(Color.WHITE) // 线条圆点
                    set1.highLightColor = Color.parseColor("#BCB1F4")// 点击交互点线条颜色
                    set1.enableDashedHighlightLine(6f, 4f, 0f)
                    sets[0] = set1

                    val lineData = LineData(*sets)
                    lineData.setValueTextSize(9F)
                    lineData.setDrawValues(false) // 不显示图中数据
                    // The line is added to interactionData, which the shareCount branch puts on
                    // the chart.
                    interactionData.setData(lineData)
                }
            }
        }
    }

    /**
     * Grouped bar data is ignored here; no chart in this class is filled from it.
     */
    override fun setGroupBarChartData(chartData: ChartEntity) {

    }

    /**
     * Fills the two fans-activity charts by entity name. Other names are skipped. A null series
     * leaves its chart unchanged.
     */
    override fun setBarChartData(chartData: ChartEntity) {
        chartData.data?.forEach {
            val chartType = it.name
            // Day distribution builds one bar per item, in list order at x = 0, 1, 2.
            if (chartType == "activeDaysDistributions") {
                val dayActiveChartView = v.findViewById<BarChart>(R.id.fansDayActiveChartView)
                it.chartData?.let{ data ->
                    var miniValue = 0f
                    // The old bars are emptied before clear. The guarded cast means data of an
                    // unexpected type is only logged.
                    if (dayActiveChartView.data != null) {
                        try{
                            (dayActiveChartView.data as BarData).clearValues()
                            dayActiveChartView.notifyDataSetChanged()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    dayActiveChartView.clear()
                    // For an empty list the chart stays cleared and shows its no-data text after
                    // the redraw below.
                    if (data.isNotEmpty()) {
                        val barDataSets: MutableList<IBarDataSet> = ArrayList()
                        val chartEntities: MutableList<BarEntry> = ArrayList()
                        data.forEachIndexed { index, data1 ->
                            miniValue = Math.min(data1.value.toFloat(), miniValue)
                            // Bar height is value parsed as a float, so each value must be numeric
                            // text. The marker gets category and proportion, with 0 as the first
                            // argument where the hour chart passes 1.
                            chartEntities.add(BarEntry(index.toFloat(), data1.value.toFloat(),ChartMarkViewData(0, data1.category, data1.proportion)))
                        }
                        val barDataSet = BarDataSet(chartEntities, "")
                        barDataSet.color = Color.parseColor("#F7B900")
                        barDataSet.highLightAlpha = 50
                        barDataSets.add(barDataSet)
                        val barData = BarData(barDataSets)
                        barData.valueTextSize = 9f
                        barData.setDrawValues(false)
                        barData.barWidth = 0.3f
                        dayActiveChartView.data = barData
                        val xAxis = dayActiveChartView.xAxis
                        xAxis.setDrawGridLines(false) //设置x轴上每个点对应的线
                        xAxis.position = XAxis.XAxisPosition.BOTTOM //将X轴放置底部，默认是顶部
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD") //设置X轴颜色
                        xAxis.textColor = Color.parseColor("#999999") //设置X轴文字颜色
                            xAxis.granularity = 1f
                            // One label per bar. ActiveDayValueFormatter is built from the same
                            // list, so labels follow the bar order.
                            xAxis.labelCount = data.size
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = ActiveDayValueFormatter(data)
                        val axisLeft = dayActiveChartView.axisLeft
                        axisLeft.setDrawGridLines(false) //设置y轴上每个点对应的线
                        axisLeft.setDrawZeroLine(true)
                        axisLeft.granularity = 1f
                        // The axis starts at 0 unless some value is negative.
                        axisLeft.axisMinimum = miniValue
                        axisLeft.axisLineColor = Color.parseColor("#DDDDDD")
                        axisLeft.textColor = Color.parseColor("#999999")
                        axisLeft.zeroLineColor = Color.parseColor("#DDDDDD")
                    }
                    dayActiveChartView.data?.notifyDataChanged()
                    dayActiveChartView.notifyDataSetChanged()
                    dayActiveChartView.invalidate()
                }
            } else if (chartType == "activeHoursDistributions") {
                // Hour distribution draws a filled line using the same style as the overview
                // charts.
                val hourActiveChartView = v.findViewById<LineChart>(R.id.fansHourActiveChartView)
                val data = it.chartData
                if(data != null){
                    if (hourActiveChartView.data != null) {
                        try{
                            (hourActiveChartView.data as LineData).clearValues()
                            hourActiveChartView.notifyDataSetChanged()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    hourActiveChartView.clear()
                    if (data.isNotEmpty()) {
                        val lineDataSets: MutableList<ILineDataSet> = ArrayList()
                        val chartEntities: MutableList<Entry> = ArrayList()
                        var minVal: Float = 0f
                        data.forEachIndexed() { index, _value ->
                            minVal = Math.min(_value.y, minVal)
                            // x is category parsed as a float, so each category must be numeric
                            // text. y is value parsed as a float, and the marker receives category
                            // and proportion.
                            chartEntities.add(Entry(_value.category.toFloat(), _value.value.toFloat(),ChartMarkViewData(1, _value.category, _value.proportion)))
                        }
                        val lineDataSet = LineDataSet(chartEntities, "")
                        lineDataSet.mode = LineDataSet.Mode.LINEAR
                        lineDataSet.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        lineDataSet.color = Color.parseColor("#BCB1F4")
                        lineDataSet.lineWidth = 2f
                        lineDataSet.setDrawFilled(true)
                        if (lineDataSet.getEntryCount() > 7) {
                            lineDataSet.setDrawCircles(false)
                        } else {
                            lineDataSet.setDrawCircles(true)
                        }
                        lineDataSet.setCircleHoleColor(Color.parseColor("#BCB1F4"))
                        lineDataSet.circleRadius = 5f
                        lineDataSet.circleHoleRadius = 4f
                        lineDataSet.setCircleColor(Color.WHITE)
                        lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                        lineDataSet.enableDashedHighlightLine(6f,4f,0f)
                        lineDataSets.add(lineDataSet)
                        val lineData = LineData(lineDataSets)
                        lineData.valueTextSize = 9f
                        lineData.setDrawValues(false)
                        hourActiveChartView.data = lineData

                        val leftAxis = hourActiveChartView.axisLeft
                        leftAxis.setDrawGridLines(false) //设置y轴上每个点对应的线
                        leftAxis.setDrawZeroLine(true)
                        leftAxis.granularity = 1f
                        leftAxis.axisMinimum = minVal
                        leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        leftAxis.textColor = Color.parseColor("#999999")
                        leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")

                        val xAxis = hourActiveChartView.xAxis
                        xAxis.setDrawGridLines(false) //设置x轴上每个点对应的线
                        xAxis.position = XAxis.XAxisPosition.BOTTOM //将X轴放置底部，默认是顶部
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD") //设置X轴颜色
                        xAxis.textColor = Color.parseColor("#999999") //设置X轴文字颜色
                        xAxis.labelCount = data.size
                        // granularity 2 keeps x labels at least two units apart, even though
                        // labelCount asks for one per item.
                        xAxis.granularity = 2f
                        xAxis.axisMinimum = 0f
                        // The range 0 to size - 1 fits the points only when the categories run
                        // from 0 to size - 1. For example, 24 items with categories 0 to 23 give a
                        // range of 0 to 23.
                        xAxis.axisMaximum = data.size.toFloat() - 1
                        xAxis.setDrawLabels(true)
                    }
                    // Runs for empty lists too, redrawing the cleared chart with its no-data text.
                    hourActiveChartView.data?.notifyDataChanged()
                    hourActiveChartView.notifyDataSetChanged()
                    hourActiveChartView.invalidate()
                }
            }
        }
    }

    /**
     * Hot-post data is ignored here. initData hides the post section, so nothing in this class
     * would show it.
     */
    override fun setHotPost(hostPostData: ArrayList<CommentToPostDetailModel>) {

    }

    /**
     * This overload is ignored too, for the same hidden post section.
     */
    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {

    }

    /**
     * The post list is ignored. postRecyclerView and postEmptyLayout are set GONE in initData.
     */
    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {

    }
    /**
     * Shows a period-over-period rate with a direction arrow. Empty or "-" makes the view
     * INVISIBLE, which keeps its space. Any other value loses every "-" and gets an arrow by sign.
     * "-12.5%" shows "12.5%" with the down arrow, "8%" shows with the up arrow, and "-0.0%" shows
     * "0%" with no arrow.
     */
    private fun setPercentViewData(value:String, view:AppCompatTextView){
        // value is a non-null String, so isNullOrEmpty only catches the empty string.
        if(value.isNullOrEmpty() || value == "-"){
            view.visibility = View.INVISIBLE
        }else{
            // The text is written before the zero check, so zero spellings are overwritten with
            // "0%" further down.
            view.text = value.replace("-","")
            // Sets a 2 dp gap between the arrow and the text.
            view.setCompoundDrawablePadding(dp2px(mActivity,2f))
            view.setTextColor(Color.parseColor("#999999"))
            view.visibility = View.VISIBLE
            // Only these four spellings count as zero. Another form, such as "0.00%", gets an up
            // or down arrow.
            if(value != "0%" && value != "0.0%" && value != "-0%" && value != "-0.0%"){
                if(value.contains("-")){
                    val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)
                    // setCompoundDrawablesRelative draws a drawable only at the bounds already set
                    // on it, so the bounds are set to its intrinsic size first. Relative placement
                    // puts the arrow on the start side.
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    view.setCompoundDrawablesRelative(drawable,null,null,null);
                }else{
                    val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    view.setCompoundDrawablesRelative(drawable,null,null,null);
                }
            }else{
                // A zero rate clears any arrow left from an earlier call, since the same views are
                // filled again on every load.
                view.setCompoundDrawablesRelative(null,null,null,null);
                view.text = "0%"
            }
        }
    }
}
