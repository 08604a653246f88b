/*
 * Drives one analytics screen whose views all sit under `v`. It styles the charts and tiles once,
 * routes every click through onClick, and redraws views when the set*Data overrides receive a
 * ChartEntity. setLineChartData stores each metric's series in aggregationChartDataMap, and
 * tapping a tile passes the matching series to changeAggregationChart, which draws it into one of
 * two shared line charts. The time picker computes UTC date bounds, writes calendarStartTime,
 * calendarEndTime and period on mActivity.mPresenter, then calls getObserveAggregationData. All
 * six charts with selection listeners share one five-second timer, and each tap clears the others,
 * so only one chart shows a highlight at a time.
 */
package com.solrobex.utils

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.formatterNumber

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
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
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.api.ChartMarkViewData
import com.solrobex.api.CommentToPostDetailModel
import com.solrobex.chart.ChartTimeDialog
import com.solrobex.chart.adapter.DataCenterRankingAdapter
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.widget.LineChartMarkerView
import com.solrobex.widget.NormalBarChartMarkerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Calendar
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
 * linkedIn 数据中心
 */
class ObserveLinkedinAnalysisSetDataUtil(
    val mActivity: OauthChartActivity,
    val v: View
) : BaseAnalysisSetDataUtil() {
    /**
     * Builds the instance and then runs initData before setOnClickListener. It is the only shown
     * path that runs both. An object made with the bare constructor keeps unstyled charts and
     * routes no clicks to onClick.
     */
    companion object {
        fun init(mActivity: OauthChartActivity, v: View): ObserveLinkedinAnalysisSetDataUtil {
            val chartUtil = ObserveLinkedinAnalysisSetDataUtil(mActivity, v)
            chartUtil.initData()
            chartUtil.setOnClickListener()
            return chartUtil
        }
    }

    /**
     * One subscription shared by all six chart listeners. Each tap disposes the previous timer
     * before starting its own, so at most one pending clear exists at any time.
     */
    private var mDisposable: Disposable? = null
    /**
     * Assigned in initData. The title click listener reads it, so the indicator titles rely on
     * initData having run first.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper
    /**
     * Tab titles for the indicator. It has one entry, so the navigator builds a single title at
     * index 0.
     */
    private val titleList = arrayListOf("内容")
    /**
     * Holds one series per metric name. setLineChartData writes it and onClick reads it when a
     * tile is tapped. A stored value may be null, and a name never stored also reads as null.
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()

    /**
     * Created on first access, either from setTime or from the timeView branch of onClick. The
     * constructor callback is empty; picked values arrive through the callback passed to show. The
     * zone text and zone id are fixed to UTC, matching timeZone.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        val dialog = ChartTimeDialog(mActivity) { }
        dialog.setTimeZoneText("时区：(+00:00)UTC时间")
        dialog.setTimeZoneId("UTC")
        dialog
    }

    /**
     * Brings the dialog type and the time label in line with the presenter's current period before
     * the dialog opens. `time` is the text shown for a custom range.
     */
    override fun setTime(time: String) {
        // Each known period picks a dialog type and a label. "day" gives 3 with the yesterday
        // string, "week" gives 4 with the sevenDay string, and "days_28" gives 5 with the
        // thirtyDays string. Any other period matches no branch and leaves both the dialog and the
        // label unchanged.
        when (mActivity.mPresenter.period) {
            "day" -> {
                timeDialog.setType(3)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(
                    R.string.fragment_index_data_change_yesterday
                )
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }
            "week" -> {
                timeDialog.setType(4)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(
                    R.string.fragment_index_data_change_sevenDay
                )
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }
            "days_28" -> {
                timeDialog.setType(5)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(
                    R.string.fragment_index_data_change_thirtyDays
                )
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }
            "customize" -> {
                // For "customize", the type depends on what the label shows right now. If it still
                // reads the month string, the dialog reopens on type 6, the 30-day range built in
                // onClick; otherwise it reopens on -1, the free range. The check runs before the
                // label is overwritten, and onClick passes the label's own text as `time`, so the
                // overwrite keeps the same text.
                if (v.findViewById<AppCompatTextView>(R.id.timeView).text == mActivity.getString(
                        R.string.fragment_index_data_change_month
                    )
                ) {
                    timeDialog.setType(6)
                } else {
                    timeDialog.setType(-1)
                }
                v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                timeDialog.setDataTime(time)
            }
        }
        // Reads back whatever type the dialog now holds, so the field matches the dialog even when
        // no branch above ran.
        this.type = timeDialog.getType()
    }

    /**
     * Starts at 4, the value setTime assigns for "week". setTime and the picker callback in
     * onClick overwrite it.
     */
    internal var type = 4
    /**
     * Every date bound built in onClick uses this zone, so "yesterday" follows the UTC day, not
     * the device's local day.
     */
    private val timeZone = TimeZone.getTimeZone("UTC")
    /**
     * Runs once from init. It hides the sections this screen doesn't use and rearranges the
     * remaining count tiles. It then sets up the single-tab indicator and gives each chart its
     * fixed styling, marker view and highlight listener. The data methods later replace only data
     * and axis ranges, so the formatters, markers and listeners set here stay in place.
     */
    private fun initData() {
        //Linked数据中心数据
        v.findViewById<FrameLayout>(R.id.layout03).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.commentMostPostTitleView).visibility = View.GONE
        v.findViewById<FrameLayout>(R.id.layout02).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.favoriteMostPostTitleView).visibility = View.GONE
        v.findViewById<View>(R.id.layout01).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.engagementMostPostTitleView).visibility = View.GONE
        v.findViewById<View>(R.id.line01).visibility = View.GONE
        v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.GONE
        v.findViewById<View>(R.id.postEmptyView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListHintView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListTitleView).visibility = View.GONE
        v.findViewById<View>(R.id.line02).visibility = View.GONE

        // Three tiles go GONE, but clickCountLayout goes only INVISIBLE. It keeps its measured
        // slot, which the constraints below use as the anchor for shareCountLayout and for the
        // tops of the favourite and comment tiles.
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).visibility = View.INVISIBLE
        v.findViewById<LinearLayoutCompat>(R.id.showCountLayout).visibility = View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout).visibility = View.GONE
        // Cloning first copies the layout's current constraints, so only the connections listed
        // below change. Nothing moves until applyTo writes the set back at the end.
        val constraint = ConstraintSet()
        constraint.clone(v.findViewById<ConstraintLayout>(R.id.dataLayout))
        // Rebuilt row: favouriteCountLayout at the start, commentCountLayout in the middle and
        // clickCountLayout at the end, each linked to its neighbours. The favourite tile's top
        // follows the click tile's top, and the click tile sits under the interactions title, so
        // the whole row hangs from that title.
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            TOP,
            v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).id,
            TOP
        )
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            START,
            PARENT_ID,
            START
        )
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            END,
            v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).id,
            START
        )
        // The comment tile ends where the click tile starts. Its top and bottom match the
        // favourite tile's, which centres it vertically in the same row.
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).id,
            END,
            v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).id,
            START
        )
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).id,
            TOP,
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            TOP
        )
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).id,
            BOTTOM,
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            BOTTOM
        )
        // The click tile fixes the row: its end is on the parent's end, its top is below
        // dataLayoutInteractionsTitleView, and its start follows the comment tile.
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).id,
            END,
            PARENT_ID,
            END
        )
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).id,
            TOP,
            v.findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView).id,
            BOTTOM
        )
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).id,
            START,
            v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).id,
            END
        )
        // shareCountLayout is pinned on all four sides to the invisible click tile, so it is drawn
        // exactly in that slot and is the third visible tile of the row.
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).id,
            TOP,
            v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).id,
            TOP
        )
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).id,
            BOTTOM,
            v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).id,
            BOTTOM
        )
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).id,
            START,
            v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).id,
            START
        )
        constraint.connect(
            v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).id,
            END,
            v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).id,
            END
        )
        // The interactions chart spans from the favourite tile's start to the share tile's end and
        // sits below the favourite tile, so it is exactly as wide as the rebuilt row.
        constraint.connect(
            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).id,
            START,
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            START
        )
        constraint.connect(
            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).id,
            END,
            v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).id,
            END
        )
        constraint.connect(
            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).id,
            TOP,
            v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).id,
            BOTTOM
        )
        constraint.applyTo(v.findViewById<ConstraintLayout>(R.id.dataLayout))

        // The helper is bound to the indicator before the navigator exists. handlePageSelected(0)
        // marks the first tab as selected, and title clicks later call the same helper with their
        // own index.
        mFragmentContainerHelper =
            FragmentContainerHelper(v.findViewById<MagicIndicator>(R.id.magicIndicator))
        mFragmentContainerHelper.handlePageSelected(0)
        v.findViewById<MagicIndicator>(R.id.magicIndicator).apply {
            val navigator = CommonNavigator(mActivity)
            // The title count comes from titleList, so exactly one title is built.
            navigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titleList.size
                }

                // Each title is grey when unselected and black when selected. Its 20dp horizontal
                // and 5dp vertical padding is converted to pixels through dp2px.
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return SimplePagerTitleView(context).apply {
                        text = titleList[index]
                        normalColor = Color.parseColor("#BBBBBB")
                        selectedColor = Color.BLACK
                        textSize = 17f
                        setPadding(
                            mActivity.dp2px(20f), mActivity.dp2px(5f),
                            mActivity.dp2px(20f), mActivity.dp2px(5f)
                        )
                        // A title click selects its index on the helper. Only index 0 has a
                        // branch: it shows dataLayout and hides the followers and visitor layouts,
                        // the same state that is set right after the navigator.
                        setOnClickListener {
                            mFragmentContainerHelper.handlePageSelected(index)
                            if (index == 0) {
                                v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility =
                                    View.VISIBLE
                                v.findViewById<ConstraintLayout>(R.id.followersLayout).visibility =
                                    View.GONE
                                v.findViewById<ConstraintLayout>(R.id.visitorLayout).visibility =
                                    View.GONE
                            }
                        }
                    }
                }

                // Draws a line indicator sized to the title text (MODE_WRAP_CONTENT) in #7D7AF7.
                // onClick tints the selected tile with a translucent form of the same colour.
                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        mode = LinePagerIndicator.MODE_WRAP_CONTENT
                        setColors(Color.parseColor("#7D7AF7"))
                    }
                }
            }
            setNavigator(navigator)
        }
        // The initial state matches a tap on tab 0, so the content layout shows before any title
        // is clicked.
        v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.VISIBLE
        v.findViewById<ConstraintLayout>(R.id.followersLayout).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.visitorLayout).visibility = View.GONE

        // Only these two lists get a layout manager here. experienceRankingListView gets its own
        // in setBarChartData on each non-empty load.
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.countryRankingListView).layoutManager =
            LinearLayoutManager(mActivity)

        //linkedin基础数据概览
        v.findViewById<LineChart>(R.id.chartView).apply {
            // Overview chart that changeAggregationChart fills for type 1. The no-data text
            // appears whenever the chart holds no data, including after clear() with an empty
            // series.
            this.setNoDataText("暂无数据")
            this.setNoDataTextColor(Color.BLACK)
            this.description.isEnabled = false
            this.legend.isEnabled = false
            this.axisRight.isEnabled = false
            // Left-axis labels are truncated to whole numbers, so 12.7 prints "12". The
            // granularity of 1 set when data arrives keeps the ticks on integer steps.
            this.axisLeft.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            }
            // Pinch zoom works only along X, so a long series can be stretched while the Y range
            // stays fixed.
            this.isScaleYEnabled = false
            this.isScaleXEnabled = true
            this.setDrawGridBackground(false)
            this.legend.isEnabled = false // 不显示数据描述
            // The marker view receives this chart through chartView and is then attached as the
            // chart's marker, so a highlighted point draws it.
            val mv =
                LineChartMarkerView(mActivity, R.layout.custom_marker_view)
            mv.chartView = this@apply
            this@apply.marker = mv
            // A tap on a point clears the highlights on all six charts, highlights the tapped
            // point on this chart again, and restarts the shared five-second timer.
            this@apply.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // clearChartMarkerView also clears this chart, so the tap's Highlight h has to
                    // be applied again on the next line.
                    clearChartMarkerView()
                    v.findViewById<LineChart>(R.id.chartView).highlightValue(h)
                    // Disposes any timer still pending from an earlier tap on any chart. Without
                    // this, the old timer could fire and clear the new highlight before its five
                    // seconds pass.
                    mDisposable?.dispose()
                    mDisposable = null
                    // 5 秒后自动取消高亮
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The observeOn above makes this run on the main thread, where view
                            // calls such as highlightValue must happen.
                            v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })
        }

        // 互动数据图表
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).apply {
            // Interactions chart for the second tile row. changeAggregationChart fills it for type
            // 2, and it is configured the same way as the overview chart.
            this.description.isEnabled = false
            this.legend.isEnabled = false
            this@apply.axisRight.isEnabled = false
            this@apply.axisLeft.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            }
            this.isScaleYEnabled = false
            this.isScaleXEnabled = true
            this.setDrawGridBackground(false)
            this@apply.setNoDataText("暂无数据")
            this@apply.setNoDataTextColor(Color.BLACK)
            // 自定义长按显示数据
            val mv =
                LineChartMarkerView(mActivity, R.layout.custom_marker_view)
            mv.chartView = this@apply
            this@apply.marker = mv
            this@apply.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                // Same sequence as the overview chart, acting on the interactions chart. It shares
                // mDisposable, so a tap here cancels a pending clear started by any other chart.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })
        }

        // 资料查看次数
        v.findViewById<LineChart>(R.id.profileViewsCountChartView).apply {
            // Profile-views chart. Unlike the two tile charts, setLineChartData fills it directly
            // from the "profileViews" series.
            this.setNoDataText("暂无数据")
            this.setNoDataTextColor(Color.BLACK)
            this.description.isEnabled = false
            this.legend.isEnabled = false
            this.axisRight.isEnabled = false
            this.axisLeft.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            }
            this.isScaleYEnabled = false
            this.isScaleXEnabled = true
            this.setDrawGridBackground(false)
            this.legend.isEnabled = false // 不显示数据描述
            val mv =
                LineChartMarkerView(mActivity, R.layout.custom_marker_view)
            mv.chartView = this@apply
            this@apply.marker = mv
            this@apply.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    v.findViewById<LineChart>(R.id.profileViewsCountChartView).highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            v.findViewById<LineChart>(R.id.profileViewsCountChartView).highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })
        }
        // 独立访客
        v.findViewById<LineChart>(R.id.visitorCountChartView).apply {
            // Visitor-count chart, filled directly by setLineChartData from the
            // "uniqueProfileViews" series.
            this.setNoDataText("暂无数据")
            this.setNoDataTextColor(Color.BLACK)
            this.description.isEnabled = false
            this.legend.isEnabled = false
            this.axisRight.isEnabled = false
            this.axisLeft.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            }
            this.isScaleYEnabled = false
            this.isScaleXEnabled = true
            this.setDrawGridBackground(false)
            this.legend.isEnabled = false // 不显示数据描述
            val mv =
                LineChartMarkerView(mActivity, R.layout.custom_marker_view)
            mv.chartView = this@apply
            this@apply.marker = mv
            this@apply.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    v.findViewById<LineChart>(R.id.visitorCountChartView).highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            v.findViewById<LineChart>(R.id.visitorCountChartView).highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }
            })
        }
        // Linkedin行业信息
        v.findViewById<BarChart>(R.id.industryChartView).apply {
            // Bar chart that setBarChartData fills from "fansIndustry". It uses the same axis
            // formatter, zoom and no-data setup as the line charts.
            this.setNoDataText("暂无数据")
            this.setNoDataTextColor(Color.BLACK)
            this.description.isEnabled = false
            this.legend.isEnabled = false
            this.axisRight.isEnabled = false
            this.axisLeft.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            }
            this.isScaleYEnabled = false
            this.isScaleXEnabled = true
            this.setDrawGridBackground(false)
            this.legend.isEnabled = false // 不显示数据描述
            // Both bar charts use NormalBarChartMarkerView with its own layout instead of the line
            // marker.
            val mv =
                NormalBarChartMarkerView(mActivity, R.layout.custom_normal_bar_marker_view)
            mv.chartView = this@apply
            this@apply.marker = mv
            this@apply.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    v.findViewById<BarChart>(R.id.industryChartView).highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            v.findViewById<BarChart>(R.id.industryChartView).highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })
        }
        //Linkedin类别信息
        v.findViewById<BarChart>(R.id.categoryChartView).apply {
            // Bar chart that setBarChartData fills from "fansFunction", set up the same way as the
            // industry chart.
            this.setNoDataText("暂无数据")
            this.setNoDataTextColor(Color.BLACK)
            this.description.isEnabled = false
            this.legend.isEnabled = false
            this.axisRight.isEnabled = false
            this.axisLeft.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return value.toInt().toString()
                }
            }
            this.isScaleYEnabled = false
            this.isScaleXEnabled = true
            this.setDrawGridBackground(false)
            this.legend.isEnabled = false // 不显示数据描述
            val mv =
                NormalBarChartMarkerView(mActivity, R.layout.custom_normal_bar_marker_view)
            mv.chartView = this@apply
            this@apply.marker = mv
            this@apply.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    v.findViewById<BarChart>(R.id.categoryChartView).highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            v.findViewById<BarChart>(R.id.categoryChartView).highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })
        }
        //Linkedin企业规模
        v.findViewById<PieChart>(R.id.scaleChartView).apply {
            // Pie chart that setBarChartData fills from "fansStaffCountRange". It gets no marker
            // and no selection listener, and clearChartMarkerView does not touch it.
            this.setNoDataText("暂无数据")
            this.setNoDataTextColor(Color.BLACK)
            this.description.isEnabled = false
            // Slice labels are turned off, so the text shown comes from the slice values and the
            // legend. setUsePercentValues makes the chart show each slice's share of the total:
            // values 30 and 10 become 75 and 25.
            this@apply.setDrawEntryLabels(false)
            this@apply.setEntryLabelColor(Color.parseColor("#333333"))
            this@apply.setUsePercentValues(true)
            this@apply.setEntryLabelTextSize(8f)
            this@apply.setTransparentCircleAlpha(0)

            // Lays the legend out vertically at the top left.
            this.legend.also { legend ->
                legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
                legend.orientation = Legend.LegendOrientation.VERTICAL
            }
            // The extra offsets shrink the area the pie is drawn in: 10 on three sides and 60 on
            // the left, the side where the vertical legend is aligned.
            this.extraBottomOffset = 10f
            this.extraLeftOffset = 60f
            this.extraRightOffset = 10f
            this.extraTopOffset = 10f
        }
    }

    /**
     * Every listener set here is this object, so all of these clicks reach onClick and are told
     * apart by view id.
     */
    private fun setOnClickListener() {
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this) // 核心粉丝
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this) // 推文数
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this) // 互动率
        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setOnClickListener(this) // 粉丝总数

        v.findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(this) // 时间选择
        // view1 shares the time-picker role; onClick forwards its tap to timeView.
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)

        // Second tile row. These six tiles drive the interactions chart. showCountLayout and
        // involvedCountLayout are GONE after initData but still get listeners.
        v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
            .setOnClickListener(this) // 点赞
        v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
            .setOnClickListener(this) // 评论
        v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setOnClickListener(this) // 转发
        v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setOnClickListener(this) // 链接
        v.findViewById<LinearLayoutCompat>(R.id.showCountLayout).setOnClickListener(this) // 展示
        v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout)
            .setOnClickListener(this) // 参与

        // Section explanation entries. Each one opens hintDialog with its own title and text.
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this) // 概览说明
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this) // 数据说明
        v.findViewById<LinearLayoutCompat>(R.id.followersAttentionLayout)
            .setOnClickListener(this) // 关注者数据指标说明
        v.findViewById<LinearLayoutCompat>(R.id.visitorAttentionView)
            .setOnClickListener(this) // 访客数据指标说明

        // The title text and the hint icon of each chart share one branch in onClick, so tapping
        // either shows the same explanation.
        v.findViewById<AppCompatTextView>(R.id.profileViewsCountTitleView)
            .setOnClickListener(this) // 资料查看次数说明
        v.findViewById<AppCompatImageView>(R.id.profileViewsCountHintView)
            .setOnClickListener(this) // 资料查看次数说明
        v.findViewById<AppCompatTextView>(R.id.visitorCountTitleView)
            .setOnClickListener(this) // 独立访客数说明
        v.findViewById<AppCompatImageView>(R.id.visitorCountHintView)
            .setOnClickListener(this) // 独立访客数说明

        // 指标说明
        v.findViewById<AppCompatTextView>(R.id.countryTitleView)
            .setOnClickListener(this) // 所属国家
        v.findViewById<AppCompatImageView>(R.id.countryHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.industryTitleView)
            .setOnClickListener(this) // Linkedin行业信息
        v.findViewById<AppCompatImageView>(R.id.industryHintView)
            .setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.categoryTitleView)
            .setOnClickListener(this) // Linkedin类别信息
        v.findViewById<AppCompatImageView>(R.id.categoryHintView)
            .setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.scaleTitleView)
            .setOnClickListener(this) // Linkedin企业规模
        v.findViewById<AppCompatImageView>(R.id.scaleHintView)
            .setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.experienceTitleView)
            .setOnClickListener(this) // Linkedin工作经验
        v.findViewById<AppCompatImageView>(R.id.experienceHintView)
            .setOnClickListener(this)

        // 统计说明
        v.findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView)
            .setOnClickListener(this) // 互动数据
        v.findViewById<AppCompatImageView>(R.id.dataLayoutInteractionsHintView)
            .setOnClickListener(this) // 互动数据
    }

    /**
     * A single dialog, built on first use and reused for every explanation. It keeps its last
     * title, title visibility and content, so each onClick branch sets everything it shows before
     * calling show().
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        val dialog = PlatformQuotaTipDialog(mActivity, "说明", 0, "") { }
        dialog.setLeftButtonVisibility(View.GONE)
        dialog.setRightButtonText(mActivity.getString(R.string.i_know))
        dialog.setRightButtonVisibility(View.VISIBLE)
        dialog.setTitleViewVisibility(View.VISIBLE)
        dialog.setTopLayoutVisibility(View.VISIBLE)
        // The content text view is looked up inside the wrapped dialog's view and aligned to the
        // start edge.
        dialog.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        dialog
    }

    /**
     * Single click handler. Tiles recolour their row and switch a chart, explanation views fill
     * and show hintDialog, and the two time views open the period picker.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // First row: the tapped tile gets #207D7AF7, the indicator purple at alpha 0x20 out of
            // 0xFF, and the other three are reset to colour 0, which is transparent. The tile's
            // series from aggregationChartDataMap goes to the overview chart (type 1). A key that
            // was never stored returns null, which hides the chart.
            R.id.fansCountLayout -> { // 核心粉丝
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                changeAggregationChart(chartData = aggregationChartDataMap["fansGrowth"], type = 1)
            }
            R.id.fansTotalCountLayout -> { //粉丝总数
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(0)
                changeAggregationChart(chartData = aggregationChartDataMap["fansCount"], type = 1)
            }
            R.id.interactionsCountLayout -> { //互动率
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                changeAggregationChart(chartData = aggregationChartDataMap["engagement"], type = 1)
            }
            R.id.pushCountLayout -> { // 推文数
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                changeAggregationChart(chartData = aggregationChartDataMap["postCount"], type = 1)
            }
            // The second row works the same way over six tiles and draws into the interactions
            // chart (type 2). Each branch resets the other five tiles explicitly, so a new tile
            // has to be added to every branch.
            R.id.clickCountLayout -> { // 链接
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout)
                    .setBackgroundColor(0)
                changeAggregationChart(chartData = aggregationChartDataMap["clickCount"], type = 2)
            }
            R.id.commentCountLayout -> { // 评论
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout)
                    .setBackgroundColor(0)
                changeAggregationChart(chartData = aggregationChartDataMap["commentCount"], type = 2)
            }
            R.id.favouriteCountLayout -> { // 点赞
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout)
                    .setBackgroundColor(0)
                changeAggregationChart(
                    chartData = aggregationChartDataMap["favouriteCount"],
                    type = 2
                )
            }
            R.id.involvedCountLayout -> { // 参与
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout)
                    .setBackgroundColor(0)
                changeAggregationChart(
                    chartData = aggregationChartDataMap["participate"],
                    type = 2
                )
            }
            R.id.shareCountLayout -> { // 转发
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout)
                    .setBackgroundColor(0)
                changeAggregationChart(chartData = aggregationChartDataMap["shareCount"], type = 2)
            }
            R.id.showCountLayout -> { // 展示
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout)
                    .setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout)
                    .setBackgroundColor(0)
                changeAggregationChart(
                    chartData = aggregationChartDataMap["postImpression"],
                    type = 2
                )
            }
            // Builds the overview explanation from the presenter's date bounds, with "-" swapped
            // for "/" and a UTC suffix added. The format string receives three arguments: the
            // range text, then the personal_center_linkedin string twice.
            R.id.overviewAttentionView -> { // 概览说明
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // Equal bounds mean a one-day range and print a single date, as the type 3 preset
                // produces. Otherwise the text reads start - end.
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(
                                R.string.data_center_platform_overview_attention_linkedin
                            ),
                            mActivity.mPresenter.calendarStartTime.replace(
                                "-",
                                "/"
                            ) + " (+00:00) UTC时间",
                            mActivity.getString(R.string.personal_center_linkedin),
                            mActivity.getString(R.string.personal_center_linkedin)
                        )
                    )
                } else {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(
                                R.string.data_center_platform_overview_attention_linkedin
                            ),
                            mActivity.mPresenter.calendarStartTime.replace(
                                "-",
                                "/"
                            ) + " - " + mActivity.mPresenter.calendarEndTime.replace(
                                "-",
                                "/"
                            ) + " (+00:00) UTC时间",
                            mActivity.getString(R.string.personal_center_linkedin),
                            mActivity.getString(R.string.personal_center_linkedin)
                        )
                    )
                }
                hintDialog.show()
            }
            // Embeds whatever the time label shows at tap time, either a preset name or a custom
            // range.
            R.id.dataAttentionLayout -> { // 数据说明
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_data_attention_index_description))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_linkedin_data_attention),
                        v.findViewById<AppCompatTextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }
            // Titles in these two branches are literal strings, not resources. The content formats
            // the personal_center_linkedin string into the text.
            R.id.followersAttentionLayout -> { // 关注者数据指标说明
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("关注者数据指标说明")
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_linkedin_followers_attention),
                        mActivity.getString(R.string.personal_center_linkedin)
                    )
                )
                hintDialog.show()
            }
            R.id.visitorAttentionView -> { // 访客数据指标说明
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("访客数据指标说明")
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_linkedin_visitor_attention),
                        mActivity.getString(R.string.personal_center_linkedin)
                    )
                )
                hintDialog.show()
            }
            // The interactions title and its hint icon share this branch, which embeds the current
            // time label like the data explanation.
            R.id.dataLayoutInteractionsTitleView, // 互动数据
            R.id.dataLayoutInteractionsHintView -> { // 互动数据指标说明
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_linkedin_data_attention_observe),
                        v.findViewById<AppCompatTextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }

            // These branches hide the title view, so only the content shows. Any title text left
            // from an earlier branch stays set but hidden.
            R.id.profileViewsCountTitleView, // 资料查看次数说明
            R.id.profileViewsCountHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_linkedin_visitor_attention_hint))
                hintDialog.show()
            }
            R.id.visitorCountTitleView,  // 独立访客数说明
            R.id.visitorCountHintView -> {
                // The visitor count shows the same explanation string as profile views.
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_linkedin_visitor_attention_hint))
                hintDialog.show()
            }

            R.id.countryTitleView,  // 所属国家
            R.id.countryHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_linkedin_followers_attention_country))
                hintDialog.show()
            }

            R.id.industryTitleView,  // Linkedin行业信息
            R.id.industryHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_linkedin_followers_attention_industry))
                hintDialog.show()
            }

            R.id.categoryTitleView,  // Linkedin类别信息
            R.id.categoryHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_linkedin_followers_attention_category))
                hintDialog.show()
            }

            R.id.scaleTitleView,  // Linkedin企业规模
            R.id.scaleHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_linkedin_followers_attention_scale))
                hintDialog.show()
            }

            R.id.experienceTitleView,  // Linkedin工作经验信息
            R.id.experienceHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_linkedin_followers_attention_experience))
                hintDialog.show()
            }

            // callOnClick runs timeView's listener, which is this same onClick, so the timeView
            // branch handles both views.
            R.id.view1 -> { // 时间选择
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }

            // Opens the period picker. setTime first lines the dialog up with the presenter's
            // period and the current label. The callback then rewrites the presenter's range and
            // period and calls getObserveAggregationData.
            R.id.timeView -> { // 时间选择
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                timeDialog.show(mActivity.window.decorView) { type, dateTime ->
                    // 以 UTC 计算昨天、7 天前、28 天前、30 天前的日期（yyyy-MM-dd）
                    val instance = Calendar.getInstance(timeZone)
                    // The callback builds four UTC dates fresh each time: yesterday, and 7, 28 and
                    // 30 days before today. Each Calendar starts from the current moment, so
                    // endDate is one day back and the others count back from today, not from
                    // yesterday.
                    instance.add(Calendar.DATE, -1)
                    // Calendar months are zero-based, so 1 is added. Months and days below 10 get
                    // a leading zero: month index 2 becomes "03" and day 9 becomes "09". The
                    // result is a yyyy-MM-dd string that can be compared for equality with the
                    // presenter's values.
                    val endDate = "${instance.get(Calendar.YEAR)}-${
                        (instance.get(Calendar.MONTH) + 1).let { if (it >= 10) "$it" else "0$it" }
                    }-${instance.get(Calendar.DATE).let { if (it >= 10) "$it" else "0$it" }}"

                    // With yesterday as the end, starting seven days back covers the offsets -7
                    // through -1, seven whole days.
                    val weekInstance = Calendar.getInstance(timeZone)
                    weekInstance.add(Calendar.DATE, -7)
                    val weekDate = "${weekInstance.get(Calendar.YEAR)}-${
                        (weekInstance.get(Calendar.MONTH) + 1).let { if (it >= 10) "$it" else "0$it" }
                    }-${weekInstance.get(Calendar.DATE).let { if (it >= 10) "$it" else "0$it" }}"

                    // Covers the offsets -28 through -1, 28 days.
                    val monthInstance = Calendar.getInstance(timeZone)
                    monthInstance.add(Calendar.DATE, -28)
                    val monthDate = "${monthInstance.get(Calendar.YEAR)}-${
                        (monthInstance.get(Calendar.MONTH) + 1).let { if (it >= 10) "$it" else "0$it" }
                    }-${monthInstance.get(Calendar.DATE).let { if (it >= 10) "$it" else "0$it" }}"

                    // Covers the offsets -30 through -1, 30 days. Only type 6 uses it.
                    val eleInstance = Calendar.getInstance(timeZone)
                    eleInstance.add(Calendar.DATE, -30)
                    val eleDate = "${eleInstance.get(Calendar.YEAR)}-${
                        (eleInstance.get(Calendar.MONTH) + 1).let { if (it >= 10) "$it" else "0$it" }
                    }-${eleInstance.get(Calendar.DATE).let { if (it >= 10) "$it" else "0$it" }}"
                    // The label first takes the dialog's display string. The branches below may
                    // replace it with a preset name.
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = dateTime
                    // `this.type` is the class field; the bare `type` is the callback parameter,
                    // which shadows the field.
                    this.type = type
                    when (type) {
                        -1 -> {
                            // Custom range: dateTime is split on " - " into start and end, then
                            // each part on "." into year, month and day, and month and day are
                            // zero-padded, so parts year, "3", "5" become year-03-05. The indices
                            // used assume the text has the form a.b.c - d.e.f.
                            mActivity.mPresenter.calendarStartTime =
                                dateTime.split(" - ")[0].split(".")
                                    .let {
                                        "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0" + it[1]}-${if (it[2].toInt() >= 10) it[2] else "0" + it[2]}"
                                    }
                            mActivity.mPresenter.calendarEndTime =
                                dateTime.split(" - ")[1].split(".")
                                    .let {
                                        "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0" + it[1]}-${if (it[2].toInt() >= 10) it[2] else "0" + it[2]}"
                                    }
                            // A custom range equal to a preset is turned back into that preset.
                            // Start and end both yesterday gives "day"; 7 days back to yesterday
                            // gives "week"; 28 days back gives "days_28"; each also gets its
                            // preset label. The 30-day range isn't checked here, so it stays
                            // "customize" along with every other range and keeps the raw range
                            // label.
                            if (mActivity.mPresenter.calendarStartTime == endDate
                                && mActivity.mPresenter.calendarEndTime == endDate
                            ) {
                                mActivity.mPresenter.period = "day"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            } else if (mActivity.mPresenter.calendarStartTime == weekDate
                                && mActivity.mPresenter.calendarEndTime == endDate
                            ) {
                                mActivity.mPresenter.period = "week"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                            } else if (mActivity.mPresenter.calendarStartTime == monthDate
                                && mActivity.mPresenter.calendarEndTime == endDate
                            ) {
                                mActivity.mPresenter.period = "days_28"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                            } else {
                                mActivity.mPresenter.period = "customize"
                            }
                        }
                        // Presets set both bounds directly. Type 3 is the one-day range with start
                        // equal to end, which the overview explanation shows as a single date.
                        3 -> {
                            mActivity.mPresenter.calendarStartTime = endDate
                            mActivity.mPresenter.calendarEndTime = endDate
                            mActivity.mPresenter.period = "day"
                        }
                        4 -> {
                            mActivity.mPresenter.calendarStartTime = weekDate
                            mActivity.mPresenter.calendarEndTime = endDate
                            mActivity.mPresenter.period = "week"
                        }
                        5 -> {
                            mActivity.mPresenter.calendarStartTime = monthDate
                            mActivity.mPresenter.calendarEndTime = endDate
                            mActivity.mPresenter.period = "days_28"
                        }
                        // Type 6 stores the 30-day range but sets period to "customize". setTime
                        // can then tell it apart from a free range only because the label still
                        // shows the month string.
                        6 -> {
                            mActivity.mPresenter.calendarStartTime = eleDate
                            mActivity.mPresenter.calendarEndTime = endDate
                            mActivity.mPresenter.period = "customize"
                        }
                    }
                    // Called last, after start, end and period are all written, so it sees the new
                    // values.
                    mActivity.mPresenter.getObserveAggregationData()
                }
            }
        }
    }

    /**
     * 聚合数据动态图表变化
     */
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int) {
        // Draws a stored series into one of two line charts: type 1 targets the overview chart and
        // type 2 the interactions chart. Any other type does nothing. Both branches follow the
        // same steps.
        when (type) {
            1 -> {
                v.findViewById<LineChart>(R.id.chartView).apply {
                    // A null series hides the chart and returns early, so the old data stays in
                    // place while the chart is hidden.
                    if (chartData == null) {
                        this.visibility = View.GONE
                        return@apply
                    }
                    // Old values are cleared inside try because the cast to LineData throws if the
                    // chart holds another data type. The exception is only printed, and drawing
                    // continues.
                    if (this.data != null) {
                        try {
                            (this.data as LineData).clearValues()
                            notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // clear() drops the data object, so an empty series leaves the chart blank
                    // before it is hidden below.
                    clear()
                    if (chartData.isNotEmpty()) {
                        val entryList = ArrayList<Entry>()
                        // Axis floor: it starts at 0 and only goes lower for negative values. Y
                        // values 4, -2 and 7 give -2, while all-positive values keep the floor at
                        // 0.
                        var minValue = 0f
                        chartData.forEachIndexed { index, chartInfo ->
                            minValue = kotlin.math.min(minValue, chartInfo.y)
                            // X is the item's position, not its date. The date string and the rate
                            // ride on each entry as a ChartMarkViewData, and the axis formatter
                            // maps positions back to dates.
                            entryList.add(
                                Entry(
                                    index.toFloat(),
                                    chartInfo.y,
                                    ChartMarkViewData(
                                        type = 0,
                                        date = chartInfo.x,
                                        percent = chartInfo.rate
                                    )
                                )
                            )
                        }
                        val set = LineDataSet(entryList, "")
                        set.mode = LineDataSet.Mode.LINEAR
                        //设置线上数据点的样式
                        set.fillDrawable =
                            mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        set.color = Color.parseColor("#BCB1F4") // 线颜色
                        set.lineWidth = 2f//线的样式
                        set.setDrawFilled(true)//是否有填充区域
                        // Circles are drawn only for seven points or fewer, so a 28-point series
                        // draws a plain line.
                        if (set.entryCount > 7) {
                            set.setDrawCircles(false)//是否绘制圆点
                        } else {
                            set.setDrawCircles(true)//是否绘制圆点
                        }
                        set.setCircleHoleColor(Color.parseColor("#BCB1F4"))//圆点内孔颜色
                        set.circleRadius = 5F//圆点大小
                        set.circleHoleRadius = 4f//圆内孔大小
                        set.setCircleColor(Color.WHITE)
                        set.highLightColor = Color.parseColor("#BCB1F4")
                        // The highlight line is dashed: 6 long, a 4 gap, phase 0.
                        set.enableDashedHighlightLine(6f, 4f, 0f)
                        val data = LineData(set)
                        data.setValueTextSize(9f)
                        //设置是否显示数据点的值
                        data.setDrawValues(false)
                        this.data = data
                        // 设置Y左轴的样式
                        this.axisLeft.apply {
                            this.setDrawGridLines(false)
                            this.setDrawZeroLine(true)
                            this.granularity = 1f
                            // Uses the floor found above, so the Y axis starts at 0 unless a value
                            // is negative.
                            this.axisMinimum = minValue
                            this.axisLineColor = Color.parseColor("#DDDDDD")
                            this.textColor = Color.parseColor("#999999")
                            this.zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                        // 设置X轴样式
                        this.xAxis.apply {
                            this.setDrawGridLines(false)
                            this.position = (XAxis.XAxisPosition.BOTTOM)
                            this.axisLineColor = Color.parseColor("#DDDDDD")
                            this.textColor = Color.parseColor("#999999")
                            // Asks for at most four X labels, without forcing the count: 10 points
                            // ask for 4, 3 points ask for 3.
                            this.setLabelCount(
                                if (chartData.size > 4) 4 else chartData.size,
                                false
                            ) // 设置标签个数
                            this.granularity = 1f // 间隔区间和 label 对应
                            this.axisMinimum = 0f
                            // The X range is exactly the index span, 0 to size-1: 10 points span
                            // 0..9 with no padding, and a one-point series gives both min and max
                            // 0.
                            this.axisMaximum = chartData.size.toFloat() - 1
                            this.setDrawLabels(true) // 是否绘制x轴文本 false:不绘制
                            // 格式化x轴标签显示字符
                            this.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    // Labels turn the axis value into an index and show that
                                    // item's x. A value outside the list, such as -1, prints empty
                                    // text.
                                    return chartData.getOrNull(value.toInt())?.x?.toString() ?: ""
                                }
                            }
                        }
                    }
                    // Both the data and the chart are notified, then invalidate redraws. This also
                    // runs for an empty series, where data is null after clear() and the safe call
                    // skips the first step.
                    this.data?.notifyDataChanged()
                    this.notifyDataSetChanged()
                    this.invalidate()
                    // An empty series hides the chart, and any non-empty series shows it, undoing
                    // an earlier hide.
                    if (chartData.isEmpty()) {
                        this.visibility = View.GONE
                    } else {
                        this.visibility = View.VISIBLE
                    }
                }
            }
            // Same steps on the interactions chart; here the X axis is configured before the Y
            // axis.
            2 -> {
                v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).apply {
                    if (chartData == null) {
                        this.visibility = View.GONE
                        return@apply
                    }
                    if (this.data != null) {
                        try {
                            (this.data as LineData).clearValues()
                            notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    clear()
                    if (chartData.isNotEmpty()) {
                        val entryList = ArrayList<Entry>()
                        var minValue = 0f
                        chartData.forEachIndexed { index, chartInfo ->
                            minValue = kotlin.math.min(minValue, chartInfo.y)
                            entryList.add(
                                Entry(
                                    index.toFloat(),
                                    chartInfo.y,
                                    ChartMarkViewData(
                                        type = 0,
                                        date = chartInfo.x,
                                        percent = chartInfo.rate
                                    )
                                )
                            )
                        }
                        val set = LineDataSet(entryList, "")
                        set.mode = LineDataSet.Mode.LINEAR
                        //设置线上数据点的样式
                        set.fillDrawable =
                            mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        set.color = Color.parseColor("#BCB1F4") // 线颜色
                        set.lineWidth = 2f//线的样式
                        set.setDrawFilled(true)//是否有填充区域
                        if (set.entryCount > 7) {
                            set.setDrawCircles(false)//是否绘制圆点
                        } else {
                            set.setDrawCircles(true)//是否绘制圆点
                        }
                        set.setCircleHoleColor(Color.parseColor("#BCB1F4"))//圆点内孔颜色
                        set.circleRadius = 5F//圆点大小
                        set.circleHoleRadius = 4f//圆内孔大小
                        set.setCircleColor(Color.WHITE)
                        set.highLightColor = Color.parseColor("#BCB1F4")
                        set.enableDashedHighlightLine(6f, 4f, 0f)
                        val data = LineData(set)
                        data.setValueTextSize(9f)
                        //设置是否显示数据点的值
                        data.setDrawValues(false)
                        this.data = data
                        // 设置X轴样式
                        this.xAxis.apply {
                            this.setDrawGridLines(false)
                            this.position = XAxis.XAxisPosition.BOTTOM
                            this.axisLineColor = Color.parseColor("#DDDDDD")
                            this.textColor = Color.parseColor("#999999")
                            this.setLabelCount(
                                if (chartData.size > 4) 4 else chartData.size,
                                false
                            ) // 设置标签个数
                            this.granularity = 1f // 间隔区间和 label 对应
                            this.axisMinimum = 0f
                            this.axisMaximum = chartData.size.toFloat() - 1
                            this.setDrawLabels(true) // 是否绘制x轴文本 false:不绘制
                            // 格式化x轴标签显示字符
                            this.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return chartData.getOrNull(value.toInt())?.x?.toString() ?: ""
                                }
                            }
                        }
                        // 设置Y左轴的样式
                        this.axisLeft.apply {
                            this.setDrawGridLines(false)
                            this.setDrawZeroLine(true)
                            this.granularity = 1f
                            this.axisMinimum = minValue
                            this.axisLineColor = Color.parseColor("#DDDDDD")
                            this.textColor = Color.parseColor("#999999")
                            this.zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                    }
                    this.data?.notifyDataChanged()
                    this.notifyDataSetChanged()
                    this.invalidate()
                    if (chartData.isEmpty()) {
                        this.visibility = View.GONE
                    } else {
                        this.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Fills the count text and the change percentage for each named metric. Names not listed are
     * ignored, and a null data list returns at once. A null or empty value shows "-".
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        for (data in mChartEntity.data ?: return) {
            when (data.name) {
                "postCount" -> { //推文数
                    // formatterNumber formats the value on the tile counts. The profile and
                    // visitor counts below print value as received.
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text = if (data.value.isNullOrEmpty()) "-" else "${data.value.formatterNumber()}"
                    val percentValue = data.rate
                    setPercentViewData(percentValue, v.findViewById(R.id.pushCountPercentView))
                }
                "engagement" -> { //互动率
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text = if (data.value.isNullOrEmpty()) "-" else "${data.value.formatterNumber()}"
                    val percentValue = data.rate
                    setPercentViewData(
                        percentValue,
                        v.findViewById(R.id.interactionsCountPercentView)
                    )
                }
                "fansGrowth" -> { //核心粉丝
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text = if (data.value.isNullOrEmpty()) "-" else "${data.value.formatterNumber()}"
                    val percentValue = data.rate
                    setPercentViewData(
                        percentValue,
                        v.findViewById(R.id.fansCountPercentView)
                    )
                }
                "fansCount" -> { //粉丝总数
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text = if (data.value.isNullOrEmpty()) "-" else "${data.value.formatterNumber()}"
                    val percentValue = data.rate
                    setPercentViewData(
                        percentValue,
                        v.findViewById(R.id.fansTotalPercentView)
                    )
                }
                "clickCount" -> { //链接点击量
                    v.findViewById<AppCompatTextView>(R.id.clickCountView).text = if (data.value.isNullOrEmpty()) "-" else "${data.value.formatterNumber()}"
                    val percentValue = data.rate
                    setPercentViewData(percentValue, v.findViewById(R.id.clickCountPercentView))
                }
                "commentCount" -> { //评论数
                    v.findViewById<AppCompatTextView>(R.id.commentCountView).text = if (data.value.isNullOrEmpty()) "-" else "${data.value.formatterNumber()}"
                    val percentValue = data.rate
                    setPercentViewData(percentValue, v.findViewById(R.id.commentCountPercentView))
                }
                "favouriteCount" -> { //点赞数
                    v.findViewById<AppCompatTextView>(R.id.favouriteCountView).text = if (data.value.isNullOrEmpty()) "-" else "${data.value.formatterNumber()}"
                    val percentValue = data.rate
                    setPercentViewData(percentValue, v.findViewById(R.id.favouriteCountPercentView))
                }
                "shareCount" -> { //转发数
                    v.findViewById<AppCompatTextView>(R.id.shareCountView).text = if (data.value.isNullOrEmpty()) "-" else "${data.value.formatterNumber()}"
                    val percentValue = data.rate
                    setPercentViewData(percentValue, v.findViewById(R.id.shareCountPercentView))
                }
                "postImpression" -> { //链接展示数
                    v.findViewById<AppCompatTextView>(R.id.showCountView).text = if (data.value.isNullOrEmpty()) "-" else "${data.value.formatterNumber()}"
                    val percentValue = data.rate
                    setPercentViewData(percentValue, v.findViewById(R.id.showCountPercentView))
                }
                "profileViews" -> { // 资料查看次数
                    // Printed as received, without formatterNumber.
                    v.findViewById<AppCompatTextView>(R.id.profileViewsCountView).text = if (data.value.isNullOrEmpty()) "-" else data.value
                    val percentValue = data.rate
                    setPercentViewData(
                        percentValue,
                        v.findViewById(R.id.profileViewsCountPercentChartView)
                    )
                }
                "uniqueProfileViews" -> { // 独立访客数
                    v.findViewById<AppCompatTextView>(R.id.visitorCountView).text = if (data.value.isNullOrEmpty()) "-" else data.value
                    val percentValue = data.rate
                    setPercentViewData(
                        percentValue,
                        v.findViewById(R.id.visitorCountPercentChartView)
                    )
                }
                "participate" -> { //参与数
                    v.findViewById<AppCompatTextView>(R.id.involvedCountView).text = if (data.value.isNullOrEmpty()) "-" else "${data.value.formatterNumber()}"
                    val percentValue = data.rate
                    setPercentViewData(percentValue, v.findViewById(R.id.involvedCountPercentView))
                }
            }
        }
    }

    /**
     * Refills aggregationChartDataMap from the ChartEntity and draws the two profile charts
     * directly. The map is cleared first, so a metric missing from this response reads as null and
     * hides its chart when its tile is tapped. A null data list returns right after the clear.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        aggregationChartDataMap.clear()
        // Stores each series by name so the tiles can draw it when tapped. A name present with
        // null chartData stores null, and that hides the chart when its tile is picked.
        for (data in chartData.data ?: return) {
            when (data.name) {
                "postCount" -> { //推文数
                    aggregationChartDataMap["postCount"] = data.chartData
                }
                "engagement" -> { //互动率
                    aggregationChartDataMap["engagement"] = data.chartData
                }
                "fansGrowth" -> { //核心粉丝
                    aggregationChartDataMap["fansGrowth"] = data.chartData
                }
                "fansCount" -> { //粉丝总数
                    aggregationChartDataMap["fansCount"] = data.chartData
                    // Taps the total-followers tile as soon as its series is stored. That tile
                    // becomes selected, and its series fills the overview chart on every load that
                    // includes "fansCount".
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                }
                "clickCount" -> { //链接点击
                    aggregationChartDataMap["clickCount"] = data.chartData
                }
                "commentCount" -> { //评论
                    aggregationChartDataMap["commentCount"] = data.chartData
                }
                "favouriteCount" -> { //点赞
                    aggregationChartDataMap["favouriteCount"] = data.chartData
                    // Same for the favourite tile, which becomes selected and fills the
                    // interactions chart on every load that includes "favouriteCount".
                    v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).callOnClick()
                }
                "shareCount" -> { //转发
                    aggregationChartDataMap["shareCount"] = data.chartData
                }
                "postImpression" -> { //链接展示
                    aggregationChartDataMap["postImpression"] = data.chartData
                }
                "participate" -> { //参与
                    aggregationChartDataMap["participate"] = data.chartData
                }
                "profileViews" -> { //资料查看次数
                    // Inside apply, the local `data` declared next shadows both the loop variable
                    // and the chart's data property. After it, `data` is the series list and
                    // `this.data` is the chart's LineData. A null series returns before clear(),
                    // so the previous drawing stays.
                    v.findViewById<LineChart>(R.id.profileViewsCountChartView).apply {
                        //创建
                        val data = data.chartData ?: return@apply
                        if (this.data != null) {
                            try {
                                (this.data as LineData).clearValues()
                                notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        clear()
                        if (data.isNotEmpty()) {
                            val entryList = ArrayList<Entry>()
                            var minValue = 0f
                            data.forEachIndexed { index, chartInfo ->
                                minValue = kotlin.math.min(minValue, chartInfo.y)
                                entryList.add(
                                    Entry(
                                        index.toFloat(),
                                        chartInfo.y,
                                        ChartMarkViewData(
                                            type = 0,
                                            date = chartInfo.x,
                                            percent = chartInfo.rate
                                        )
                                    )
                                )
                            }
                            val set = LineDataSet(entryList, "")
                            set.mode = LineDataSet.Mode.LINEAR
                            //设置线上数据点的样式
                            set.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                            set.color = Color.parseColor("#BCB1F4") // 线颜色
                            set.lineWidth = 2F//线的样式
                            set.setDrawFilled(true)//是否有填充区域
                            if (set.entryCount > 7) {
                                set.setDrawCircles(false) //是否绘制圆点
                            } else {
                                set.setDrawCircles(true)//是否绘制圆点
                            }
                            set.setCircleHoleColor(Color.parseColor("#BCB1F4"))//圆点内孔颜色
                            set.circleRadius = 5F//圆点大小
                            set.circleHoleRadius = 4F//圆内孔大小
                            set.setCircleColor(Color.WHITE)
                            set.highLightColor = Color.parseColor("#BCB1F4")
                            set.enableDashedHighlightLine(6f, 4f, 0f)
                            val lineData = LineData(set)
                            lineData.setValueTextSize(9F)
                            //设置是否显示数据点的值
                            lineData.setDrawValues(false)
                            this.data = lineData
                            // 设置X轴样式
                            this.xAxis.apply {
                                this.setDrawGridLines(false)
                                this.position = XAxis.XAxisPosition.BOTTOM
                                this.axisLineColor = Color.parseColor("#DDDDDD")
                                this.textColor = Color.parseColor("#999999")
                                this.setLabelCount(
                                    if (data.size > 4) 4 else data.size,
                                    false
                                ) // 设置标签个数
                                this.granularity = 1F // 间隔区间和 label 对应
                                this.axisMinimum = 0F
                                // data.size - 1F is the last index, the same span as in
                                // changeAggregationChart.
                                this.axisMaximum = data.size - 1F
                                this.setDrawLabels(true) // 是否绘制x轴文本 false:不绘制
                                // 格式化x轴标签显示字符
                                this.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return data.getOrNull(value.toInt())?.x?.toString() ?: ""
                                    }
                                }
                            }
                            // 设置Y左轴的样式
                            this.axisLeft.apply {
                                this.setDrawGridLines(false)
                                this.setDrawZeroLine(true)
                                this.granularity = 1F
                                this.axisMinimum = minValue
                                this.axisLineColor = Color.parseColor("#DDDDDD")
                                this.textColor = Color.parseColor("#999999")
                                this.zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                        }
                        this.data?.notifyDataChanged()
                        this.notifyDataSetChanged()
                        this.invalidate()
                    }
                }
                "uniqueProfileViews" -> { //独立访客数
                    // Draws the visitor series the same way as the profile chart. Unlike
                    // changeAggregationChart, neither of these charts changes visibility, so an
                    // empty series leaves a blank chart showing its no-data text.
                    v.findViewById<LineChart>(R.id.visitorCountChartView).apply {
                        //创建
                        val data = data.chartData ?: return@apply
                        if (this.data != null) {
                            try {
                                (this.data as LineData).clearValues()
                                notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        clear()
                        if (data.isNotEmpty()) {
                            val entryList = ArrayList<Entry>()
                            var minValue = 0f
                            data.forEachIndexed { index, chartInfo ->
                                minValue = kotlin.math.min(minValue, chartInfo.y)
                                entryList.add(
                                    Entry(
                                        index.toFloat(),
                                        chartInfo.y,
                                        ChartMarkViewData(
                                            type = 0,
                                            date = chartInfo.x,
                                            percent = chartInfo.rate
                                        )
                                    )
                                )
                            }
                            val set = LineDataSet(entryList, "")
                            set.mode = LineDataSet.Mode.LINEAR
                            //设置线上数据点的样式
                            set.fillDrawable =
                                mActivity.getDrawable(R.drawable.interactions_chart_fill)
                            set.color = Color.parseColor("#BCB1F4") // 线颜色
                            set.lineWidth = 2F//线的样式
                            set.setDrawFilled(true)//是否有填充区域
                            if (set.entryCount > 7) {
                                set.setDrawCircles(false)//是否绘制圆点
                            } else {
                                set.setDrawCircles(true)//是否绘制圆点
                            }
                            set.setCircleHoleColor(Color.parseColor("#BCB1F4"))//圆点内孔颜色
                            set.circleRadius = 5F//圆点大小
                            set.circleHoleRadius = 4F//圆内孔大小
                            set.setCircleColor(Color.WHITE)
                            set.highLightColor = Color.parseColor("#BCB1F4")
                            set.enableDashedHighlightLine(6F, 4F, 0F)
                            val lineData = LineData(set)
                            lineData.setValueTextSize(9F)
                            //设置是否显示数据点的值
                            lineData.setDrawValues(false)
                            this.data = lineData
                            // 设置X轴样式
                            this.xAxis.apply {
                                this.setDrawGridLines(false)
                                this.position = XAxis.XAxisPosition.BOTTOM
                                this.axisLineColor = Color.parseColor("#DDDDDD")
                                this.textColor = Color.parseColor("#999999")
                                this.setLabelCount(
                                    if (data.size > 4) 4 else data.size,
                                    false
                                ) // 设置标签个数
                                this.granularity = 1F // 间隔区间和 label 对应
                                this.axisMinimum = 0F
                                this.axisMaximum = data.size - 1F
                                this.setDrawLabels(true) // 是否绘制x轴文本 false:不绘制
                                // 格式化x轴标签显示字符
                                this.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return data.getOrNull(value.toInt())?.x?.toString() ?: ""
                                    }
                                }
                            }
                            // 设置Y左轴的样式
                            this.axisLeft.apply {
                                this.setDrawGridLines(false)
                                this.setDrawZeroLine(true)
                                this.granularity = 1F
                                this.axisMinimum = minValue
                                this.axisLineColor = Color.parseColor("#DDDDDD")
                                this.textColor = Color.parseColor("#999999")
                                this.zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                        }
                        this.data?.notifyDataChanged()
                        this.notifyDataSetChanged()
                        this.invalidate()
                    }
                }
            }
        }
    }

    /**
     * 设置柱状图
     */
    override fun setBarChartData(chartData: ChartEntity) {
        // Routes each named distribution. Country and seniority become ranking lists, industry and
        // function become bar charts, and staff-count ranges become a pie chart. A null data list
        // returns at once.
        for (data in chartData.data ?: return) {
            when (data.name) {
                "fans_country" -> { // 所属国家
                    // This is null when chartData is null, so `== true` means a non-empty list and
                    // `!= true` covers both null and empty.
                    val isNotNullOrEmpty = data.chartData?.isNotEmpty()
                    if (isNotNullOrEmpty == true) {
                        // The adapter is built only for a non-empty list. A null or empty list
                        // leaves the previous adapter attached, and the list is hidden below.
                        val adapter = DataCenterRankingAdapter(data.chartData!!, mActivity, 0)
                        for (item in data.chartData!!) {
                        }
                        v.findViewById<RecyclerView>(R.id.countryRankingListView).adapter = adapter
                    }
                    // Null or empty data swaps the list for its empty-state text; otherwise the
                    // list shows and the empty text hides.
                    if (isNotNullOrEmpty != true) {
                        v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility =
                            View.GONE
                        v.findViewById<AppCompatTextView>(R.id.countryRankingEmptyView).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.countryRankingEmptyView).visibility =
                            View.GONE
                    }
                }

                "fansIndustry" -> { //Linkedin行业信息
                    // A null list returns before clearing, so the previous bars stay.
                    v.findViewById<BarChart>(R.id.industryChartView).apply {
                        val list = data.chartData ?: return@apply
                        if (this.data != null) {
                            try {
                                (this.data as BarData).clearValues()
                                notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        clear()
                        if (list.isNotEmpty()) {
                            val entryList = ArrayList<BarEntry>()
                            var minValue = 0f
                            // Each bar sits at its position, and its height is value parsed as
                            // Float. minValue tracks the lowest height so the axis can reach
                            // negative values, and category and proportion ride along on each
                            // entry.
                            list.forEachIndexed { index, chartInfo ->
                                minValue = kotlin.math.min(minValue, chartInfo.value.toFloat())
                                entryList.add(
                                    BarEntry(
                                        index.toFloat(),
                                        chartInfo.value.toFloat(),
                                        ChartMarkViewData(
                                            type = 0,
                                            date = chartInfo.category,
                                            percent = chartInfo.proportion
                                        )
                                    )
                                )
                            }
                            val set = BarDataSet(entryList, "")
                            set.color = Color.parseColor("#BCB1F4")
                            set.highLightAlpha = 50
                            val barData = BarData(set)
                            barData.setValueTextSize(9f)
                            barData.setDrawValues(false)
                            // Each bar is 0.3 of the one-unit spacing between positions wide.
                            barData.barWidth = 0.3f
                            this.data = barData
                            // 设置X轴样式
                            this.xAxis.apply {
                                this.setDrawGridLines(false)
                                this.position = XAxis.XAxisPosition.BOTTOM
                                this.axisLineColor = Color.parseColor("#DDDDDD")
                                this.textColor = Color.parseColor("#999999")
                                this.granularity = 1f
                                // Asks for one label per bar, drawn rotated by 40 degrees.
                                // Granularity 1 keeps the labels on whole positions.
                                this.setLabelCount(list.size)
                                this.setDrawLabels(true)
                                this.labelRotationAngle = 40f
                                this.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        // Maps a position back to its category; a position outside
                                        // the list prints empty text.
                                        return list.getOrNull(value.toInt())?.category?.toString() ?: ""
                                    }
                                }
                            }
                            // 设置Y左轴的样式
                            this.axisLeft.apply {
                                this.setDrawGridLines(false)
                                this.setDrawZeroLine(true)
                                this.granularity = 1f
                                this.axisMinimum = minValue
                                this.axisLineColor = Color.parseColor("#DDDDDD")
                                this.textColor = Color.parseColor("#999999")
                                this.zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                        }
                        this.data?.notifyDataChanged()
                        this.notifyDataSetChanged()
                        this.invalidate()
                    }
                }

                "fansFunction" -> { //Linkedin类别信息
                    // Draws the function series the same way as the industry chart.
                    v.findViewById<BarChart>(R.id.categoryChartView).apply {
                        val list = data.chartData ?: return@apply
                        if (this.data != null) {
                            try {
                                (this.data as BarData).clearValues()
                                notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        clear()
                        if (list.isNotEmpty()) {
                            val entryList = ArrayList<BarEntry>()
                            var minValue = 0f
                            list.forEachIndexed { index, chartInfo ->
                                minValue = kotlin.math.min(minValue, chartInfo.value.toFloat())
                                entryList.add(
                                    BarEntry(
                                        index.toFloat(),
                                        chartInfo.value.toFloat(),
                                        ChartMarkViewData(
                                            type = 0,
                                            date = chartInfo.category,
                                            percent = chartInfo.proportion
                                        )
                                    )
                                )
                            }
                            val set = BarDataSet(entryList, "")
                            set.color = Color.parseColor("#BCB1F4")
                            set.highLightAlpha = 50
                            val barData = BarData(set)
                            barData.setValueTextSize(9f)
                            barData.setDrawValues(false)
                            barData.barWidth = 0.3f
                            this.data = barData
                            // 设置X轴样式
                            this.xAxis.apply {
                                this.setDrawGridLines(false)
                                this.position = XAxis.XAxisPosition.BOTTOM
                                this.axisLineColor = Color.parseColor("#DDDDDD")
                                this.textColor = Color.parseColor("#999999")
                                this.granularity = 1f
                                this.setLabelCount(list.size)
                                this.setDrawLabels(true)
                                this.labelRotationAngle = 40f
                                this.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String {
                                        return list.getOrNull(value.toInt())?.category?.toString() ?: ""
                                    }
                                }
                            }
                            // 设置Y左轴的样式
                            this.axisLeft.apply {
                                this.setDrawGridLines(false)
                                this.setDrawZeroLine(true)
                                this.granularity = 1f
                                this.axisMinimum = minValue
                                this.axisLineColor = Color.parseColor("#DDDDDD")
                                this.textColor = Color.parseColor("#999999")
                                this.zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                        }
                        this.data?.notifyDataChanged()
                        this.notifyDataSetChanged()
                        this.invalidate()
                    }
                }

                "fansStaffCountRange" -> { //企业规模
                    v.findViewById<PieChart>(R.id.scaleChartView).apply {
                        val list = data.chartData ?: return@apply
                        // Once a null list has returned early, clear() empties the pie, so an
                        // empty list leaves only the no-data text.
                        clear()
                        if (list.isNotEmpty()) {
                            val entryList = ArrayList<PieEntry>()
                            for (info in list) {
                                // Items with an empty proportion are skipped. The others use the
                                // proportion with "%" removed as the slice value, so "35.2%" gives
                                // 35.2, and value plus "人" as the label.
                                if (info.proportion.isNotEmpty()) {
                                    entryList.add(
                                        PieEntry(
                                            info.proportion.replace("%", "").toFloat(),
                                            info.value + "人"
                                        )
                                    )
                                }
                            }
                            val set = PieDataSet(entryList, "")
                            // Default colours are dropped, then one colour is added per list item
                            // by position, darkest first. Index 0 gets colorTheme, indices 1 to 8
                            // get the 90 down to 20 shades, and index 9 onward all get
                            // colorTheme_10.
                            set.resetColors()
                            // 按顺序使用由深到浅的主题色
                            list.forEachIndexed { index, _ ->
                                when (index) {
                                    0 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme))
                                    1 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_90))
                                    2 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_80))
                                    3 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_70))
                                    4 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_60))
                                    5 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_50))
                                    6 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_40))
                                    7 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_30))
                                    8 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_20))
                                    else -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_10))
                                }
                            }
                            // Value labels sit outside the slices on a two-part leader line. The
                            // line starts at 85 percent of the radius, and both parts are 0.4
                            // long.
                            set.valueLinePart1OffsetPercentage = 85f
                            set.valueLinePart1Length = 0.4f
                            set.valueLinePart2Length = 0.4f
                            set.valueLineColor = Color.parseColor("#333333")
                            set.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
                            val pieData = PieData(set)
                            pieData.setDrawValues(true)
                            // PercentFormatter bound to this chart prints the percent-converted
                            // values with a percent sign.
                            pieData.setValueFormatter(PercentFormatter(this))
                            pieData.setValueTextColor(Color.parseColor("#333333"))
                            pieData.setValueTextSize(11f)
                            this.data = pieData
                        }
                        this.invalidate()
                    }
                }

                "fansSeniority" -> { //平台工作经验
                    // Same pattern as the country list, with adapter mode 1. The layout manager is
                    // created again on every non-empty load.
                    val isNotNullOrEmpty = data.chartData?.isNotEmpty()
                    if (isNotNullOrEmpty == true) {
                        v.findViewById<RecyclerView>(R.id.experienceRankingListView)
                            .layoutManager = LinearLayoutManager(mActivity)
                        val adapter =
                            DataCenterRankingAdapter(data.chartData!!, mActivity, 1)
                        for (item in data.chartData!!) {
                        }
                        v.findViewById<RecyclerView>(R.id.experienceRankingListView).adapter =
                            adapter
                    }
                    if (isNotNullOrEmpty != true) {
                        v.findViewById<RecyclerView>(R.id.experienceRankingListView).visibility =
                            View.GONE
                        v.findViewById<AppCompatTextView>(R.id.experienceRankingEmptyView)
                            .visibility = View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.experienceRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.experienceRankingEmptyView)
                            .visibility = View.GONE
                    }

                }
            }
        }
    }

    override fun setGroupBarChartData(chartData: ChartEntity) {

    }

    /**
     * Shows a signed percentage as unsigned text with an arrow. A null, empty or "-" value sets
     * the view to INVISIBLE, which keeps its space in the layout.
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        if (value.isNullOrEmpty() || value == "-") {
            view.visibility = View.INVISIBLE
            return
        }
        // Every minus sign is stripped for display, so "-12.5%" shows "12.5%". The sign is read
        // from the original value below.
        view.text = value.replace("-", "")
        view.compoundDrawablePadding = mActivity.dp2px(2f)
        view.setTextColor(Color.parseColor("#999999"))
        view.visibility = View.VISIBLE
        // Zero in any of the four listed spellings shows "0%" with no icon. Other spellings, such
        // as "0.00%", go on to the arrow branches.
        if (value == "0%" || value == "0.0%" || value == "-0%" || value == "-0.0%") {
            view.setCompoundDrawablesRelative(null, null, null, null)
            view.text = "0%"
        } else {
            // A minus anywhere means a down arrow, otherwise an up arrow: "-12.5%" goes down and
            // "3%" goes up.
            if (value.contains("-")) {
                val drawable =
                    AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)
                // setCompoundDrawablesRelative draws with the drawable's own bounds, so the bounds
                // are set here to its intrinsic size.
                drawable?.setBounds(
                    0, 0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
                view.setCompoundDrawablesRelative(drawable, null, null, null)
            } else {
                val drawable =
                    AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                drawable?.setBounds(
                    0, 0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
                view.setCompoundDrawablesRelative(drawable, null, null, null)
            }
        }
    }

    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {

    }

    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {

    }

    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {

    }

    /**
     * Clears the highlights on the six charts that have selection listeners; the pie chart is left
     * out.
     */
    private fun clearChartMarkerView() {
        v.findViewById<BarChart>(R.id.categoryChartView).highlightValue(null)
        v.findViewById<BarChart>(R.id.industryChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.visitorCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.profileViewsCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }
}
