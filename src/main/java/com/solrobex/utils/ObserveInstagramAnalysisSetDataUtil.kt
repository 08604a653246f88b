/*
 * Runs an analytics panel: it hides the sections it does not use, sets up four line charts, a
 * grouped bar chart and a pie chart, and fills them and the metric cells from ChartEntity results
 * passed in through the overridden set* methods. setLineChartData caches per-metric series in
 * aggregationChartDataMap. Taps on the metric cells go through onClick, which picks a cached
 * series and redraws one of two shared line charts via changeAggregationChart. Tapping a chart
 * point highlights it and starts one shared five-second timer that clears the highlight. The time
 * picker writes a date range and period into the presenter and asks it to reload, and setTime maps
 * the presenter's period back onto the dialog and the date label.
 */
package com.solrobex.utils

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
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
import com.github.mikephil.charting.components.LegendEntry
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
 * Keeps the activity and the root view v. Every widget it touches is looked up in v by id each
 * time it is used rather than stored, so every id used here must exist in that layout. A missing
 * id fails as soon as the looked-up view is used.
 */
class ObserveInstagramAnalysisSetDataUtil(
    val mActivity: OauthChartActivity,
    val v: View
) : BaseAnalysisSetDataUtil() {

    /**
     * Shared by the bar chart and all four line charts. It holds the single pending five-second
     * timer that clears a highlight. A new selection on any chart disposes the previous timer
     * before starting its own, so only the latest selection's timer can fire.
     */
    private var mDisposable: Disposable? = null
    /**
     * Tab titles for the indicator. With one entry the navigator shows a single tab at index 0,
     * which is the only index the title click handler acts on.
     */
    private val titleList = arrayListOf("内容")
    /**
     * Assigned in initData before the navigator is attached. Title clicks call handlePageSelected
     * on it, so reaching it before initData has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper
    /**
     * Series per metric name. setLineChartData writes them under postCount, engagement,
     * fansGrowth, commentCount, shareCount and favouriteCount, and onClick reads them when a
     * metric cell is tapped. A value is null when its item carried no chartData, and a missing key
     * also reads as null; changeAggregationChart then shows the empty state.
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()
    /**
     * Created on first use and kept for the object's lifetime, so the type and date text that
     * setTime puts on it carry over between openings. The constructor callback does nothing; the
     * selection is handled by the lambda passed to show in onClick.
     */
    private val timeDialog by lazy {
        ChartTimeDialog(
            mActivity as AppCompatActivity
        ) { }
    }

    // type  3：近1天，4：近7天，5：近30天，6：自定义
    var type = 4

    /**
     * init is the construction path that prepares the screen. initData hides sections, builds the
     * indicator and configures every chart, and then setOnClickListener routes taps to onClick.
     * Building with the constructor alone leaves the charts unconfigured and
     * mFragmentContainerHelper unassigned.
     */
    companion object {
        fun init(
            mActivity: OauthChartActivity,
            v: View
        ): ObserveInstagramAnalysisSetDataUtil {
            val observeInstagramAnalysisSetDataUtil = ObserveInstagramAnalysisSetDataUtil(
                mActivity, v
            )
            observeInstagramAnalysisSetDataUtil.initData()
            observeInstagramAnalysisSetDataUtil.setOnClickListener()
            return observeInstagramAnalysisSetDataUtil
        }
    }

    /**
     * A single dialog reused by every hint in onClick. Its state persists between shows, so each
     * branch sets title visibility and content text before calling show. Branches that hide the
     * title leave the previous title text in place, unseen. The base setup hides the left button
     * and shows the right button with the i_know text.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(
            mActivity as AppCompatActivity,
            "说明",
            0,
            ""
        ) { }.apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(mActivity.getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            setTitleViewVisibility(View.VISIBLE)
            setTopLayoutVisibility(View.VISIBLE)
            // The tip text view is found inside the dialog's own view tree and aligned to the
            // start edge, so multi-line explanations read from the left.
            getDialog().findViewById<AppCompatTextView>(R.id.quotaTipTV).apply {
                gravity = Gravity.START
            }
        }
    }

    // 日期按太平洋时间（GMT-7）计算
    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT-7")

    /**
     * Puts the layout into the one state this class uses: the data section is shown, the audience
     * and effect sections are gone, and the post lists and best-post widgets are removed. It then
     * builds the tab indicator, gives three lists a layout manager and applies the static settings
     * of every chart. Chart data arrives later through the set* methods, so these settings must
     * already be in place by then.
     */
    private fun initData() {
        v.apply {
            // INVISIBLE rather than GONE keeps the space of these two cells, so the remaining
            // cells in their rows stay where they are.
            findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).visibility = View.INVISIBLE
            findViewById<LinearLayoutCompat>(R.id.shareCountLayout).visibility = View.INVISIBLE
        }
        // 观察Instagram视图隐藏
        v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.GONE
        // The post section's empty view and headers go along with the list, so none of them leave
        // a blank area or a stray title.
        v.findViewById<View>(R.id.postEmptyView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListHintView).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.postListTitleView).visibility = View.GONE
        v.findViewById<View>(R.id.line02).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.engagementMostPostTitleView).visibility = View.GONE
        // The three best-post containers and their titles are removed as pairs; setHotPost does
        // nothing here, so they are never filled.
        v.findViewById<FrameLayout>(R.id.layout01).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.praiseMostPostTitleView).visibility = View.GONE
        v.findViewById<FrameLayout>(R.id.layout02).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.commentMostPostTitleView).visibility = View.GONE
        v.findViewById<FrameLayout>(R.id.layout03).visibility = View.GONE
        v.findViewById<View>(R.id.line01).visibility = View.GONE
        // The helper is bound to the same indicator the navigator is set on below, and page 0
        // marks the single tab as selected.
        mFragmentContainerHelper =
            FragmentContainerHelper(v.findViewById<MagicIndicator>(R.id.magicIndicator))
        mFragmentContainerHelper.handlePageSelected(0)
        // Only dataLayout is visible. The title click handler repeats these three assignments for
        // index 0, so the two places must stay in agreement.
        v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.VISIBLE
        v.findViewById<ConstraintLayout>(R.id.audienceLayout).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility = View.GONE
        val magicIndicator = v.findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(mActivity)
        // getCount comes from titleList. Only index 0 has a branch in the click handler, so a
        // further title would select its tab without switching sections.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            // Each title gets grey text when not selected, black when selected, 17sp text and 20dp
            // side padding converted to pixels with dp2px.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context).apply {
                    text = titleList[index]
                    setNormalColor(Color.parseColor("#BBBBBB"))
                    selectedColor = Color.BLACK
                    textSize = 17f
                    setPadding(
                        dp2px(mActivity, 20F),
                        dp2px(mActivity, 5F),
                        dp2px(mActivity, 20F),
                        dp2px(mActivity, 5F)
                    )
                    setOnClickListener {
                        mFragmentContainerHelper.handlePageSelected(index)
                        if (index == 0) {
                            // 内容视图
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility =
                                View.VISIBLE
                            v.findViewById<ConstraintLayout>(R.id.audienceLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility =
                                View.GONE
                        }
                    }

                }
                return titleView
            }

            // The indicator line under the selected title uses one fixed colour.
            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context).apply {
                    // MODE_WRAP_CONTENT sizes the line to the title content rather than the whole
                    // tab.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    setColors(
                        Color.parseColor("#7D7AF7")
                    )
                }
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // 已发布视图
        v.findViewById<RecyclerView>(R.id.postRecyclerView)
            .layoutManager = LinearLayoutManager(mActivity)
        // 受众-城市排行
        v.findViewById<RecyclerView>(R.id.cityRankingListView)
            .layoutManager = LinearLayoutManager(mActivity)
        // 受众-国家/地区排行
        v.findViewById<RecyclerView>(R.id.countryRankingListView)
            .layoutManager = LinearLayoutManager(mActivity)

        // Captured as a plain Context for the marker views, because inside the apply blocks below
        // this refers to each chart.
        val mActivityContext: Context = mActivity
        // 内容数据。内容总览数据
        val aggregationDataLineChart = v.findViewById<LineChart>(
            R.id.chartView
        ).apply {
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            description.isEnabled = false
            // Only horizontal zoom is allowed, so users can spread a dense x range while the y
            // scale stays fixed.
            isScaleYEnabled = false
            // x轴允许缩放
            isScaleXEnabled = true
            setDrawGridBackground(false)

            legend.isEnabled = false

            // The marker is tied to this chart and drawn for the highlighted entry. It shows the
            // ChartMarkViewData carried by each Entry.
            val mv = LineChartMarkerView(
                mActivityContext,
                R.layout.custom_marker_view
            )
            mv.chartView = this
            marker = mv

            this.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Clears the highlights on all five charts first, so at most one marker is on
                    // screen. It then re-applies h to this chart, because the clearing also
                    // removed it here.
                    clearChartMarkerView()
                    this@apply.highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    // The timer clears this chart's highlight after five seconds and is observed
                    // on the main thread, because highlightValue redraws a view. Disposing the
                    // previous timer first restarts the countdown: taps at 0 s and 3 s clear the
                    // highlight at 8 s.
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            this@apply.highlightValue(null)
                        }
                }

                // Nothing is done here, so a pending timer keeps running and still clears the last
                // highlight on schedule.
                override fun onNothingSelected() {

                }
            })
            axisRight.isEnabled = false // 隐藏右边 y 轴
            // OverviewAxisFormatter truncates the left-axis values to whole-number labels.
            axisLeft.valueFormatter = OverviewAxisFormatter()

        }

        // 内容数据。重要数据
        val dataLayoutInteractionsChartView = v.findViewById<LineChart>(
            R.id.dataLayoutInteractionsChartView
        ).apply {
            // Configured like the overview chart. This chart is the target of
            // changeAggregationChart type 2, fed by the favouriteCount, commentCount and
            // shareCount series.
            description.isEnabled = false
            isScaleYEnabled = false
            // x轴允许缩放
            isScaleXEnabled = true
            setDrawGridBackground(false)
            legend.isEnabled = false
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            val mv = LineChartMarkerView(
                mActivityContext,
                R.layout.custom_marker_view
            )

            mv.chartView = this
            marker = mv

            this.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                // Same highlight and timer handling as the overview chart. Because all charts
                // share mDisposable, a tap here cancels a timer started on another chart.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    this@apply.highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            this@apply.highlightValue(null)
                        }
                }

                override fun onNothingSelected() {
                }
            })

            axisRight.isEnabled = false // 隐藏右边 y 轴
            axisLeft.valueFormatter = InteractionsAxisFormatter()
        }


        // 内容数据。覆盖人数
        val overrideCountChartView = v.findViewById<LineChart>(
            R.id.overrideCountChartView
        ).apply {
            // Filled directly from the reach series by setLineChartData rather than through
            // aggregationChartDataMap.
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            description.isEnabled = false
            isScaleYEnabled = false
            // x轴允许缩放
            isScaleXEnabled = true
            setDrawGridBackground(false)

            legend.isEnabled = false

            val mv = LineChartMarkerView(
                mActivityContext,
                R.layout.custom_marker_view
            )
            mv.chartView = this
            marker = mv

            this.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                // Same single-highlight and five-second clear as the other line charts.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    this@apply.highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            this@apply.highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }
            })
            axisRight.isEnabled = false // 隐藏右边 y 轴
            axisLeft.valueFormatter = OverrideAxisFormatter()

        }

        // 内容数据。浏览量
        val lookCountChartView = v.findViewById<LineChart>(
            R.id.lookCountChartView
        ).apply {
            // Filled directly from the profileViews series by setLineChartData.
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            description.isEnabled = false
            isScaleYEnabled = false
            // x轴允许缩放
            isScaleXEnabled = true
            setDrawGridBackground(false)
            legend.isEnabled = false
            val mv = LineChartMarkerView(
                mActivityContext,
                R.layout.custom_marker_view
            )
            mv.chartView = this
            marker = mv

            this.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                // Same single-highlight and five-second clear as the other line charts.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    this@apply.highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            this@apply.highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }
            })
            axisRight.isEnabled = false // 隐藏右边 y 轴
            axisLeft.valueFormatter = LookAxisFormatter()
        }


        // 受众-性别占比视图
        val genderChartView = v.findViewById<PieChart>(
            R.id.genderChartView
        ).apply {
            // Touch is turned off for the pie, so unlike the other charts it has no marker or
            // selection listener, and clearChartMarkerView leaves it out.
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            description.isEnabled = false
            // 关闭显示图形中间标签
            setDrawEntryLabels(false)
            // 设置饼图为静态(不可转动)
            isRotationEnabled = false
            // 设置饼图为静态(禁止点击)
            setTouchEnabled(false)
            // 设置中间透明圆为透明
            setTransparentCircleAlpha(0)
            // 设置中间圆半径
            holeRadius = 70F
        }

        // 受众-年龄及性别视图
        val chartView = v.findViewById<BarChart>(
            R.id.ageChartView
        ).apply {
            // The bars hold percentages parsed in setGroupBarChartData. The right axis, legend and
            // description are hidden, and the pie chart's custom legend names the groups.
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            axisRight.isEnabled = false
            legend.isEnabled = false
            description.isEnabled = false
            // BarChartMarkerView reads the group code and age text stored in each BarEntry's
            // ChartMarkViewData.
            val bv = BarChartMarkerView(
                mActivityContext,
                R.layout.custom_marker_view
            )

            bv.chartView = this
            marker = bv
            this.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                // Same clear-all, re-highlight and five-second timer as the line charts, sharing
                // the same mDisposable.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    this@apply.highlightValue(h)
                    mDisposable?.dispose()
                    mDisposable = null
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            this@apply.highlightValue(null)
                        }

                }

                override fun onNothingSelected() {

                }
            })
            // Y轴相关
            axisLeft.apply {
                setDrawGridLines(false) // 不绘制格网线
                setDrawGridLines(false)
                setDrawZeroLine(true)
                // Granularity 1 keeps left-axis labels at least one unit apart, so small
                // percentages do not produce fractional ticks that AgeAxisFormatter would truncate
                // into repeated labels.
                granularity = 1F
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                zeroLineColor = Color.parseColor("#DDDDDD")
            }

            axisLeft.valueFormatter = AgeAxisFormatter()
        }
    }

    /**
     * Removes the highlight on the bar chart and all four line charts. It runs first in every
     * selection listener, so a new highlight never sits alongside one on another chart.
     */
    private fun clearChartMarkerView() {
        v.findViewById<BarChart>(
            R.id.ageChartView
        ).highlightValue(null)
        v.findViewById<LineChart>(
            R.id.lookCountChartView
        ).highlightValue(null)
        v.findViewById<LineChart>(
            R.id.overrideCountChartView
        ).highlightValue(null)
        v.findViewById<LineChart>(
            R.id.dataLayoutInteractionsChartView
        ).highlightValue(null)
        v.findViewById<LineChart>(
            R.id.chartView
        ).highlightValue(null)
    }

    // 绑定点击事件
    private fun setOnClickListener() {
        // Every view registered here uses this object as its listener, and each id has a branch in
        // onClick. A new clickable view needs both a registration here and a when branch there.
        v.apply {
            findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)



            findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<LinearLayoutCompat>(R.id.praiseCountLayout).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(
                this@ObserveInstagramAnalysisSetDataUtil
            )
            findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<LinearLayoutCompat>(R.id.effectAttentionView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<LinearLayoutCompat>(R.id.audienceAttentionLayout).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatTextView>(R.id.overrideCountTitleView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatImageView>(R.id.overrideCountHintView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatTextView>(R.id.lookCountTitleView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatImageView>(R.id.lookCountHintView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatTextView>(R.id.ageAndGenderTitleView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatImageView>(R.id.ageAndGenderHintView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatTextView>(R.id.cityTitleView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatImageView>(R.id.cityHintView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatTextView>(R.id.countryTitleView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatImageView>(R.id.countryHintView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)

            findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)
            findViewById<AppCompatImageView>(R.id.dataLayoutInteractionsHintView).setOnClickListener(this@ObserveInstagramAnalysisSetDataUtil)

        }
    }

    /**
     * Dispatches by view id. The metric cells form two groups, each selecting one series: push,
     * interactions and fans redraw chartView (type 1), and praise, comment and share redraw
     * dataLayoutInteractionsChartView (type 2). A tapped cell is tinted and the other two in its
     * group are reset with colour 0, which is fully transparent. The remaining branches open the
     * time picker or fill the shared hint dialog.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                // The series is null if setLineChartData has not stored it, and
                // changeAggregationChart then shows the empty state instead of failing.
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }
            R.id.interactionsCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                // Reads the engagement series. Its cell is INVISIBLE after initData, so this
                // branch runs only through a direct click call.
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }
            R.id.fansCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                // setLineChartData also reaches this branch through callOnClick once fansGrowth is
                // stored, which makes fans the default series of the overview chart.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }
            R.id.praiseCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(0)
                // setLineChartData also reaches this branch through callOnClick once
                // favouriteCount is stored, which makes it the default series of the type 2 chart.
                changeAggregationChart(aggregationChartDataMap["favouriteCount"], 2)
            }
            R.id.commentCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["commentCount"], 2)
            }
            R.id.shareCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                // Reads the shareCount series. Its cell is INVISIBLE after initData, so this
                // branch runs only through a direct click call.
                changeAggregationChart(aggregationChartDataMap["shareCount"], 2)
            }
            R.id.timeView -> {
                // setTime runs first so the dialog's type and preset text match the presenter's
                // current period before it opens.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                timeDialog.show(mActivity.window.decorView) { i, dateTime ->
                    // 往前 days 天的日期，格式 yyyy-MM-dd
                    fun dateBefore(days: Int): String {
                        // Works in the GMT-7 zone, so yesterday follows that calendar day rather
                        // than the device's. add steps back the given number of days and rolls the
                        // month and year over as needed.
                        val calendar = Calendar.getInstance(timeZone)
                        calendar.add(Calendar.DAY_OF_MONTH, -days)
                        // MONTH is zero-based, hence the +1. Month and day get a leading zero
                        // below 10: a zero-based month 2 becomes 3 and then "03", while day 12
                        // stays "12". The result is yyyy-MM-dd, the form compared against the
                        // presenter's start and end strings.
                        val month = calendar.get(Calendar.MONTH) + 1
                        val day = calendar.get(Calendar.DAY_OF_MONTH)
                        return "${calendar.get(Calendar.YEAR)}-${if (month >= 10) month else "0$month"}-${if (day >= 10) day else "0$day"}"
                    }

                    // All four bounds are recomputed when the callback fires, so the range is
                    // relative to the moment the user confirms, not when the dialog opened.
                    val yesterday = dateBefore(1)
                    val sevenDaysAgo = dateBefore(7)
                    val days28Ago = dateBefore(28)
                    val days30Ago = dateBefore(30)
                    // The label first takes the dialog's text; the custom branch may replace it
                    // with a preset name.
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = dateTime
                    // type stores the dialog's raw code, which is -1 for a custom range even when
                    // that range matches a preset.
                    type = i
                    val presenter = mActivity.getMPresenter()
                    // i is the dialog's selection code: -1 is a custom range and 3 to 6 are
                    // presets. Each branch sets start, end and period on the presenter. Any other
                    // code changes none of them, yet the reload below still runs with the previous
                    // range.
                    when (i) {
                        -1 -> {
                            // 自定义范围，格式 yyyy.M.d - yyyy.M.d
                            val start = dateTime.split(" - ")[0].split(".")
                            // dateTime is split on " - " and then on ".", and each month or day
                            // part is padded to two digits: parts of year, "3" and "15" give
                            // year-03-15. Text without " - ", or with fewer than three dot parts,
                            // throws IndexOutOfBoundsException, and a non-numeric part throws
                            // NumberFormatException.
                            presenter.setCalendarStartTime(
                                "${start[0]}-${if (start[1].toInt() >= 10) start[1] else "0${start[1]}"}-${if (start[2].toInt() >= 10) start[2] else "0${start[2]}"}"
                            )
                            val end = dateTime.split(" - ")[1].split(".")
                            presenter.setCalendarEndTime(
                                "${end[0]}-${if (end[1].toInt() >= 10) end[1] else "0${end[1]}"}-${if (end[2].toInt() >= 10) end[2] else "0${end[2]}"}"
                            )
                            // A custom range equal to a preset is treated as that preset and
                            // labelled with its name. Yesterday to yesterday becomes day, seven
                            // days ago to yesterday becomes week, and 28 days ago to yesterday
                            // becomes days_28.
                            if (presenter.calendarStartTime == yesterday && presenter.calendarEndTime == yesterday) {
                                presenter.setPeriod("day")
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            } else if (presenter.calendarStartTime == sevenDaysAgo && presenter.calendarEndTime == yesterday) {
                                presenter.setPeriod("week")
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                            } else if (presenter.calendarStartTime == days28Ago && presenter.calendarEndTime == yesterday) {
                                presenter.setPeriod("days_28")
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                            } else {
                                // Any other range keeps the dialog's dateTime text as its label.
                                presenter.setPeriod("customize")
                            }
                        }
                        // Code 3 is a single day, from yesterday to yesterday.
                        3 -> {
                            presenter.setCalendarStartTime(yesterday)
                            presenter.setCalendarEndTime(yesterday)
                            presenter.setPeriod("day")
                        }
                        // Code 4 runs from seven days ago through yesterday, seven calendar days
                        // counted inclusively.
                        4 -> {
                            presenter.setCalendarStartTime(sevenDaysAgo)
                            presenter.setCalendarEndTime(yesterday)
                            presenter.setPeriod("week")
                        }
                        // Code 5 runs from 28 days ago through yesterday, sent with period
                        // days_28.
                        5 -> {
                            presenter.setCalendarStartTime(days28Ago)
                            presenter.setCalendarEndTime(yesterday)
                            presenter.setPeriod("days_28")
                        }
                        // Code 6 runs from 30 days ago through yesterday but is sent as customize.
                        // setTime later tells it apart from a true custom range only by the label
                        // text.
                        6 -> {
                            presenter.setCalendarStartTime(days30Ago)
                            presenter.setCalendarEndTime(yesterday)
                            presenter.setPeriod("customize")
                        }
                    }
                    // Runs after the presenter's range and period have been written, so the
                    // request uses the new values.
                    presenter.getObserveAggregationData()
                }
            }
            // The image next to the date label acts as the label itself: callOnClick runs the
            // timeView branch above.
            R.id.view1 -> {
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
            R.id.overviewAttentionView -> {
                // The overview hint has a title and embeds the presenter's current range.
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                val presenter = mActivity.getMPresenter()
                // A single-day range shows one date and a longer span shows start - end. Dashes
                // become slashes, a zone suffix is added, and the platform-name string is passed
                // for both of the last two format arguments.
                if (presenter.calendarStartTime == presenter.calendarEndTime) {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_twitter),
                            presenter.calendarStartTime.replace("-", "/") + " (-07:00) 太平洋时间",
                            mActivity.getString(R.string.personal_center_instagram),
                            mActivity.getString(R.string.personal_center_instagram)
                        )
                    )
                } else {
                    // Same format as the single-day case, with the end date joined after a spaced
                    // dash.
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_twitter),
                            presenter.calendarStartTime.replace("-", "/") + " - " +
                                    presenter.calendarEndTime.replace("-", "/") + " (-07:00) 太平洋时间",
                            mActivity.getString(R.string.personal_center_instagram),
                            mActivity.getString(R.string.personal_center_instagram)
                        )
                    )
                }
                hintDialog.show()
            }
            // Fixed title text; the format receives one argument, the platform-name string.
            R.id.effectAttentionView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("成效数据指标说明")
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_instagram_effect_attention),
                        mActivity.getString(R.string.personal_center_instagram)
                    )
                )
                hintDialog.show()
            }
            // Metric-level hints hide the title and show only a fixed explanation string.
            R.id.overrideCountTitleView, R.id.overrideCountHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_instagram_effect_attention_override_count))
                hintDialog.show()
            }
            // Same title-less hint pattern as the reach explanation.
            R.id.lookCountTitleView, R.id.lookCountHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_instagram_effect_attention_look_count))
                hintDialog.show()
            }
            // Section-level hint with a fixed title; the format receives the platform-name string.
            R.id.audienceAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("受众数据指标说明")
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_instagram_audience_attention),
                        mActivity.getString(R.string.personal_center_instagram)
                    )
                )
                hintDialog.show()
            }
            // Title-less hint for the age and gender charts.
            R.id.ageAndGenderTitleView, R.id.ageAndGenderHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_instagram_audience_attention_age_and_gender))
                hintDialog.show()
            }
            R.id.cityTitleView, R.id.cityHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_instagram_audience_attention_city))
                hintDialog.show()
            }
            R.id.countryTitleView, R.id.countryHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_instagram_audience_attention_country))
                hintDialog.show()
            }
            // The explanation embeds whatever timeView currently shows, a preset name or a date
            // range.
            R.id.dataAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("内容数据指标说明")
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_instagram_data_attention),
                        v.findViewById<AppCompatTextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }
            // Unlike the other metric hints this one keeps a title, and it embeds the timeView
            // label as well.
            R.id.dataLayoutInteractionsTitleView, R.id.dataLayoutInteractionsHintView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_instagram_data_attention_observe),
                        v.findViewById<AppCompatTextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }
        }
    }

    /**
     * Maps the presenter's period onto the dialog's type and preset text and onto the date label;
     * time is used only for customize. An unknown period changes nothing except re-reading type
     * from the dialog. For customize the label is compared with the month preset string before it
     * is overwritten, so that check must stay ahead of the assignment: a label reading that string
     * gives type 6 and any other gives -1.
     */
    override fun setTime(time: String) {
        // 3：近1天，4：近7天，5：近30天，6：自定义
        when (mActivity.getMPresenter().period) {
            "day" -> {
                timeDialog.setType(3)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }
            "week" -> {
                timeDialog.setType(4)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))

            }
            "days_28" -> {
                timeDialog.setType(5)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                    mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }
            "customize" -> {
                if (v.findViewById<AppCompatTextView>(R.id.timeView).text == mActivity.getString(
                        R.string.fragment_index_data_change_month
                    )
                ) {
                    timeDialog.setType(6)
                } else {
                    timeDialog.setType(-1)
                }
                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                    time
                timeDialog.setDataTime(
                    time
                )
            }
        }
        // Keeps type in step with the dialog on every path, so it holds the last value given to
        // setType.
        type = timeDialog.getType()
    }

    /**
     * 更换聚合图数据
     * @param chartData ArrayList<ChartDataInfo>
     * @param type Int 1：内容 2 重要数据
     */
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int) {


        // The parameter type hides the class property of the same name, so this when reads the
        // argument. Type 1 draws on chartView and shows chartViewEmptyView when there is nothing
        // to draw. Type 2 draws on dataLayoutInteractionsChartView and only hides it. Any other
        // value does nothing.
        when (type) {
            1 -> {
                val chart = v.findViewById<LineChart>(
                    R.id.chartView
                )
                // b is null when chartData is null, false when the list is empty and true
                // otherwise; only true shows the chart.
                val b: Boolean? = chartData?.let {
                    // Old values are cleared and the chart notified before clear(), so entries and
                    // highlights from the previous series do not carry over. An exception while
                    // clearing is printed and the reset continues.
                    if (chart.data != null) {
                        try {
                            (chart.data as LineData).clearValues()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        chart.notifyDataSetChanged()
                    }
                    chart.clear()
                    if (chartData.isNotEmpty()) {
                        // maxY starts at 0 and takes the minimum, so it ends as the smaller of 0
                        // and the lowest y. Values 4, 0 and 9 give 0; values 3 and -5 give -5. It
                        // becomes the left-axis minimum below, so the axis starts at zero unless
                        // some values are negative.
                        var maxY = 0F
                        val groupIndex = 0
                        // 点
                        val listen = mutableListOf<Entry>()
                        chartData.forEachIndexed { index, chartDataInfo ->
                            maxY = min(chartDataInfo.y, maxY)
                            // Each point sits at its list index on the x axis. Its x text and rate
                            // travel in ChartMarkViewData for the marker, with group 0 because
                            // there is only one line.
                            listen.add(
                                Entry(
                                    index.toFloat(),
                                    chartDataInfo.y,
                                    ChartMarkViewData(
                                        groupIndex,
                                        chartDataInfo.x,
                                        chartDataInfo.rate
                                    )
                                )
                            )
                        }

                        val listenDataSet = LineDataSet(listen, "").apply {
                            // 第一个
                            mode = LineDataSet.Mode.LINEAR
                            fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)

                            color = Color.parseColor("#BCB1F4")
                            lineWidth = 2F
                            setDrawFilled(true)
                            // 数据大于7个不显示底部的圆
                            if (this.entryCount > 7) {
                                // Following the rule above, 7 entries keep their circles and 8
                                // entries drop them.
                                setDrawCircles(false)
                            } else {
                                setDrawCircles(true)
                            }
                            setCircleHoleColor(Color.parseColor("#BCB1F4"))
                            circleRadius = 5F
                            circleHoleRadius = 4F
                            setCircleColor(Color.WHITE)
                            highLightColor = Color.parseColor("#BCB1F4")
                            // The highlight line is dashed, with 6-unit dashes and 4-unit gaps and
                            // no phase offset.
                            enableDashedHighlightLine(6F, 4F, 0F)
                        }
                        val data = LineData(arrayOf(listenDataSet).toList())
                        data.setValueTextSize(9F)
                        // Values are not printed beside the points; the marker shows them when a
                        // point is tapped.
                        data.setDrawValues(false)
                        chart.data = data

                        val xAxis = chart.xAxis
                        xAxis.apply {
                            setDrawGridLines(false) // 不绘制格网线
                            position = XAxis.XAxisPosition.BOTTOM // 将 x轴数值 位置显示在底部
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            // At most four x labels, fewer for short series: 28 points give 4 and
                            // 3 points give 3. The false flag lets the library space them instead
                            // of forcing the exact count.
                            setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                            granularity = 1F
                            axisMinimum = 0F
                            // The axis spans index 0 to size - 1, so the first and last points sit
                            // on the edges; a single point gives a range of 0 to 0.
                            axisMaximum = (chartData.size - 1).toFloat()
                            setDrawLabels(true)
                            // Labels map an index back to the series' x text, so the formatter
                            // must receive the same list the entries were built from.
                            valueFormatter = DataLayoutLabelFormatter(chartData)
                        }
                        val axisLeft = chart.axisLeft
                        axisLeft.apply {
                            setDrawGridLines(false) // 不绘制格网线
                            setDrawZeroLine(true)
                            granularity = 1F
                            axisMinimum = maxY
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")

                        }
                    }
                    // The refresh also runs for an empty list. The data is null after clear(), so
                    // only the redraw applies.
                    chart.data?.notifyDataChanged()
                    chart.notifyDataSetChanged()
                    chart.invalidate()
                    // The result of the let block: true only when the list held points.
                    chartData.isNotEmpty()
                }
                // Type 1 keeps the chart's space with INVISIBLE and shows chartViewEmptyView in
                // its place.
                if (b != true) {
                    chart.visibility = View.INVISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.VISIBLE
                } else {
                    chart.visibility = View.VISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.GONE
                }
            }
            // Same build as type 1, applied to the data-section chart driven by the praise,
            // comment and share cells.
            2 -> {

                // 重要数据
                val chart = v.findViewById<
                        LineChart>(R.id.dataLayoutInteractionsChartView)
                // Same tri-state result as type 1: null, empty and filled lists give null, false
                // and true.
                val b: Boolean? = chartData?.let {
                    if (chart.data != null) {
                        try {
                            (chart.data as LineData).clearValues()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        chart.notifyDataSetChanged()
                    }
                    chart.clear()

                    if (chartData.isNotEmpty()) {
                        // The same minimum-with-zero rule sets the left-axis start here.
                        var maxY = 0F
                        val groupIndex = 0
                        // 点
                        val listen = mutableListOf<Entry>()
                        chartData.forEachIndexed { index, chartDataInfo ->
                            maxY = min(chartDataInfo.y, maxY)
                            listen.add(
                                Entry(
                                    index.toFloat(),
                                    chartDataInfo.y,
                                    ChartMarkViewData(
                                        groupIndex,
                                        chartDataInfo.x,
                                        chartDataInfo.rate
                                    )
                                )
                            )
                        }

                        val listenDataSet = LineDataSet(listen, "").apply {
                            // 第一个
                            mode = LineDataSet.Mode.LINEAR
                            fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)

                            color = Color.parseColor("#BCB1F4")
                            lineWidth = 2F
                            setDrawFilled(true)
                            // 数据大于7个不显示底部的圆
                            if (this.entryCount > 7) {
                                setDrawCircles(false)
                            } else {
                                setDrawCircles(true)
                            }
                            setCircleHoleColor(Color.parseColor("#BCB1F4"))
                            circleRadius = 5F
                            circleHoleRadius = 4F
                            setCircleColor(Color.WHITE)
                            highLightColor = Color.parseColor("#BCB1F4")
                            enableDashedHighlightLine(6F, 4F, 0F)
                        }
                        val data = LineData(arrayOf(listenDataSet).toList())
                        data.setValueTextSize(9F)
                        data.setDrawValues(false)
                        chart.data = data

                        val xAxis = chart.xAxis
                        xAxis.apply {
                            setDrawGridLines(false) // 不绘制格网线
                            position = XAxis.XAxisPosition.BOTTOM // 将 x轴数值 位置显示在底部
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                            granularity = 1F
                            axisMinimum = 0F
                            axisMaximum = (chartData.size - 1).toFloat()
                            setDrawLabels(true)
                            // DataLayoutLabelFormatter again turns point indices back into the
                            // series' x text.
                            valueFormatter = DataLayoutLabelFormatter(chartData)
                        }
                        val axisLeft = chart.axisLeft
                        axisLeft.apply {
                            setDrawGridLines(false) // 不绘制格网线
                            setDrawZeroLine(true)
                            granularity = 1F
                            axisMinimum = maxY
                            axisLineColor = Color.parseColor("#DDDDDD")
                            textColor = Color.parseColor("#999999")
                            zeroLineColor = Color.parseColor("#DDDDDD")

                        }
                    }
                    chart.data?.notifyDataChanged()
                    chart.notifyDataSetChanged()
                    chart.invalidate()
                    chartData.isNotEmpty()
                }
                if (b != true) {
                    // Type 2 has no empty view; the chart is removed from the layout instead.
                    chart.visibility = View.GONE
                } else {
                    chart.visibility = View.VISIBLE
                }
            }
        }


    }

    // 设置聚合区订阅数据
    override fun setAggregationData(mChartEntity: ChartEntity) {
        // Fills the metric cells from name, value and rate items. Names without a branch are
        // ignored, and cells whose name is absent keep their previous text. A null or empty value
        // shows "-". Every rate goes to setPercentViewData.
        if (mChartEntity.data != null) {

            mChartEntity.data?.forEach {
                when (it.name) {
                    "engagement" -> {
                        // 参与度
                        v.findViewById<AppCompatTextView>(R.id.interactionsCountView)
                            .apply {
                                text = if (it.value.isNullOrEmpty()) {
                                    "-"
                                } else {
                                    // Count metrics pass through formatterNumber after toInt, so
                                    // their value must be an integer string; text such as "12.5"
                                    // makes toInt throw NumberFormatException.
                                    formatterNumber(it.value.toInt())
                                }
                            }
                        val interactionsCountString = it.rate
                        v.findViewById<AppCompatTextView>(R.id.interactionsCountPercentView)
                            .apply {
                                setPercentViewData(interactionsCountString, this)
                            }
                    }
                    "reach" -> {
                        // 覆盖人数
                        v.findViewById<AppCompatTextView>(R.id.overrideCountView)
                            .apply {
                                text = if (it.value.isNullOrEmpty()) {
                                    "-"
                                } else {
                                    // Reach is shown as received, without formatterNumber, so any
                                    // formatting already in the string stays.
                                    it.value
                                }
                            }
                        val overrideCountString = it.rate
                        v.findViewById<AppCompatTextView>(R.id.overrideCountPercentChartView)
                            .apply {
                                setPercentViewData(overrideCountString, this)
                            }
                    }

                    "fansGrowth" -> {
                        // 关注数
                        v.findViewById<AppCompatTextView>(R.id.fansCountView)
                            .apply {
                                // The followers count is formatted the same way and must also be
                                // an integer string.
                                text = if (it.value.isNullOrEmpty()) {
                                    "-"
                                } else {
                                    formatterNumber(it.value.toInt())
                                }

                            }
                        val fansCountString = it.rate
                        v.findViewById<AppCompatTextView>(R.id.fansCountPercentView)
                            .apply {
                                setPercentViewData(fansCountString, this)
                            }
                    }
                    "postCount" -> {
                        // 主页发布数
                        v.findViewById<AppCompatTextView>(R.id.pushCountView)
                            .apply {
                                text = if (it.value.isNullOrEmpty()) {
                                    "-"
                                } else {
                                    formatterNumber(it.value.toInt())
                                }

                            }
                        val pushCountString = it.rate
                        v.findViewById<AppCompatTextView>(R.id.pushCountPercentView)
                            .apply {
                                setPercentViewData(pushCountString, this)
                            }

                    }
                    "profileViews" -> {
                        // 浏览量
                        v.findViewById<AppCompatTextView>(R.id.lookCountView)
                            .apply {
                                text = if (it.value.isNullOrEmpty()) {
                                    "-"
                                } else {
                                    // Profile views, like reach, are shown as received.
                                    it.value
                                }

                            }
                        val lookCountString = it.rate
                        v.findViewById<AppCompatTextView>(R.id.lookCountPercentChartView)
                            .apply {
                                setPercentViewData(lookCountString, this)
                            }

                    }
                    "favouriteCount" -> {
                        v.findViewById<AppCompatTextView>(R.id.praiseCountView)
                            .apply {
                                text = if (it.value.isNullOrEmpty()) {
                                    "-"
                                } else {
                                    formatterNumber(
                                        it.value.toInt()
                                    )
                                }
                            }
                        val praiseCountString = it.rate
                        v.findViewById<AppCompatTextView>(R.id.praiseCountPercentView)
                            .apply {
                                setPercentViewData(praiseCountString, this)
                            }

                    }
                    "commentCount" -> {

                        // 评论数

                        v.findViewById<AppCompatTextView>(R.id.commentCountView)
                            .apply {
                                text = if (it.value.isNullOrEmpty()) {
                                    "-"
                                } else {
                                    formatterNumber(it.value.toInt())
                                }
                            }
                        val commentCountString = it.rate
                        v.findViewById<AppCompatTextView>(R.id.commentCountPercentView)
                            .apply {
                                setPercentViewData(commentCountString, this)
                            }
                    }
                    "shareCount" -> {
                        // 分享数
                        v.findViewById<AppCompatTextView>(R.id.shareCountView)
                            .apply {
                                text = if (it.value.isNullOrEmpty()) {
                                    "-"
                                } else {
                                    formatterNumber(it.value.toInt())
                                }
                            }
                        val shareCountString = it.rate
                        v.findViewById<AppCompatTextView>(R.id.shareCountPercentView)
                            .apply {
                                setPercentViewData(shareCountString, this)
                            }
                    }

                }
            }

        }
    }

    //  设置聚合区订阅数据
    override fun setLineChartData(chartData: ChartEntity) {
        // Cleared first so a tap cannot pick a series from an earlier period when the new response
        // leaves it out.
        aggregationChartDataMap.clear()
        // Four names only store their series. reach and profileViews are drawn at once on their
        // own charts. fansGrowth and favouriteCount also store their series and then tap their
        // cells, which redraws the two shared charts. Those charts are redrawn only if these two
        // items arrive; otherwise they keep their previous drawing while the map is already empty.
        chartData.data?.forEach {
            // Every entry built in this method uses group 0, since each chart has one line.
            val groupIndex = 0
            when (it.name) {
                "postCount" -> {
                    val chartData1 = it.chartData
                    aggregationChartDataMap["postCount"] = chartData1
                }
                "engagement" -> {
                    val chartData1 = it.chartData
                    aggregationChartDataMap["engagement"] = chartData1
                }
                "reach" -> {
                    val chart = v.findViewById<LineChart>(
                        R.id.overrideCountChartView
                    )
                    val chartData1 = it.chartData
                    // A null series leaves the reach chart untouched, and an empty one clears it
                    // to its no-data text. The build matches changeAggregationChart but never
                    // changes visibility.
                    chartData1?.let { it1 ->
                        if (chart.data != null) {
                            try {
                                (chart.data as LineData).clearValues()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            chart.notifyDataSetChanged()
                        }
                        chart.clear()
                        if (chartData1.isNotEmpty()) {
                            // Same rule as in changeAggregationChart: the axis floor is the
                            // smaller of 0 and the lowest reach value.
                            var maxY = 0F
                            // 点
                            val listen = mutableListOf<Entry>()
                            it1.forEachIndexed { index, chartDataInfo ->
                                maxY = min(chartDataInfo.y, maxY)
                                listen.add(
                                    Entry(
                                        index.toFloat(),
                                        chartDataInfo.y,
                                        ChartMarkViewData(
                                            groupIndex,
                                            chartDataInfo.x,
                                            chartDataInfo.rate
                                        )
                                    )
                                )
                            }
                            val listenDataSet = LineDataSet(listen, "").apply {
                                // 第一个
                                mode = LineDataSet.Mode.LINEAR
                                fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                                color = Color.parseColor("#BCB1F4")
                                lineWidth = 2F
                                setDrawFilled(true)
                                // 数据大于7个不显示底部的圆
                                if (this.entryCount > 7) {
                                    setDrawCircles(false)
                                } else {
                                    setDrawCircles(true)
                                }
                                setCircleHoleColor(Color.parseColor("#BCB1F4"))
                                circleRadius = 5F
                                circleHoleRadius = 4F
                                setCircleColor(Color.WHITE)
                                highLightColor = Color.parseColor("#BCB1F4")
                                enableDashedHighlightLine(6F, 4F, 0F)
                            }

                            val data =
                                LineData(
                                    arrayOf(
                                        listenDataSet
                                    ).toList()
                                )
                            data.setValueTextSize(9F)
                            data.setDrawValues(false)
                            chart.data = data


                            val xAxis = chart.xAxis
                            xAxis.apply {
                                setDrawGridLines(false) // 不绘制格网线
                                position = XAxis.XAxisPosition.BOTTOM // 将 x轴数值 位置显示在底部

                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                setLabelCount(
                                    if (chartData1.size > 4) 4 else chartData1.size,
                                    false
                                )
                                granularity = 1F
                                axisMinimum = 0F
                                axisMaximum = (chartData1.size - 1).toFloat()
                                setDrawLabels(true)
                                // OverrideLabelFormatter maps each index to the reach series' x
                                // text.
                                valueFormatter =
                                    OverrideLabelFormatter(it1)
                            }
                            val axisLeft = chart.axisLeft
                            axisLeft.apply {
                                setDrawGridLines(false) // 不绘制格网线
                                setDrawZeroLine(true)
                                granularity = 1F
                                axisMinimum = maxY
                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                zeroLineColor = Color.parseColor("#DDDDDD")

                            }
                        }

                        chart.data?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()
                    }
                }
                "fansGrowth" -> {
                    val chartData1 = it.chartData
                    aggregationChartDataMap["fansGrowth"] = chartData1
                    // Simulates a tap, so the fans cell is tinted and its series drawn as the
                    // overview chart's default.
                    v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                        .callOnClick()
                }
                "commentCount" -> {
                    val chartData1 = it.chartData
                    aggregationChartDataMap["commentCount"] = chartData1
                }
                "shareCount" -> {
                    val chartData1 = it.chartData
                    aggregationChartDataMap["shareCount"] = chartData1
                }
                "profileViews" -> {
                    val chart = v.findViewById<LineChart>(
                        R.id.lookCountChartView
                    )
                    val chartData1 = it.chartData
                    // The profileViews series follows the same null, empty and filled handling as
                    // reach above.
                    chartData1?.let { it1 ->
                        if (chart.data != null) {
                            try {
                                (chart.data as LineData).clearValues()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            chart.notifyDataSetChanged()
                        }
                        chart.clear()

                        if (chartData1.isNotEmpty()) {
                            var maxY = 0F
                            // 点
                            val listen = mutableListOf<Entry>()
                            it1.forEachIndexed { index, chartDataInfo ->
                                maxY = min(chartDataInfo.y, maxY)
                                listen.add(
                                    Entry(
                                        index.toFloat(),
                                        chartDataInfo.y,
                                        ChartMarkViewData(
                                            groupIndex,
                                            chartDataInfo.x,
                                            chartDataInfo.rate
                                        )
                                    )
                                )
                            }

                            val listenDataSet = LineDataSet(listen, "").apply {
                                // 第一个
                                mode = LineDataSet.Mode.LINEAR
                                fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                                color = Color.parseColor("#BCB1F4")
                                lineWidth = 2F
                                setDrawFilled(true)
                                // 数据大于7个不显示底部的圆
                                if (this.entryCount > 7) {
                                    setDrawCircles(false)
                                } else {
                                    setDrawCircles(true)
                                }
                                setCircleHoleColor(Color.parseColor("#BCB1F4"))
                                circleRadius = 5F
                                circleHoleRadius = 4F
                                setCircleColor(Color.WHITE)
                                highLightColor = Color.parseColor("#BCB1F4")
                                enableDashedHighlightLine(6F, 4F, 0F)
                            }

                            val data = LineData(
                                arrayOf(
                                    listenDataSet
                                ).toList()
                            )
                            data.setValueTextSize(9F)
                            data.setDrawValues(false)
                            chart.data = data

                            val xAxis = chart.xAxis
                            xAxis.apply {
                                setDrawGridLines(false) // 不绘制格网线
                                position = XAxis.XAxisPosition.BOTTOM // 将 x轴数值 位置显示在底部

                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                setLabelCount(
                                    if (chartData1.size > 4) 4 else chartData1.size, false
                                )
                                granularity = 1F
                                axisMinimum = 0F
                                axisMaximum = (chartData1.size - 1).toFloat()
                                setDrawLabels(true)
                                // LookLabelFormatter maps each index to the profileViews series' x
                                // text.
                                valueFormatter = LookLabelFormatter(it1)
                            }
                            val axisLeft = chart.axisLeft
                            axisLeft.apply {
                                setDrawGridLines(false) // 不绘制格网线
                                setDrawZeroLine(true)
                                granularity = 1F
                                axisMinimum = maxY
                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                zeroLineColor = Color.parseColor("#DDDDDD")

                            }
                        }
                        chart.data?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()
                    }
                }
                "favouriteCount" -> {
                    val chartData1 = it.chartData
                    aggregationChartDataMap["favouriteCount"] = chartData1
                    // Simulates a tap, so the praise cell is tinted and its series drawn as the
                    // type 2 chart's default.
                    v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout).callOnClick()
                }
            }
        }
    }

    // 设置聚合区订阅数据。
    override fun setGroupBarChartData(chartData: ChartEntity) {
        // 受众
        chartData.data?.forEach {
            // Only age_gender is handled. Its group list feeds both the grouped bar chart, with
            // per-age values per group, and the pie chart, with each group's overall rate.
            when (it.name) {
                "age_gender" -> {
                    // 年龄性别柱状图
                    val chart = v.findViewById<BarChart>(
                        R.id.ageChartView
                    )
                    val chartData1 = it.chartData
                    // b is true only when the list is non-empty and the built data hold at least
                    // one entry.
                    val b: Boolean? = chartData1?.let {
                        if (it.isNotEmpty()) {
                            val dv = mutableListOf<BarDataSet>()
                            // One BarDataSet per group. Each entry's x is its index within the
                            // group, and groupBars later moves the sets side by side.
                            it.forEach { chartEntityGroupInfo ->
                                val map = mutableListOf<BarEntry>()
                                // The marker group code is 1 for male, 0 for female and -1 for
                                // anything else. It is worked out per entry although it depends
                                // only on the group.
                                chartEntityGroupInfo.data?.forEachIndexed { i, data ->
                                    val groupIndex = when (chartEntityGroupInfo.groupName) {
                                        "male" -> {
                                            1
                                        }
                                        "female" -> {
                                            0
                                        }
                                        else -> {
                                            -1
                                        }
                                    }
                                    // The value is parsed after dropping "%": "12.5%" gives 12.5.
                                    // Text that is still not a number throws
                                    // NumberFormatException.
                                    map.add(
                                        BarEntry(
                                            i.toFloat(),
                                            data.value
                                                .replace("%", "")
                                                .toFloat(),
                                            ChartMarkViewData(
                                                groupIndex,
                                                mActivity.getString(R.string.age_chart_mark_hint)
                                                    .format(
                                                        data.category.let {
                                                            // A category containing a dash becomes a 岁 range:
                                                            // "18-24" gives "18岁-24岁". Otherwise the first two
                                                            // characters get 岁以上: "65+" gives "65岁以上". A
                                                            // category shorter than two characters without a
                                                            // dash throws.
                                                            if (it.split("-").size > 1) {
                                                                "${it.split("-")[0]}岁-${
                                                                    it.split(
                                                                        "-"
                                                                    )[1]
                                                                }岁"
                                                            } else {
                                                                "${it.split("-")[0].substring(0, 2)}岁以上"
                                                            }
                                                        }
                                                    ),
                                                ""
                                            )
                                        )
                                    )
                                }

                                // The data set label is the group name, which the colour choice
                                // below also tests.
                                val mBarDataSet = BarDataSet(map, chartEntityGroupInfo.groupName)

                                // Only male and female get their own colours and a white highlight
                                // at alpha 127 of 255; other groups keep the data set's defaults.
                                if (chartEntityGroupInfo.groupName == "male") {
                                    mBarDataSet.highLightColor =
                                        mActivity.resources.getColor(R.color.white)
                                    mBarDataSet.highLightAlpha = 127
                                    mBarDataSet.color =
                                        mActivity.resources.getColor(R.color.pie_chart_man)
                                } else if (chartEntityGroupInfo.groupName == "female") {
                                    mBarDataSet.highLightColor =
                                        mActivity.resources.getColor(R.color.white)
                                    mBarDataSet.color =
                                        mActivity.resources.getColor(R.color.pie_chart_woman)
                                    mBarDataSet.highLightAlpha = 127
                                }
                                dv.add(mBarDataSet)
                            }
                            val data = BarData(dv.toList())
                            // Bar width 0.35 plus bar space 0.01 gives 0.36 per bar, the figure
                            // behind the group width used below.
                            data.barWidth = 0.35F
                            data.setDrawValues(false)
                            chart.data = data
                            // X轴相关
                            val xAxis = chart.xAxis
                            xAxis.apply {

                                axisLineColor = Color.parseColor("#DDDDDD")
                                textColor = Color.parseColor("#999999")
                                setDrawGridLines(false) // 不绘制格网线
                                // Centred labels put each x label in the middle of its group
                                // instead of at a bar edge.
                                isCenterAxisLabels = true
                                position = XAxis.XAxisPosition.BOTTOM // 将 x轴数值 位置显示在底部
                                granularity = 1F // x轴上的标签间隔
                                axisMinimum = 1F // 最小值从一开始
                                // With two data sets this is 1 + 0.96 × 7 = 7.72, since the axis
                                // starts at 1.
                                axisMaximum =
                                    1F + chart.barData.getGroupWidth(0.24F, 0.01F) * 7 // 最大值
                                // GroupBarLabelFormatter truncates axis positions to integers.
                                valueFormatter = GroupBarLabelFormatter() // 自定义X轴的显示格式

                            }

                            // Groups must be laid out after data is set and the bar width fixed,
                            // and need at least two sets. Groups start at x = 1, with 0.24 between
                            // groups and 0.01 between bars.
                            if (dv.size > 1) chart.groupBars(1F, 0.24F, 0.01F)
                            // Redraws after grouping, so the bars appear at their grouped
                            // positions.
                            chart.invalidate()
                            (chart.data as BarData).entryCount != 0
                        } else {
                            false
                        }
                    }
                    // GONE rather than INVISIBLE, so the shared empty-view check below can test
                    // both charts by visibility.
                    if (b != true) {
                        chart.visibility = View.GONE
                    } else {
                        chart.visibility = View.VISIBLE
                    }

                    // 饼状图
                    val genderChartView = v.findViewById<PieChart>(
                        R.id.genderChartView
                    )
                    // chartData2 is the same list as chartData1; the pie reads each group's
                    // overall rate instead of the per-age values.
                    val chartData2 = it.chartData
                    val b1: Boolean? = chartData2?.let {
                        // Cleared before rebuilding. When the list itself is null this block is
                        // skipped and the pie is hidden below.
                        genderChartView.clear()
                        val entries = mutableListOf<PieEntry>()
                        val sliceGroups = mutableListOf<String?>()
                        it.forEach { chartEntityGroupInfo ->

                            if (chartEntityGroupInfo.rate.isNotEmpty()) {
                                // sliceGroups grows in step with entries, one name per slice, so
                                // the colour loop can match slices by position. A rate is parsed
                                // like the bar values, "48.2%" giving 48.2.
                                sliceGroups.add(chartEntityGroupInfo.groupName)
                                entries.add(
                                    PieEntry(
                                        chartEntityGroupInfo.rate
                                            .replace("%", "")
                                            .toFloat(),
                                        chartEntityGroupInfo.groupName
                                    )
                                )
                            }
                        }
                        val dataSet = PieDataSet(entries, "").apply {
                            // color reads the data set's first default colour before resetColors
                            // empties the list, and it is reused for groups other than male and
                            // female.
                            val otherColor = color
                            resetColors()
                            // Colours are taken by slice index in slice order; groups other than
                            // male and female keep the library's default colour.
                            sliceGroups.forEach { groupName ->
                                if (groupName == "male") {
                                    this.addColor(mActivity.resources.getColor(R.color.pie_chart_man))

                                } else if (groupName == "female") {
                                    this.addColor(mActivity.resources.getColor(R.color.pie_chart_woman))
                                } else {
                                    this.addColor(otherColor)
                                }
                            }

                        }
                        val data = PieData(dataSet)
                        // 不显示标签
                        data.setDrawValues(false)
                        // Values are not drawn on the slices; the legend below carries the rates.
                        genderChartView.data = data

                        // 设置legend,显示为自定义形式
                        val l = genderChartView.legend
                        l.horizontalAlignment = com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT
                        l.verticalAlignment = com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP
                        l.orientation = com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL
                        // Legend at the top left, stacked vertically, with 11-unit text.
                        l.textSize = 11F // 设置字体大小

                        // The legend is built by hand, so only male and female appear, each
                        // followed by its rate text. This loop checks only the name, so a male or
                        // female group with an empty rate still gets a legend line but no slice.
                        val customEntities = mutableListOf<LegendEntry>()
                        it.forEach { chartEntityGroupInfo ->

                            if (chartEntityGroupInfo.groupName == "male") {
                                customEntities.add(
                                    LegendEntry(
                                        "男性 ${chartEntityGroupInfo.rate}",
                                        com.github.mikephil.charting.components.Legend.LegendForm.DEFAULT,
                                        Float.NaN,
                                        Float.NaN,
                                        null,
                                        mActivity.resources.getColor(R.color.pie_chart_man)
                                    )
                                )
                            } else if (chartEntityGroupInfo.groupName == "female") {
                                customEntities.add(
                                    LegendEntry(
                                        "女性 ${chartEntityGroupInfo.rate}",
                                        com.github.mikephil.charting.components.Legend.LegendForm.DEFAULT,
                                        Float.NaN,
                                        Float.NaN,
                                        null,
                                        mActivity.resources.getColor(R.color.pie_chart_woman)
                                    )
                                )
                            }
                        }
                        // setCustom replaces the automatic legend with exactly these entries.
                        l.setCustom(customEntities)

                        genderChartView.invalidate()
                        // True when at least one group had a rate and so produced a slice.
                        genderChartView.data.entryCount != 0
                    }
                    if (b1 != true) {
                        genderChartView.visibility = View.GONE
                    } else {
                        genderChartView.visibility = View.VISIBLE
                    }


                    // The shared empty view shows only when both the bar chart and the pie chart
                    // are hidden.
                    val isNo = v.findViewById<BarChart>(
                        R.id.ageChartView
                    ).visibility == View.GONE && v.findViewById<PieChart>(
                        R.id.genderChartView
                    ).visibility == View.GONE
                    v.findViewById<View>(R.id.ageAndGenderChartEmptyView).visibility =
                        if (isNo) View.VISIBLE else View.GONE
                }
            }
        }
    }

    // 设置聚合区订阅数据
    override fun setBarChartData(chartData: ChartEntity) {

        // Handles fans_city and fans_country. Each fills a ranking list through
        // DataCenterRankingAdapter, or shows its empty view when the series is null or empty.
        // Other names are ignored.
        chartData.data?.forEach {
            when (it.name) {
                "fans_city" -> {
                    // 城市排名
                    val chartData1 = it.chartData
                    // A null series leaves b null and takes the empty branch, the same as an empty
                    // list.
                    val b: Boolean? = chartData1?.let {
                        if (it.isNotEmpty()) {
                            val mAdapter =
                                DataCenterRankingAdapter(
                                    it,
                                    mActivity as AppCompatActivity,
                                    0
                                )
                            it.forEach { }
                            v.findViewById<RecyclerView>(R.id.cityRankingListView).adapter =
                                mAdapter
                            true
                        } else {
                            false
                        }
                    }
                    if (b != true) {
                        v.findViewById<RecyclerView>(R.id.cityRankingListView).visibility =
                            View.GONE
                        // The list is removed and its empty view shown in its place.
                        v.findViewById<View>(R.id.cityRankingEmptyView).visibility = View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.cityRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<View>(R.id.cityRankingEmptyView).visibility = View.GONE
                    }
                }
                "fans_country" -> {
                    // 国家/地区排名
                    val chartData1 = it.chartData
                    // Same null and empty handling as the city ranking.
                    val b: Boolean? = chartData1?.let {
                        if (it.isNotEmpty()) {
                            val mAdapter =
                                DataCenterRankingAdapter(
                                    it,
                                    mActivity as AppCompatActivity,
                                    0
                                )
                            // Each country item's proportion is set to its value before the
                            // adapter is attached to the list.
                            it.forEach { data ->
                                data.apply {
                                    proportion = value
                                }
                            }
                            v.findViewById<RecyclerView>(R.id.countryRankingListView).adapter =
                                mAdapter
                            true
                        } else {
                            false
                        }
                    }
                    if (b != true) {
                        v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility =
                            View.GONE
                        v.findViewById<View>(R.id.countryRankingEmptyView).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.countryRankingListView)
                            .visibility = View.VISIBLE
                        // Visibility is restored on the data branch, because an earlier empty
                        // response may have hidden the list.
                        v.findViewById<View>(R.id.countryRankingEmptyView).visibility = View.GONE
                    }
                }
            }
        }
    }

    // 设置百分比视图
    private fun setPercentViewData(percentString: String?, percentView: AppCompatTextView) {
        // Null, empty and "-" are treated alike: the view becomes INVISIBLE and keeps its space.
        // Otherwise every "-" is removed from the shown text and the sign picks the arrow:
        // "-12.5%" shows 12.5% with the down arrow, and "8%" shows 8% with the up arrow.
        if (!percentString.isNullOrEmpty() && percentString != "-") {
            percentView.text = percentString.replace("-", "")
            percentView.visibility = View.VISIBLE
            // A 2dp gap separates the arrow from the text.
            percentView.compoundDrawablePadding = dp2px(mActivity, 2F)
            percentView.setTextColor(Color.parseColor("#999999"))
            // Only these four spellings count as zero. They show "0%" without an arrow; "0.00%",
            // for example, contains no dash and takes the up-arrow branch.
            if (percentString == "0%" || percentString == "0.0%" || percentString == "-0%" || percentString == "-0.0%") {
                // The relative setter with all nulls removes any arrow left over from an earlier
                // call on the same view.
                percentView.setCompoundDrawablesRelative(
                    null,
                    null,
                    null,
                    null
                )
                percentView.text = "0%"
            } else if (percentString.contains("-")) {
                val drawable =
                    AppCompatResources.getDrawable(
                        mActivity,
                        R.mipmap.icon_statistics_arrow_down
                    )
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its intrinsic size first; without them the arrow would have zero size.
                drawable?.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
                // The arrow goes on the left of the text.
                percentView.setCompoundDrawables(
                    drawable,
                    null,
                    null,
                    null
                )
            } else {
                val drawable =
                    AppCompatResources.getDrawable(
                        mActivity,
                        R.mipmap.icon_statistics_arrow_up
                    )
                // Same bounds rule as the down arrow before it is attached.
                drawable?.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
                percentView.setCompoundDrawables(
                    drawable,
                    null,
                    null,
                    null
                )

            }

        } else {
            // INVISIBLE rather than GONE, so the value above it keeps its place when there is no
            // rate.
            percentView.visibility = View.INVISIBLE
        }
    }

    // 设置最值分析订阅数据
    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {
    }

    // 设置最值分析订阅数据
    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {
    }

    // 设置已发布订阅数据
    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {
    }


}

// 内容总览 Y 轴
private class OverviewAxisFormatter : ValueFormatter() {
    /**
     * Truncates toward zero for whole-number y labels: 12.7 gives "12" and -0.5 gives "0".
     */
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}

// 重要数据 Y 轴
private class InteractionsAxisFormatter : ValueFormatter() {
    /**
     * Same truncation, used on the chart fed by the favouriteCount, commentCount and shareCount
     * series.
     */
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}

// 覆盖人数 Y 轴
private class OverrideAxisFormatter : ValueFormatter() {
    /**
     * Same truncation, used on the reach chart.
     */
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}

// 浏览量 Y 轴
private class LookAxisFormatter : ValueFormatter() {
    /**
     * Same truncation, used on the profileViews chart.
     */
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}

// 年龄及性别 Y 轴
private class AgeAxisFormatter : ValueFormatter() {
    /**
     * Bar values are percentages with "%" removed, so 12.5 shows as "12".
     */
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}

// 年龄及性别 X 轴
private class GroupBarLabelFormatter : ValueFormatter() {
    /**
     * With groups starting at 1 and 0.96 wide, the first group's centre at 1.48 reads "1".
     */
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}

// X 轴显示对应数据点的 x 值
private class DataLayoutLabelFormatter(private val chartData: ArrayList<ChartDataInfo>) : ValueFormatter() {
    /**
     * Turns an axis position into a list index by truncation and returns that point's x text: 2.9
     * gives index 2. Positions outside the list give an empty label.
     */
    override fun getFormattedValue(value: Float): String = chartData.getOrNull(value.toInt())?.x ?: ""
}

/**
 * Same index lookup, given the reach series by setLineChartData.
 */
private class OverrideLabelFormatter(private val chartData: ArrayList<ChartDataInfo>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = chartData.getOrNull(value.toInt())?.x ?: ""
}

/**
 * Same index lookup, given the profileViews series by setLineChartData.
 */
private class LookLabelFormatter(private val chartData: ArrayList<ChartDataInfo>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = chartData.getOrNull(value.toInt())?.x ?: ""
}
