/*
 * Fills one analytics screen with Facebook insight figures, using tabs, metric tiles, line charts,
 * an age bar chart, a gender pie and ranking lists. Views and charts are styled once in initData.
 * After that, the activity's presenter delivers ChartEntity results through the overridden
 * set…Data methods. Series for the tiles are cached in aggregationChartDataMap and drawn only when
 * a tile is clicked, while the other series go straight into their own charts. onClick handles
 * every registered view; the time picker writes start, end and period back to mActivity.mPresenter
 * and then requests new data. All charts share one Disposable, so at most one highlight-removal
 * timer is pending.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.formatterNumber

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
import com.solrobex.chart.adapter.DataCenterRankingAdapter
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.widget.BarChartMarkerView
import com.solrobex.widget.LineChartMarkerView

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
 * Holds the activity and the root view v. Each view is looked up through v.findViewById every time
 * it is used rather than kept in a field, so the layout behind v must contain every id used here,
 * including the ids that initData only hides.
 */
class ObserveFacebookAnalysisSetDataUtil(val mActivity : OauthChartActivity, val v: View) : BaseAnalysisSetDataUtil() {
    companion object {
        /**
         * Builds an instance in the order the rest of the class relies on: initData assigns the
         * lateinit mFragmentContainerHelper and styles every chart, then setOnClickListener
         * registers this object for clicks. Constructing the class directly skips both steps,
         * which leaves the charts unstyled and taps unhandled.
         */
        fun init(mActivity : OauthChartActivity, v: View): ObserveFacebookAnalysisSetDataUtil {
            val result = ObserveFacebookAnalysisSetDataUtil(mActivity, v)
            result.initData()
            result.setOnClickListener()
            return result
        }
    }

    /**
     * Tab titles. The size of this list decides how many tabs CommonNavigator creates, and a
     * title's index is the index handled in the tab click listener, where only 0 and 1 switch
     * layouts.
     */
    private val titleList = arrayListOf("成效", "内容")
    private lateinit var mFragmentContainerHelper : FragmentContainerHelper
    /**
     * The single pending 5-second timer that removes a chart highlight. All seven chart listeners
     * share it, so selecting a value on any chart cancels the previous timer before a new one
     * starts.
     */
    private var mDisposable: Disposable? = null
    /**
     * Per-metric series from setLineChartData, keyed by the names fansGrowth, postCount,
     * engagement, fansCount, reactionTotal, commentCount, shareCount and linkClicksCount. onClick
     * reads them to redraw chartView or dataLayoutInteractionsChartView. A missing key and a
     * stored null both reach changeAggregationChart as null.
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()
    /**
     * Created lazily on first use, which is either setTime or the show call in onClick. The
     * callback passed here is empty, so a confirmed choice is handled only by the lambda given to
     * show.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        ChartTimeDialog(mActivity) { }
    }
    /**
     * Dialog type code for the current range. 3, 4 and 5 pair with the day, week and days_28
     * periods, 6 is the thirty-day preset and -1 is a free range. It starts at 4 and is
     * overwritten by setTime and by the time dialog callback.
     */
    internal var type = 4
    /**
     * One explanation dialog, built lazily and reused by every hint tap in onClick. The instance
     * keeps the title visibility and text left by the last tap, so each onClick branch sets title
     * visibility itself before it sets the content and shows the dialog.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        val t = PlatformQuotaTipDialog(mActivity, "说明", 0, "") { }
        t.setLeftButtonVisibility(View.GONE)
        t.setRightButtonText(mActivity.getString(R.string.i_know))
        t.setRightButtonVisibility(View.VISIBLE)
        t.setTitleViewVisibility(View.VISIBLE)
        t.setTopLayoutVisibility(View.VISIBLE)
        // Content text is aligned to the start edge. The view is looked up inside the dialog's own
        // layout, so that layout must provide R.id.quotaTipTV.
        t.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        t
    }

    /**
     * Syncs the time dialog with the presenter's period before the dialog opens. The periods day,
     * week and days_28 select types 3, 4 and 5 and reset the label to the matching string
     * resource; customize keeps the passed text as the label. Any other period leaves both the
     * dialog type and the label unchanged.
     */
    override fun setTime(time: String) {
        when (mActivity.mPresenter.period) {
            "day" -> {
                timeDialog.setType(3)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }
            "week" -> {
                timeDialog.setType(4)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }
            "days_28" -> {
                timeDialog.setType(5)
                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }
            "customize" -> {
                // A customize period covers both the thirty-day preset and a free range, and only
                // the label tells them apart. If the label still shows the month string, preset
                // type 6 is restored; otherwise the type is -1 for a free range.
                if (v.findViewById<AppCompatTextView>(R.id.timeView).text == mActivity.getString(R.string.fragment_index_data_change_month)) {
                    timeDialog.setType(6)
                } else {
                    timeDialog.setType(-1)
                }
                // onClick passes the label's own text, so on that path this assignment leaves the
                // label as it was.
                v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                timeDialog.setDataTime(time)
            }
            else -> Unit
        }
        // Read back after the when so that type always mirrors the dialog, including the value the
        // dialog keeps for an unknown period.
        type = timeDialog.getType()
    }

    // Facebook insights are reported in Pacific time
    private val timeZone = TimeZone.getTimeZone("GMT-7")

    /**
     * Configures views once, before any data arrives. It hides a set of metric views and the post
     * sections, builds the tab strip, gives three lists vertical layout managers, and styles the
     * seven charts. Each line chart gets the same setup: no-data text, no description or legend,
     * horizontal-only zoom, a marker view, a highlight listener that auto-clears, and a left-axis
     * formatter that prints whole numbers. Data is attached later by changeAggregationChart and
     * setLineChartData.
     */
    private fun initData() {
        v.findViewById<LineChart>(R.id.overrideCountChartView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.overrideCountView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.overrideCountPercentChartView).visibility = View.GONE
        v.findViewById<AppCompatImageView>(R.id.overrideCountHintView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.overrideCountTitleView).visibility = View.GONE
        v.findViewById<LineChart>(R.id.accessCountChartView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.accessCountView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.accessCountPercentChartView).visibility = View.GONE
        v.findViewById<AppCompatImageView>(R.id.accessCountHintView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.accessCountTitleView).visibility = View.GONE
        // The interactions and link-click tiles use INVISIBLE rather than GONE, so they are not
        // shown but keep their space in the tile row.
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).visibility = View.INVISIBLE
        v.findViewById<LinearLayoutCompat>(R.id.clickLinkCountLayout).visibility = View.INVISIBLE
        v.findViewById<AppCompatTextView>(R.id.reachTitleView).visibility = View.GONE
        v.findViewById<AppCompatImageView>(R.id.reachHintView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.reachCountView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.reachCountPercentChartView).visibility = View.GONE
        v.findViewById<LineChart>(R.id.reachCountChartView).visibility = View.GONE

        // The post sections stay hidden: the setHotPost and setPostList overrides below leave them
        // alone, and nothing else in this class makes them visible again.
        v.findViewById<AppCompatTextView>(R.id.overrideMostPostTitleView).visibility = View.GONE
        v.findViewById<FrameLayout>(R.id.layout01).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.moodMostPostTitleView).visibility = View.GONE
        v.findViewById<FrameLayout>(R.id.layout02).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.commentMostPostTitleView).visibility = View.GONE
        v.findViewById<FrameLayout>(R.id.layout03).visibility = View.GONE
        v.findViewById<View>(R.id.line01).visibility = View.GONE
        v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.GONE
        v.findViewById<View>(R.id.postEmptyView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListTitleView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListHintView).visibility = View.GONE
        v.findViewById<View>(R.id.line02).visibility = View.GONE

        //tab
        mFragmentContainerHelper = FragmentContainerHelper(v.findViewById<MagicIndicator>(R.id.magicIndicator))
        // Marks tab 0 as selected on the helper before the navigator is attached, so the indicator
        // starts under the first title.
        mFragmentContainerHelper.handlePageSelected(0)
        val commonNavigator = CommonNavigator(mActivity)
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
                simplePagerTitleView.setPadding(dp2px(mActivity, 20f), dp2px(mActivity, 5f), dp2px(mActivity, 20f), dp2px(mActivity, 5f))
                // Each title click moves the indicator through the helper and swaps the visible
                // block. Index 0 shows effectLayout, index 1 shows dataLayout, and audienceLayout
                // is hidden in both cases. An index beyond 1 would only move the indicator.
                simplePagerTitleView.setOnClickListener {
                    mFragmentContainerHelper.handlePageSelected(index)
                    when (index) {
                        0 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.audienceLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility = View.VISIBLE
                        }
                        1 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.VISIBLE
                            v.findViewById<ConstraintLayout>(R.id.audienceLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility = View.GONE
                        }
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The indicator line takes the width of the title content rather than the full tab
                // width.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(Color.parseColor("#7D7AF7"))
                return indicator
            }
        }
        v.findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator

        // Vertical layout managers are set here once. setBarChartData attaches the ranking
        // adapters later, and no adapter is set on postRecyclerView anywhere in this class.
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager = LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.cityRankingListView).layoutManager = LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.countryRankingListView).layoutManager = LinearLayoutManager(mActivity)

        //总览
        val mainChart = v.findViewById<LineChart>(R.id.chartView)
        mainChart.setNoDataText("暂无数据")
        mainChart.setNoDataTextColor(Color.BLACK)
        mainChart.description.isEnabled = false
        // Only horizontal zoom is allowed, so a long series can be stretched along x while the y
        // range stays as the data set it.
        mainChart.setScaleYEnabled(false)
        mainChart.isScaleXEnabled = true
        mainChart.setDrawGridBackground(false)
        mainChart.legend.isEnabled = false

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        val mv = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        // The marker is bound to this chart so that it can position itself against the chart's
        // drawing area when an entry is highlighted.
        mv.setChartView(mainChart)
        mainChart.marker = mv

        mainChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Highlights the tapped value on this chart only. clearChartMarkerView first removes
            // highlights from all seven charts, then this chart's highlight is restored. After 5
            // seconds the timer clears it again on the main thread, where chart calls must run.
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                mainChart.highlightValue(h)
                // Disposing the older timer first matters. Without it, a timer started by an
                // earlier tap could remove the highlight just made before that highlight's own 5
                // seconds pass.
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    mainChart.highlightValue(null)
                }
            }
            override fun onNothingSelected() {
            }
        })
        var rightAxis: YAxis = mainChart.axisRight
        rightAxis.isEnabled = false
        var leftAxis: YAxis = mainChart.axisLeft
        // Truncates axis values to whole numbers: 12.8 shows as "12" and -0.5 as "0". The series
        // builders also set granularity 1 on this axis, so labels normally fall on integers
        // anyway.
        leftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        //互动
        val dataLayoutInteractionsChartView = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
        dataLayoutInteractionsChartView.description.isEnabled = false
        dataLayoutInteractionsChartView.setScaleYEnabled(false)
        dataLayoutInteractionsChartView.isScaleXEnabled = true
        dataLayoutInteractionsChartView.setDrawGridBackground(false)
        dataLayoutInteractionsChartView.legend.isEnabled = false
        dataLayoutInteractionsChartView.setNoDataText("暂无数据")
        dataLayoutInteractionsChartView.setNoDataTextColor(Color.BLACK)

        val mv02 = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv02.setChartView(dataLayoutInteractionsChartView)
        dataLayoutInteractionsChartView.marker = mv02
        dataLayoutInteractionsChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Same highlight handling as the overview chart: clear every chart, highlight here,
            // restart the shared 5-second timer.
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                dataLayoutInteractionsChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    dataLayoutInteractionsChartView.highlightValue(null)
                }
            }
            override fun onNothingSelected() {
            }
        })
        var interactionsRightAxis: YAxis = dataLayoutInteractionsChartView.axisRight
        interactionsRightAxis.isEnabled = false
        var interactionsLeftAxis: YAxis = dataLayoutInteractionsChartView.axisLeft
        interactionsLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        //观众覆盖人数
        val overrideCountChartView = v.findViewById<LineChart>(R.id.overrideCountChartView)
        overrideCountChartView.setNoDataText("暂无数据")
        overrideCountChartView.setNoDataTextColor(Color.BLACK)
        overrideCountChartView.description.isEnabled = false
        overrideCountChartView.setScaleYEnabled(false)
        overrideCountChartView.isScaleXEnabled = true
        overrideCountChartView.setDrawGridBackground(false)
        overrideCountChartView.legend.isEnabled = false

        val mvOverrideCountChartView = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mvOverrideCountChartView.setChartView(overrideCountChartView)
        overrideCountChartView.marker = mvOverrideCountChartView
        overrideCountChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Same clear-highlight-restart cycle as the other charts, sharing the one mDisposable.
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                overrideCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    overrideCountChartView.highlightValue(null)
                }
            }
            override fun onNothingSelected() {
            }
        })
        var rightAxisOverrideCountChartView = overrideCountChartView.axisRight
        rightAxisOverrideCountChartView.isEnabled = false
        var leftAxisOverrideCountChartView = overrideCountChartView.axisLeft
        leftAxisOverrideCountChartView.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Styled for the profileViews series, which setLineChartData draws into it even though
        // initData hid it.
        val accessCountChartView = v.findViewById<LineChart>(R.id.accessCountChartView)
        accessCountChartView.setNoDataText("暂无数据")
        accessCountChartView.setNoDataTextColor(Color.BLACK)
        accessCountChartView.description.isEnabled = false
        accessCountChartView.setScaleYEnabled(false)
        accessCountChartView.isScaleXEnabled = true
        accessCountChartView.setDrawGridBackground(false)
        accessCountChartView.legend.isEnabled = false

        val mvAccessCountChartView = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mvAccessCountChartView.setChartView(accessCountChartView)
        accessCountChartView.marker = mvAccessCountChartView
        accessCountChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                accessCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    accessCountChartView.highlightValue(null)
                }
            }
            override fun onNothingSelected() {
            }
        })
        var rightAxisAccessCountChartView = accessCountChartView.axisRight
        rightAxisAccessCountChartView.isEnabled = false
        var leftAxisAccessCountChartView = accessCountChartView.axisLeft
        leftAxisAccessCountChartView.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        //点赞
        val praiseCountChartView = v.findViewById<LineChart>(R.id.praiseCountChartView)
        praiseCountChartView.setNoDataText("暂无数据")
        praiseCountChartView.setNoDataTextColor(Color.BLACK)
        praiseCountChartView.description.isEnabled = false
        praiseCountChartView.setScaleYEnabled(false)
        praiseCountChartView.isScaleXEnabled = true
        praiseCountChartView.setDrawGridBackground(false)
        praiseCountChartView.legend.isEnabled = false

        val mvPraiseCountChartView = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mvPraiseCountChartView.setChartView(praiseCountChartView)
        praiseCountChartView.marker = mvPraiseCountChartView
        praiseCountChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Same clear-highlight-restart cycle as the other charts.
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                praiseCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    praiseCountChartView.highlightValue(null)
                }
            }
            override fun onNothingSelected() {
            }
        })
        var rightAxisPraiseCountChartView = praiseCountChartView.axisRight
        rightAxisPraiseCountChartView.isEnabled = false
        var leftAxisPraiseCountChartView = praiseCountChartView.axisLeft
        leftAxisPraiseCountChartView.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Receives the postImpressionUnique series from setLineChartData.
        val reachCountChartView = v.findViewById<LineChart>(R.id.reachCountChartView)
        reachCountChartView.setNoDataText("暂无数据")
        reachCountChartView.setNoDataTextColor(Color.BLACK)
        reachCountChartView.description.isEnabled = false
        reachCountChartView.setScaleYEnabled(false)
        reachCountChartView.isScaleXEnabled = true
        reachCountChartView.setDrawGridBackground(false)
        reachCountChartView.legend.isEnabled = false

        val mvReachCountChartView = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mvReachCountChartView.setChartView(reachCountChartView)
        reachCountChartView.marker = mvReachCountChartView
        reachCountChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Same clear-highlight-restart cycle as the other charts.
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                reachCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    reachCountChartView.highlightValue(null)
                }
            }
            override fun onNothingSelected() {
            }
        })
        var rightAxisReachCountChartView = reachCountChartView.axisRight
        rightAxisReachCountChartView.isEnabled = false
        var leftAxisReachCountChartView = reachCountChartView.axisLeft
        leftAxisReachCountChartView.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        //gender
        val genderChart = v.findViewById<PieChart>(R.id.genderChartView)
        genderChart.setNoDataText("暂无数据")
        genderChart.setNoDataTextColor(Color.BLACK)
        genderChart.description.isEnabled = false
        genderChart.setDrawEntryLabels(false)
        genderChart.isRotationEnabled = false
        genderChart.setTouchEnabled(false)
        genderChart.setTransparentCircleAlpha(0)
        genderChart.setHoleRadius(70f)

        //Age
        val ageChart = v.findViewById<BarChart>(R.id.ageChartView)
        ageChart.setNoDataText("暂无数据")
        ageChart.setNoDataTextColor(Color.BLACK)
        ageChart.axisRight.isEnabled = false

        val ageChartLegend = ageChart.legend
        ageChartLegend.isEnabled = false

        ageChart.description.isEnabled = false
        ageChart.setScaleEnabled(false)

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        val mvBar = BarChartMarkerView(mActivity, R.layout.custom_bar_marker_view)
        mvBar.setChartView(ageChart)
        ageChart.marker = mvBar
        ageChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Same clear-highlight-restart cycle as the line charts, here for the grouped age
            // bars.
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                ageChart.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    ageChart.highlightValue(null)
                }
            }
            override fun onNothingSelected() {
            }
        })

        // The left axis shows percentages. Bar values are the percent numbers parsed in
        // setGroupBarChartData, granularity 20 keeps labels at least 20 apart, and the formatter
        // truncates then adds %, so 40.0 shows as "40%".
        val axisAge: YAxis = ageChart.axisLeft
        axisAge.setDrawGridLines(false)
        axisAge.setDrawGridLines(false)
        axisAge.setDrawZeroLine(true)
        axisAge.setGranularity(20f)
        axisAge.textSize = 10f
        axisAge.axisLineColor = Color.parseColor("#DDDDDD")
        axisAge.textColor = Color.parseColor("#999999")
        axisAge.zeroLineColor = Color.parseColor("#DDDDDD")
        axisAge.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return "${value.toInt()}%"
            }
        }
    }

    /**
     * Removes the highlight, and with it the marker, from every chart this class styles, so a tap
     * on one chart never leaves a marker showing on another. Each chart is looked up again on
     * every call.
     */
    private fun clearChartMarkerView() {
        v.findViewById<BarChart>(R.id.ageChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.reachCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.praiseCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.accessCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.overrideCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }

    /**
     * Registers this object as the click handler for the metric tiles, the hint titles and icons,
     * the attention views, the time label and view1. onClick then tells them apart by view id.
     * Passing this works because the class is a View.OnClickListener, whose onClick it overrides
     * below.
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

        v.findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataLayoutInteractionsHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.reachTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.reachHintView).setOnClickListener(this)
    }

    /**
     * Dispatches by view id. The four overview tiles and the four content tiles each act as a
     * radio-like group: the tapped tile gets the tinted background, its siblings get the
     * transparent one, and its cached series is drawn into chartView (type 1) or
     * dataLayoutInteractionsChartView (type 2). Hint views open the shared hintDialog, and the
     * time label opens the range picker. A null view or an unknown id does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fansCountLayout -> {
                // Colours are #AARRGGBB. The selected tint is the indicator's colour at a low
                // alpha, and #00000000 is fully transparent.
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                // A missing map key yields null, which changeAggregationChart treats as no data,
                // hiding chartView behind chartViewEmptyView.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }
            R.id.interactionsCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }
            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)
            }
            R.id.moodCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.clickLinkCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                // Type 2 redraws dataLayoutInteractionsChartView. When the series is missing or
                // empty, that chart is set GONE and no placeholder is shown.
                changeAggregationChart(aggregationChartDataMap["reactionTotal"], 2)
            }
            R.id.commentCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.clickLinkCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                changeAggregationChart(aggregationChartDataMap["commentCount"], 2)
            }
            R.id.shareCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.clickLinkCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                changeAggregationChart(aggregationChartDataMap["shareCount"], 2)
            }
            R.id.clickLinkCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.parseColor("#00000000"))
                v.findViewById<LinearLayoutCompat>(R.id.clickLinkCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                changeAggregationChart(aggregationChartDataMap["linkClicksCount"], 2)
            }
            R.id.timeView ->{
                // setTime runs first so that the dialog opens on the type that matches the
                // presenter's current period.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                // On confirm, the callback rebuilds the preset date strings from the current time
                // in timeZone, relabels timeView and stores type. It then writes start, end and
                // period to the presenter according to type, and finally requests new data. An
                // unlisted type skips the presenter update but still triggers the request.
                timeDialog.show(mActivity.window.decorView) { type, dateTime ->
                    var c = Calendar.getInstance(timeZone)
                    c.add(Calendar.DATE, -1)//yesterday
                    // Each preset start is today in timeZone minus N days, formatted as
                    // year-month-day with month and day padded to two digits. Calendar months
                    // count from 0, hence the +1; a month of 3 gives "03" while 11 stays "11".
                    // Every preset ends on yesterday.
                    val yesterday = "${c.get(Calendar.YEAR)}-${if ((c.get(Calendar.MONTH) + 1) >= 10) { (c.get(Calendar.MONTH) + 1)} else {"0" + (c.get(Calendar.MONTH) + 1)}}-${if ((c.get(Calendar.DAY_OF_MONTH)) >= 10) { c.get(Calendar.DAY_OF_MONTH)} else {"0" + (c.get(Calendar.DAY_OF_MONTH))}}"
                    // A fresh Calendar is taken for each offset because add changes the instance
                    // in place; reusing c would stack the offsets, for example 1 plus 7 days.
                    c = Calendar.getInstance(timeZone)
                    c.add(Calendar.DATE, -7)// -7
                    val sevenDay = "${c.get(Calendar.YEAR)}-${if ((c.get(Calendar.MONTH) + 1) >= 10) { (c.get(Calendar.MONTH) + 1)} else {"0" + (c.get(Calendar.MONTH) + 1)}}-${if ((c.get(Calendar.DAY_OF_MONTH)) >= 10) { c.get(Calendar.DAY_OF_MONTH)} else {"0" + (c.get(Calendar.DAY_OF_MONTH))}}"
                    c = Calendar.getInstance(timeZone)
                    c.add(Calendar.DATE, -28)//28 days
                    val days28 = "${c.get(Calendar.YEAR)}-${if ((c.get(Calendar.MONTH) + 1) >= 10) { (c.get(Calendar.MONTH) + 1)} else {"0" + (c.get(Calendar.MONTH) + 1)}}-${if ((c.get(Calendar.DAY_OF_MONTH)) >= 10) { c.get(Calendar.DAY_OF_MONTH)} else {"0" + (c.get(Calendar.DAY_OF_MONTH))}}"
                    c = Calendar.getInstance(timeZone)
                    c.add(Calendar.DATE, -30)//-30
                    val thirtyDays = "${c.get(Calendar.YEAR)}-${if ((c.get(Calendar.MONTH) + 1) >= 10) { (c.get(Calendar.MONTH) + 1)} else {"0" + (c.get(Calendar.MONTH) + 1)}}-${if ((c.get(Calendar.DAY_OF_MONTH)) >= 10) { c.get(Calendar.DAY_OF_MONTH)} else {"0" + (c.get(Calendar.DAY_OF_MONTH))}}"
                    // The label shows the text the dialog returned. The free-range branch below
                    // may replace it with a preset's name.
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = dateTime
                    this.type = type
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
                            mActivity.mPresenter.setCalendarStartTime(days28)
                            mActivity.mPresenter.setCalendarEndTime(yesterday)
                            mActivity.mPresenter.setPeriod("days_28")
                        }
                        -1 -> {
                            // A free range arrives as two dotted dates joined by " - ". Each date
                            // is split on dots and its month and day are padded to two digits, so
                            // the result can equal a preset string exactly. For example, month "3"
                            // becomes "03" and day "12" stays "12".
                            val start = dateTime.split(" - ")[0].split(".")
                            mActivity.mPresenter.setCalendarStartTime("${start[0]}-${if (start[1].toInt() >= 10) { start[1] } else {"0" + start[1]}}-${if (start[2].toInt() >= 10) { start[2] } else {"0" + start[2]}}")
                            val end = dateTime.split(" - ")[1].split(".")
                            mActivity.mPresenter.setCalendarEndTime("${end[0]}-${if (end[1].toInt() >= 10) { end[1] } else {"0" + end[1]}}-${if (end[2].toInt() >= 10) { end[2] } else {"0" + end[2]}}")
                            // If the chosen span equals a preset, the period and label switch to
                            // that preset, so setTime and later requests see day, week or days_28
                            // instead of customize. A span from thirtyDays to yesterday matches
                            // none of these checks and stays customize.
                            if (mActivity.mPresenter.calendarStartTime == yesterday && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.setPeriod("day")
                                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            } else if (mActivity.mPresenter.calendarStartTime == sevenDay && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.setPeriod("week")
                                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                            } else if (mActivity.mPresenter.calendarStartTime == days28 && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.setPeriod("days_28")
                                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                            } else {
                                mActivity.mPresenter.setPeriod("customize")
                            }
                        }
                        // Type 6 sets the thirty-day span with period customize; setTime later
                        // tells this case apart from a free range only by the label text.
                        6 -> {
                            mActivity.mPresenter.setCalendarStartTime(thirtyDays)
                            mActivity.mPresenter.setCalendarEndTime(yesterday)
                            mActivity.mPresenter.setPeriod("customize")
                        }
                    }
                    // Runs after every confirm, whatever the type.
                    mActivity.mPresenter.getObserveAggregationData()
                }
            }
            R.id.view1 -> {
                // Forwards to timeView's listener, so this view opens the same picker through the
                // same setTime and callback path.
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
            R.id.overrideCountTitleView, R.id.overrideCountHintView->{
                // Per-metric hints hide the dialog title, because the shared dialog could still
                // show a title left by an earlier attention tap.
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_effect_attention_override_count))
                hintDialog.show()
            }
            R.id.accessCountTitleView, R.id.accessCountHintView->{
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_effect_attention_access_count))
                hintDialog.show()
            }
            R.id.praiseCountTitleView, R.id.praiseCountHintView->{
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_effect_attention_praise_count))
                hintDialog.show()
            }
            R.id.audienceAttentionLayout -> {
                // Attention views show a title and fill a format string with the platform name
                // resource.
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_audience_attention_index_description))
                hintDialog.setContentText(String.format(mActivity.getString(R.string.data_center_facebook_audience_attention), mActivity.getString(R.string.personal_center_facebook)))
                hintDialog.show()
            }
            R.id.ageAndGenderTitleView, R.id.ageAndGenderHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_audience_attention_age_and_gender))
                hintDialog.show()

            }
            R.id.cityTitleView, R.id.cityHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_audience_attention_city))
                hintDialog.show()

            }
            R.id.countryTitleView, R.id.countryHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_audience_attention_country))
                hintDialog.show()

            }
            R.id.effectAttentionView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_effect_attention_index_description))
                hintDialog.setContentText(String.format(mActivity.getString(R.string.data_center_facebook_effect_attention), mActivity.getString(R.string.personal_center_facebook)))
                hintDialog.show()
            }
            R.id.overviewAttentionView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // When start equals end, as for the yesterday preset, one date is shown; otherwise
                // the range is shown. Dashes become slashes, the Pacific offset text is appended,
                // and the platform name fills the two remaining placeholders.
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                    hintDialog.setContentText(String.format(mActivity.getString(R.string.data_center_platform_overview_attention_facebook), mActivity.mPresenter.calendarStartTime.replace("-", "/") + " (-07:00) 太平洋时间",
                        mActivity.getString(R.string.personal_center_facebook), mActivity.getString(R.string.personal_center_facebook)))
                } else {
                    hintDialog.setContentText(String.format(mActivity.getString(R.string.data_center_platform_overview_attention_facebook), mActivity.mPresenter.calendarStartTime.replace("-", "/") + " - " + mActivity.mPresenter.calendarEndTime.replace("-", "/") + " (-07:00) 太平洋时间",
                        mActivity.getString(R.string.personal_center_facebook), mActivity.getString(R.string.personal_center_facebook)))
                }
                hintDialog.show()
            }
            R.id.dataLayoutInteractionsTitleView, R.id.dataLayoutInteractionsHintView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                // Inserts the current timeView label, so the hint names whatever range is
                // selected, whether a preset name or custom text.
                hintDialog.setContentText(String.format(mActivity.getString(R.string.data_center_facebook_data_attention_observe), v.findViewById<AppCompatTextView>(R.id.timeView).text))
                hintDialog.show()
            }
            R.id.reachTitleView, R.id.reachHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_facebook_data_attention_reach))
                hintDialog.show()
            }
            else -> Unit
        }
    }

    /**
     * Rebuilds one line chart from a cached series. Type 1 targets chartView, type 2 targets
     * dataLayoutInteractionsChartView, and any other type does nothing. Each ChartDataInfo becomes
     * an Entry with x set to its index and y set to item.y, keeping item.x and item.rate in a
     * ChartMarkViewData. The run block returns true only for a non-empty list, and that result
     * decides visibility, so null or empty input hides the chart.
     */
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int) {
        when (type) {
            1 -> {//总览
                val lineChart = v.findViewById<LineChart>(R.id.chartView)
                val hasData = chartData?.run {
                    // Old values are cleared and the chart is notified before clear() drops the
                    // data. The try keeps an exception in that step from stopping the rebuild,
                    // since clear() below resets the chart either way.
                    if (lineChart.getData() != null) {
                        try {
                            lineChart.getData().clearValues()
                            lineChart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // After clear() the chart holds no data, so an empty list leaves it in its
                    // no-data state and lineChart.data below is null.
                    lineChart.clear()

                    val values = ArrayList<Entry>()
                    if (isNotEmpty()) {
                        // yMin starts at 0 and can only go down, so the axis always includes zero.
                        // Values 5, -3 and 8 give -3, while all-positive values keep the minimum
                        // at 0.
                        var yMin = 0f
                        forEachIndexed { index, item ->
                            yMin = min(item.y, yMin)
                            // x is the position in the list, not a time value. The x-axis
                            // formatter below maps it back to the item's x label.
                            values.add(Entry(index.toFloat(), item.y, ChartMarkViewData(0, item.x, item.rate)))
                        }
                        val set1: LineDataSet

                        // create a dataset and give it a type
                        set1 = LineDataSet(values, "")

                        set1.mode = LineDataSet.Mode.LINEAR
                        set1.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill))
                        set1.color = Color.parseColor("#BCB1F4")
                        set1.lineWidth = 2f
                        set1.setDrawFilled(true)
                        // Circles are drawn only for 7 points or fewer: a 7-point week shows dots,
                        // while a 28-point span draws the line alone.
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
                        // The highlight line is dashed, 6 long and 4 apart, with no phase offset.
                        set1.enableDashedHighlightLine(6f, 4f, 0f)

                        // create a data object with the data sets
                        val data = LineData(*arrayOf<ILineDataSet>(set1))
                        data.setValueTextSize(9f)
                        // Point values are not printed on the line.
                        data.setDrawValues(false)

                        // set data
                        lineChart.setData(data)

                        val yLeftAxis = lineChart.axisLeft
                        yLeftAxis.setDrawGridLines(false)
                        yLeftAxis.setDrawZeroLine(true)
                        yLeftAxis.granularity = 1f
                        // Set on each non-empty rebuild, replacing the minimum left by the
                        // previous series. A switch from a series with -3 to an all-positive one
                        // moves the axis back to 0.
                        yLeftAxis.axisMinimum = yMin
                        yLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        yLeftAxis.textColor = Color.parseColor("#999999")
                        yLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")

                        val xAxis = lineChart.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")
                        // At most 4 labels, without forcing an exact count: 2 points give 2 labels
                        // and 28 points give 4.
                        xAxis.setLabelCount(if (size > 4) 4 else size, false)
                        xAxis.granularity = 1f
                        // Fixing the range to 0..size-1 removes padding at both ends; with one
                        // point both bounds are 0.
                        xAxis.axisMinimum = 0f
                        xAxis.axisMaximum = size.toFloat() - 1
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                // Looks up the label by truncated index. An index outside the
                                // list, such as -1 or size, yields an empty label instead of an
                                // exception.
                                return this@run.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                    }
                    // Notify and invalidate run on both paths, so an emptied chart is redrawn too.
                    val data = lineChart.data
                    if (data != null) {
                        data.notifyDataChanged()
                    }
                    lineChart.notifyDataSetChanged()
                    lineChart.invalidate()
                    return@run isNotEmpty()
                }
                // hasData is null when chartData is null, because run never executes, and false
                // for an empty list; both show the empty view. INVISIBLE keeps the chart's space
                // while the placeholder shows.
                if (hasData != true) {
                    lineChart.visibility = View.INVISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.VISIBLE
                } else {
                    lineChart.visibility = View.VISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.GONE
                }
            }
            // Builds the interactions chart with the same steps as type 1, setting the x axis
            // before the y axis. There is no placeholder here: no data sets the chart GONE.
            2 -> {//互动量
                val lineChart = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
                val hasData = chartData?.run {
                    if (lineChart.getData() != null) {
                        try {
                            lineChart.getData().clearValues()
                            lineChart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    lineChart.clear()

                    val values = ArrayList<Entry>()
                    if (isNotEmpty()) {
                        var yMin = 0f
                        forEachIndexed { index, item ->
                            yMin = min(item.y, yMin)
                            values.add(Entry(index.toFloat(), item.y, ChartMarkViewData(0, item.x, item.rate)))
                        }
                        val set1: LineDataSet

                        // create a dataset and give it a type
                        set1 = LineDataSet(values, "")

                        set1.mode = LineDataSet.Mode.LINEAR
                        set1.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill))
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

                        // create a data object with the data sets
                        val data = LineData(*arrayOf<ILineDataSet>(set1))
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)

                        // set data
                        lineChart.setData(data)

                        val xAxis = lineChart.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")
                        xAxis.setLabelCount(if (size > 4) 4 else size, false)
                        xAxis.granularity = 1f
                        xAxis.axisMinimum = 0f
                        xAxis.axisMaximum = size.toFloat() - 1
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return this@run.getOrNull(value.toInt())?.x ?: ""
                            }
                        }

                        val yLeftAxis = lineChart.axisLeft
                        yLeftAxis.setDrawGridLines(false)
                        yLeftAxis.setDrawZeroLine(true)
                        yLeftAxis.granularity = 1f
                        // Same zero-anchored minimum as the overview chart.
                        yLeftAxis.axisMinimum = yMin
                        yLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        yLeftAxis.textColor = Color.parseColor("#999999")
                        yLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                    }
                    val data = lineChart.data
                    if (data != null) {
                        data.notifyDataChanged()
                    }
                    lineChart.notifyDataSetChanged()
                    lineChart.invalidate()
                    return@run isNotEmpty()
                }
                if (hasData != true) {
                    lineChart.visibility = View.GONE
                } else {
                    lineChart.visibility = View.VISIBLE
                }
            }
            else -> Unit
        }
    }

    /**
     * Fills each metric tile's number and change label from the summary values, matched by
     * item.name; unknown names are skipped. A null or empty value shows "-". Mood, comment, fans
     * growth, fans total, post, engagement, link-click and share counts go through
     * formatterNumber, while profileViews, postImpressionUnique, reach and pageFanAddsUnique show
     * the raw string. Rates go through setPercentViewData. A null data list leaves every tile
     * unchanged.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        mChartEntity.data?.forEach { item ->
            when (item.name) {
                "profileViews" -> {
                    v.findViewById<AppCompatTextView>(R.id.accessCountView).text = if (item.value.isNullOrEmpty()) "-" else item.value
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.accessCountPercentChartView).setPercentViewData(mRate)
                }
                "reactionTotal" -> {
                    // The value must parse as an Int, for example "1234", because it is converted
                    // before formatterNumber.
                    v.findViewById<AppCompatTextView>(R.id.moodCountView).text = if (item.value.isNullOrEmpty()) "-" else formatterNumber(item.value.toInt())
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.moodCountPercentView).setPercentViewData(mRate)
                }
                "commentCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.commentCountView).text = if (item.value.isNullOrEmpty()) "-" else formatterNumber(item.value.toInt())
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.commentCountPercentView).setPercentViewData(mRate)
                }
                "fansGrowth" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text = if (item.value.isNullOrEmpty()) "-" else formatterNumber(item.value.toInt())
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.fansCountPercentView).setPercentViewData(mRate)
                }
                "fansCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text = if (item.value.isNullOrEmpty()) "-" else formatterNumber(item.value.toInt())
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.fansTotalPercentView).setPercentViewData(mRate)
                }
                "postCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text = if (item.value.isNullOrEmpty()) "-" else formatterNumber(item.value.toInt())
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.pushCountPercentView).setPercentViewData(mRate)
                }
                "engagement" -> {
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text = if (item.value.isNullOrEmpty()) "-" else formatterNumber(item.value.toInt())
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountPercentView).setPercentViewData(mRate)
                }
                "postImpressionUnique" -> {
                    v.findViewById<AppCompatTextView>(R.id.reachCountView).text = if (item.value.isNullOrEmpty()) "-" else item.value
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.reachCountPercentChartView).setPercentViewData(mRate)
                }
                "reach" -> {
                    v.findViewById<AppCompatTextView>(R.id.overrideCountView).text = if (item.value.isNullOrEmpty()) "-" else item.value
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.overrideCountPercentChartView).setPercentViewData(mRate)
                }
                "pageFanAddsUnique" -> {
                    v.findViewById<AppCompatTextView>(R.id.praiseCountView).text = if (item.value.isNullOrEmpty()) "-" else item.value
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.praiseCountPercentChartView).setPercentViewData(mRate)
                }
                "linkClicksCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.clickLinkCountView).text = if (item.value.isNullOrEmpty()) "-" else  formatterNumber(item.value.toInt())
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.clickLinkCountPercentView).setPercentViewData(mRate)
                }
                "shareCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.shareCountView).text = if (item.value.isNullOrEmpty()) "-" else  formatterNumber(item.value.toInt())
                    val mRate = item.rate
                    v.findViewById<AppCompatTextView>(R.id.shareCountPercentView).setPercentViewData(mRate)
                }
                else -> ""
            }
        }
    }

    /**
     * Handles the per-day series. Tile metrics are only cached in aggregationChartDataMap, while
     * profileViews, postImpressionUnique, reach and pageFanAddsUnique are drawn at once into their
     * own charts, using the same steps as changeAggregationChart. fansCount and reactionTotal also
     * click their tiles, so each tab's chart is redrawn with that default metric as soon as its
     * series arrives.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        // Clearing first drops the series of an earlier range, so a metric missing from this
        // response reads as null on its next tile tap instead of showing the old range.
        aggregationChartDataMap.clear()
        chartData.data?.forEach {
            when (it.name) {
                "fansGrowth" -> {//粉丝数量
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                }
                "fansCount" -> {//粉丝总量
                    aggregationChartDataMap["fansCount"] = it.chartData
                    // The click must come after the store, because onClick reads the map and so
                    // draws this new series. Metrics later in the list are stored afterwards,
                    // which does not matter because only fansCount is read. The click also moves
                    // the tile highlight to the fans total tile.
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                }
                "postCount" -> {//发帖数量
                    aggregationChartDataMap["postCount"] = it.chartData
                }
                "engagement" -> {//参与度
                    aggregationChartDataMap["engagement"] = it.chartData
                }
                "postImpressionUnique" -> {//阅读量
                    // Drawn directly into reachCountChartView. Unlike changeAggregationChart,
                    // nothing here changes visibility: a null series leaves the chart untouched,
                    // and an empty one leaves it cleared, showing its no-data text.
                    val lineChart = v.findViewById<LineChart>(R.id.reachCountChartView)
                    val reachList = it.chartData
                    reachList?.run {
                        if (lineChart.getData() != null) {
                            try {
                                lineChart.getData().clearValues()
                                lineChart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        lineChart.clear()

                        val values = ArrayList<Entry>()
                        if (isNotEmpty()) {
                            // Same zero-anchored minimum: values -2 and 4 give -2, and
                            // all-positive values give 0.
                            var yMin = 0f
                            forEachIndexed { index, item ->
                                yMin = min(item.y, yMin)
                                values.add(Entry(index.toFloat(), item.y, ChartMarkViewData(0, item.x, item.rate)))
                            }
                            val set1: LineDataSet

                            // create a dataset and give it a type
                            set1 = LineDataSet(values, "")

                            set1.mode = LineDataSet.Mode.LINEAR
                            set1.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill))
                            set1.color = Color.parseColor("#BCB1F4")
                            set1.lineWidth = 2f
                            set1.setDrawFilled(true)
                            // Same circle rule: dots for 7 points or fewer.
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

                            // create a data object with the data sets
                            val data = LineData(*arrayOf<ILineDataSet>(set1))
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)

                            // set data
                            lineChart.setData(data)

                            val xAxis = lineChart.xAxis
                            xAxis.setDrawGridLines(false)
                            xAxis.position = XAxis.XAxisPosition.BOTTOM
                            xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            xAxis.textColor = Color.parseColor("#999999")
                            xAxis.setLabelCount(if (size > 4) 4 else size, false)
                            xAxis.granularity = 1f
                            xAxis.axisMinimum = 0f
                            xAxis.axisMaximum = size.toFloat() - 1
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return this@run.getOrNull(value.toInt())?.x ?: ""
                                }
                            }

                            val yLeftAxis = lineChart.axisLeft
                            yLeftAxis.setDrawGridLines(false)
                            yLeftAxis.setDrawZeroLine(true)
                            yLeftAxis.granularity = 1f
                            yLeftAxis.axisMinimum = yMin
                            yLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            yLeftAxis.textColor = Color.parseColor("#999999")
                            yLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                        val data = lineChart.data
                        if (data != null) {
                            data.notifyDataChanged()
                        }
                        lineChart.notifyDataSetChanged()
                        lineChart.invalidate()
                    }
                }
                "pageFanAddsUnique" -> {//点赞量
                    // Fills praiseCountChartView with the same steps; a null list skips this chart
                    // entirely.
                    val lineChart = v.findViewById<LineChart>(R.id.praiseCountChartView)
                    val reachList = it.chartData
                    reachList?.run {
                        if (lineChart.getData() != null) {
                            try {
                                lineChart.getData().clearValues()
                                lineChart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        lineChart.clear()

                        val values = ArrayList<Entry>()
                        if (isNotEmpty()) {
                            var yMin = 0f
                            forEachIndexed { index, item ->
                                yMin = min(item.y, yMin)
                                values.add(Entry(index.toFloat(), item.y, ChartMarkViewData(0, item.x, item.rate)))
                            }
                            val set1: LineDataSet

                            // create a dataset and give it a type
                            set1 = LineDataSet(values, "")

                            set1.mode = LineDataSet.Mode.LINEAR
                            set1.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill))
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

                            // create a data object with the data sets
                            val data = LineData(*arrayOf<ILineDataSet>(set1))
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)

                            // set data
                            lineChart.setData(data)

                            val xAxis = lineChart.xAxis
                            xAxis.setDrawGridLines(false)
                            xAxis.position = XAxis.XAxisPosition.BOTTOM
                            xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            xAxis.textColor = Color.parseColor("#999999")
                            xAxis.setLabelCount(if (size > 4) 4 else size, false)
                            xAxis.granularity = 1f
                            xAxis.axisMinimum = 0f
                            xAxis.axisMaximum = size.toFloat() - 1
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return this@run.getOrNull(value.toInt())?.x ?: ""
                                }
                            }

                            val yLeftAxis = lineChart.axisLeft
                            yLeftAxis.setDrawGridLines(false)
                            yLeftAxis.setDrawZeroLine(true)
                            yLeftAxis.granularity = 1f
                            yLeftAxis.axisMinimum = yMin
                            yLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            yLeftAxis.textColor = Color.parseColor("#999999")
                            yLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                        val data = lineChart.data
                        if (data != null) {
                            data.notifyDataChanged()
                        }
                        lineChart.notifyDataSetChanged()
                        lineChart.invalidate()
                    }
                }
                "reach" -> {//覆盖人数
                    // Fills overrideCountChartView, which initData hid; the data is still loaded
                    // into it.
                    val lineChart = v.findViewById<LineChart>(R.id.overrideCountChartView)
                    val reachList = it.chartData
                    reachList?.run {
                        if (lineChart.getData() != null) {
                            try {
                                lineChart.getData().clearValues()
                                lineChart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        lineChart.clear()

                        val values = ArrayList<Entry>()
                        if (isNotEmpty()) {
                            var yMin = 0f
                            forEachIndexed { index, item ->
                                yMin = min(item.y, yMin)
                                values.add(Entry(index.toFloat(), item.y, ChartMarkViewData(0, item.x, item.rate)))
                            }
                            val set1: LineDataSet

                            // create a dataset and give it a type
                            set1 = LineDataSet(values, "")

                            set1.mode = LineDataSet.Mode.LINEAR
                            set1.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill))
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

                            // create a data object with the data sets
                            val data = LineData(*arrayOf<ILineDataSet>(set1))
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)

                            // set data
                            lineChart.setData(data)

                            val xAxis = lineChart.xAxis
                            xAxis.setDrawGridLines(false)
                            xAxis.position = XAxis.XAxisPosition.BOTTOM
                            xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            xAxis.textColor = Color.parseColor("#999999")
                            xAxis.setLabelCount(if (size > 4) 4 else size, false)
                            xAxis.granularity = 1f
                            xAxis.axisMinimum = 0f
                            xAxis.axisMaximum = size.toFloat() - 1
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return this@run.getOrNull(value.toInt())?.x ?: ""
                                }
                            }

                            val yLeftAxis = lineChart.axisLeft
                            yLeftAxis.setDrawGridLines(false)
                            yLeftAxis.setDrawZeroLine(true)
                            yLeftAxis.granularity = 1f
                            yLeftAxis.axisMinimum = yMin
                            yLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            yLeftAxis.textColor = Color.parseColor("#999999")
                            yLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                        val data = lineChart.data
                        if (data != null) {
                            data.notifyDataChanged()
                        }
                        lineChart.notifyDataSetChanged()
                        lineChart.invalidate()
                    }
                }
                "profileViews" -> {
                    // Fills accessCountChartView, also hidden by initData, with the same steps.
                    val lineChart = v.findViewById<LineChart>(R.id.accessCountChartView)
                    val reachList = it.chartData
                    reachList?.run {
                        if (lineChart.getData() != null) {
                            try {
                                lineChart.getData().clearValues()
                                lineChart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        lineChart.clear()

                        val values = ArrayList<Entry>()
                        if (isNotEmpty()) {
                            var yMin = 0f
                            forEachIndexed { index, item ->
                                yMin = min(item.y, yMin)
                                values.add(Entry(index.toFloat(), item.y, ChartMarkViewData(0, item.x, item.rate)))
                            }
                            val set1: LineDataSet

                            // create a dataset and give it a type
                            set1 = LineDataSet(values, "")

                            set1.mode = LineDataSet.Mode.LINEAR
                            set1.setFillDrawable(mActivity.getDrawable(R.drawable.interactions_chart_fill))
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

                            // create a data object with the data sets
                            val data = LineData(*arrayOf<ILineDataSet>(set1))
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)

                            // set data
                            lineChart.setData(data)

                            val xAxis = lineChart.xAxis
                            xAxis.setDrawGridLines(false)
                            xAxis.position = XAxis.XAxisPosition.BOTTOM
                            xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            xAxis.textColor = Color.parseColor("#999999")
                            xAxis.setLabelCount(if (size > 4) 4 else size, false)
                            xAxis.granularity = 1f
                            xAxis.axisMinimum = 0f
                            xAxis.axisMaximum = size.toFloat() - 1
                            xAxis.setDrawLabels(true)
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return this@run.getOrNull(value.toInt())?.x ?: ""
                                }
                            }

                            val yLeftAxis = lineChart.axisLeft
                            yLeftAxis.setDrawGridLines(false)
                            yLeftAxis.setDrawZeroLine(true)
                            yLeftAxis.granularity = 1f
                            yLeftAxis.axisMinimum = yMin
                            yLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            yLeftAxis.textColor = Color.parseColor("#999999")
                            yLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                        val data = lineChart.data
                        if (data != null) {
                            data.notifyDataChanged()
                        }
                        lineChart.notifyDataSetChanged()
                        lineChart.invalidate()
                    }
                }
                "shareCount" -> {//分享量
                    aggregationChartDataMap["shareCount"] = it.chartData
                }
                "reactionTotal" -> {//心情
                    aggregationChartDataMap["reactionTotal"] = it.chartData
                    // Drawn on arrival like fansCount, which makes mood the default metric of the
                    // content tab's chart and moves the content tile highlight to it.
                    v.findViewById<LinearLayoutCompat>(R.id.moodCountLayout).callOnClick()
                }
                "commentCount" -> {//评论量
                    aggregationChartDataMap["commentCount"] = it.chartData
                }
                "linkClicksCount" -> {//链接点击量
                    aggregationChartDataMap["linkClicksCount"] = it.chartData
                }
                else -> ""
            }
        }
    }

    /**
     * Handles only the age_gender entry and uses its chartData for both charts. Each item is one
     * gender group: its data list holds age buckets for the grouped bars, and its rate gives its
     * pie slice. Each chart hides itself when it ends up with no entries, and
     * ageAndGenderChartEmptyView shows only when both are hidden.
     */
    override fun setGroupBarChartData(chartData: ChartEntity) {
        chartData.data?.forEach {
            when (it.name) {
                "age_gender" -> {
                    // Inside run the receiver is the bar chart, so it still refers to the forEach
                    // item, and this.data is the chart's own data.
                    v.findViewById<BarChart>(R.id.ageChartView).run {
                        val barChartData = it.chartData
                        val hasBar = barChartData?.let { genderList ->
                            if (genderList.isNotEmpty()) {
                                val dataSets = ArrayList<BarDataSet>()
                                genderList.forEach { genderItem ->
                                    val values = mutableListOf<BarEntry>()
                                    // Each bar sits at its age bucket's index within its group,
                                    // and groupBars later moves the bars into side-by-side groups.
                                    // A value such as "35.5%" becomes 35.5.
                                    genderItem.data?.forEachIndexed { index, ageItem ->
                                        val ageRange = ageItem.category.split("-")
                                        // The first ChartMarkViewData field is 1 for male, 0 for
                                        // female and -1 for any other group name; the second is
                                        // the age hint built from R.string.age_chart_mark_hint.
                                        values += BarEntry(index.toFloat(), ageItem.value.replace("%", "").toFloat(), ChartMarkViewData(if (genderItem.groupName == "male") {//自定义来区分男女横排数据并显示弹框数据
                                            1
                                        } else if (genderItem.groupName == "female") {
                                            0
                                        } else {
                                            -1
                                        }, String.format(mActivity.getString(R.string.age_chart_mark_hint), if (ageRange.size > 1) {
                                            // A category of "18-24" becomes "18岁-24岁". A category
                                            // with no dash keeps only its first two characters
                                            // plus "岁以上", so "65+" gives "65岁以上".
                                            ageRange[0] + "岁-" + ageRange[1] + "岁"
                                        } else {
                                            ageRange[0].substring(0, 2) + "岁以上"
                                        }), ""
                                        ))
                                    }

                                    val set = BarDataSet(values, genderItem.groupName)

                                    // Only male and female get fixed colours, the same resources
                                    // the pie uses, with a white highlight at alpha 127, about
                                    // half opacity. Other groups keep the library defaults.
                                    if (genderItem.groupName == "male") {
                                        set.highLightColor = mActivity.resources.getColor(R.color.white)
                                        set.highLightAlpha = 127
                                        set.color = mActivity.resources.getColor(R.color.pie_chart_man)
                                    } else if (genderItem.groupName == "female") {
                                        set.highLightColor = mActivity.resources.getColor(R.color.white)
                                        set.color = mActivity.resources.getColor(R.color.pie_chart_woman)
                                        set.highLightAlpha = 127
                                    }

                                    dataSets.add(set)
                                }
                                // All groups go into one BarData; with two groups, this is the
                                // two-set case that the group width comment below assumes.
                                this.data = BarData(dataSets.toList())

                                // barWidth must be set before groupBars, which reads it from the
                                // data when it spaces the groups.
                                this@run.data.barWidth = 0.35f

                                this@run.data.setDrawValues(false)
                                this@run.run {
                                    xAxis.apply {
                                        axisLineColor = Color.parseColor("#DDDDDD")
                                        textColor = Color.parseColor("#999999")
                                        setDrawGridLines(false)
                                        setCenterAxisLabels(true)
                                        position = XAxis.XAxisPosition.BOTTOM
                                        granularity = 1f
                                        axisMinimum = 1f
                                        // Group width is (barWidth + barSpace) * set count +
                                        // groupSpace. With two sets that is (0.35 + 0.01) * 2 +
                                        // 0.24 = 0.96, so axisMaximum becomes 1 + 0.96 * 7 = 7.72.
                                        axisMaximum = 1f + this@run.barData.getGroupWidth(0.24f, 0.01f) * 7
                                        // The centred labels are blanked: this formatter returns
                                        // "" for every position, so the x axis draws no text.
                                        valueFormatter = object : ValueFormatter() {
                                            override fun getFormattedValue(value: Float): String {
                                                return ""
                                            }
                                        }
                                    }

                                    // The groups start at x = 1, the same value as axisMinimum
                                    // above. The chart library needs at least two data sets in
                                    // BarData to group them, so a list holding a single gender
                                    // group is drawn without grouping.
                                    if (dataSets.size > 1) {
                                        groupBars(1f, 0.24f, 0.01f)
                                    }
                                    invalidate()
                                }
                                // True once any set has entries. Groups whose data lists are all
                                // null or empty give 0 entries and hide the chart.
                                return@let this.data.entryCount != 0
                            }
                            // An empty group list skips the chart setup and hides the chart,
                            // leaving the previous bar data in place.
                            false
                        } ?: run {
                            false
                        }

                        if (!hasBar) {
                            this.visibility = View.GONE
                        } else {
                            this.visibility = View.VISIBLE
                        }
                    }
                    v.findViewById<PieChart>(R.id.genderChartView).run {
                        val genderList = it.chartData
                        // The pie is cleared before it is rebuilt. A null list skips this step and
                        // hides the pie with its old state.
                        val hasPie = genderList?.let { list ->
                            clear()

                            val set = ArrayList<PieEntry>()
                            list.forEach { info ->
                                //饼图
                                if (info.rate.isNotEmpty()) {
                                    // Groups with an empty rate get no slice: rates "62%" and
                                    // "38%" give slices of 62 and 38, while a group with an empty
                                    // rate is skipped.
                                    set.add(PieEntry(info.rate.replace("%", "").toFloat(), info.groupName))//去除百分号
                                }
                            }
                            val set1 = PieDataSet(set, "")

                            // resetColors empties the colour list, so only the colours added next
                            // are used; other groups get the default colour. PieDataSet picks colours
                            // by slice index, so each colour pairs with a slice by its position in
                            // list order.
                            val otherColor = set1.color
                            set1.resetColors()//恢复默认颜色
                            list.forEach { info ->
                                if (info.rate.isEmpty()) {
                                    // Skipping the same empty-rate groups here as in the slice
                                    // loop keeps colour i on slice i. Without this skip, a skipped
                                    // group would still add a colour and shift the colour of every
                                    // later slice.
                                    return@forEach
                                }
                                if (info.groupName == "male") {
                                    set1.addColor(mActivity.resources.getColor(R.color.pie_chart_man))
                                } else if (info.groupName == "female") {
                                    set1.addColor(mActivity.resources.getColor(R.color.pie_chart_woman))
                                } else {
                                    set1.addColor(otherColor)
                                }
                            }

                            // create a pie data object with the data set
                            val pieData = PieData(set1)
                            pieData.setDrawValues(false)
                            this.data = pieData

                            // The legend sits top-left as a vertical list, and its entries are
                            // replaced wholesale by the custom ones below.
                            val l = legend
                            l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                            l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
                            l.orientation = Legend.LegendOrientation.VERTICAL
                            l.textSize = 11f

                            val customEntries = ArrayList<LegendEntry>()

                            //图例
                            list.forEach { info ->
                                if (info.groupName == "male") {

                                    // Only male and female get legend rows, labelled with their
                                    // rate text; other groups still get a slice but no row. NaN
                                    // form sizes make the legend use its default sizes.
                                    customEntries.add(
                                            LegendEntry("男性 " + info.rate, Legend.LegendForm.DEFAULT,
                                                    Float.NaN, Float.NaN, null, mActivity.resources.getColor(R.color.pie_chart_man))
                                    )
                                } else if (info.groupName == "female") {

                                    customEntries.add(
                                            LegendEntry("女性 " + info.rate, Legend.LegendForm.DEFAULT,
                                                    Float.NaN, Float.NaN, null, mActivity.resources.getColor(R.color.pie_chart_woman))
                                    )
                                }
                            }

                            l.setCustom(customEntries)


                            this.invalidate()
                            // Zero when every group lacked a rate, which hides the pie.
                            this.data.entryCount != 0
                        } ?: run {
                            false
                        }

                        if (!hasPie) {
                            this.visibility = View.GONE
                        } else {
                            this.visibility = View.VISIBLE
                        }
                    }
                    // Both visibilities were just set above, so the empty view reflects this
                    // response alone.
                    if (v.findViewById<BarChart>(R.id.ageChartView).visibility == View.GONE && v.findViewById<PieChart>(R.id.genderChartView).visibility == View.GONE) {
                        v.findViewById<View>(R.id.ageAndGenderChartEmptyView).visibility = View.VISIBLE
                    } else {
                        v.findViewById<View>(R.id.ageAndGenderChartEmptyView).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Fills the city and country ranking lists from fans_city and fans_country. A non-empty list
     * gets a new DataCenterRankingAdapter, while a null or empty one hides the list and shows its
     * empty view. Other names are ignored, and a response without one of the names leaves that
     * list as it was.
     */
    override fun setBarChartData(chartData: ChartEntity) {
        chartData.data?.forEach {
            when (it.name) {
                "fans_city" -> {
                    val hasCity = it.chartData?.let { cityList ->
                        if (cityList.isNotEmpty()) {
                            v.findViewById<RecyclerView>(R.id.cityRankingListView).adapter = DataCenterRankingAdapter(cityList, mActivity, 0)
                            true
                        } else {
                            false
                        }
                    } ?: run {
                        false
                    }

                    // An empty list keeps the previous adapter attached but hides it behind the
                    // empty view.
                    if (!(hasCity == true)) {
                        v.findViewById<RecyclerView>(R.id.cityRankingListView).visibility = View.GONE
                        v.findViewById<View>(R.id.cityRankingEmptyView).visibility = View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.cityRankingListView).visibility = View.VISIBLE
                        v.findViewById<View>(R.id.cityRankingEmptyView).visibility = View.GONE
                    }
                }
                "fans_country" -> {
                    val hasCountry = it.chartData?.let { countryList ->
                        if (countryList.isNotEmpty()) {
                            v.findViewById<RecyclerView>(R.id.countryRankingListView).adapter = DataCenterRankingAdapter(countryList, mActivity, 0)
                            true
                        } else {
                            false
                        }
                    } ?: run {
                        false
                    }

                    if (!(hasCountry == true)) {
                        v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility = View.GONE
                        v.findViewById<View>(R.id.countryRankingEmptyView).visibility = View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility = View.VISIBLE
                        v.findViewById<View>(R.id.countryRankingEmptyView).visibility = View.GONE
                    }
                }
                else -> ""
            }
        }
    }

    /**
     * Shows a change rate as unsigned text with an arrow: "-3.1%" shows "3.1%" with the down
     * arrow, and "12.5%" shows "12.5%" with the up arrow. The four zero forms all show "0%" with
     * no icon. A null, empty or "-" rate hides the view but keeps its space.
     */
    private fun AppCompatTextView.setPercentViewData(mRate: String?) {
        if (mRate.isNullOrEmpty() || mRate == "-") {
            visibility = View.INVISIBLE
            return
        }
        mRate.run {
            // The text is set from the stripped copy, while the when and contains checks below
            // test the original string, so the sign still chooses the arrow.
            text = replace("-", "")
            compoundDrawablePadding = dp2px(mActivity, 2f)
            setTextColor(Color.parseColor("#999999"))
            visibility = View.VISIBLE
            when (this) {
                "0%" -> {
                    // Drawables are cleared explicitly because the view may still carry an arrow
                    // from an earlier value.
                    setCompoundDrawablesRelative(null, null, null, null)
                    text = "0%"
                }
                "0.0%" -> {
                    setCompoundDrawablesRelative(null, null, null, null)
                    text = "0%"
                }
                "-0%" -> {
                    setCompoundDrawablesRelative(null, null, null, null)
                    text = "0%"
                }
                "-0.0%" -> {
                    setCompoundDrawablesRelative(null, null, null, null)
                    text = "0%"
                }
                else -> {
                    if (contains("-")) {
                        val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)
                        // setCompoundDrawablesRelative draws the drawable with its own bounds, so
                        // they are set to its intrinsic size first; without this the arrow would
                        // have zero size.
                        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        setCompoundDrawablesRelative(drawable, null, null, null)
                    } else {
                        val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        setCompoundDrawablesRelative(drawable, null, null, null)
                    }
                }
            }
        }
    }

    /**
     * These overrides leave the post views untouched, so the post sections hidden in initData stay
     * hidden.
     */
    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {

    }

    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {

    }

    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {

    }
}
