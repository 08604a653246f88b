/*
 * Fills one analytics screen with data: tab switching between three sections, summary numbers with
 * change rates, line, bar and pie charts, ranking lists, top posts and a time-range picker.
 * Callers build it through init, which configures every chart and then registers this object as
 * the click listener for metric tiles, hint icons and the time label. The hosting activity's
 * presenter holds the period and the start and end dates; the range dialog writes them and asks
 * the presenter for new aggregation data, and the results come back through the overridden set
 * methods. setLineChartData stores each metric's series in aggregationChartDataMap, and tile
 * clicks later redraw one of two line charts from that map. All six chart selection listeners
 * share one timer disposable, so a highlight clears itself five seconds after the latest
 * selection.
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
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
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
import com.solrobex.chart.adapter.OauthPostListAdapter
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.widget.LineChartMarkerView
import com.solrobex.widget.MoreHtmlSpannableTextView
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
 * Keeps the hosting activity, used for strings, resources, inflation and presenter state, and v,
 * the root view that every method searches with findViewById. No view reference is cached in a
 * field, so each method looks its views up again on every call, and all of them must exist in the
 * layout under v.
 */
class LinkedinAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) :
    BaseAnalysisSetDataUtil() {

    /**
     * Tab titles meaning visitors, followers and content. Their order must match the when(index)
     * branches in initData: index 0 shows visitorLayout, 1 shows followersLayout and 2 shows
     * dataLayout, so reordering this list without those branches would show the wrong section
     * under each title.
     */
    private val titleList = arrayListOf("访客", "关注者", "内容")

    /**
     * Tracks the selected tab for the MagicIndicator. It is lateinit and assigned only in
     * initData, so it exists only on instances built through init; a tab click on an instance that
     * skipped initData would throw.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper

    /**
     * Series per metric name, filled by setLineChartData and read by the metric-tile branches of
     * onClick. A value can be null when a metric arrived without chart data, and a key that never
     * arrived also reads as null; in both cases changeAggregationChart returns null and hides the
     * chart.
     */
    private val aggregationChartDataMap = hashMapOf<String, ArrayList<ChartDataInfo>?>()

    /**
     * Built on first use with an empty callback; the callback that applies a selection is passed
     * on each show call in onClick instead.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        val dialog =
            ChartTimeDialog(mActivity as AppCompatActivity) {}
        // The dialog is fixed to UTC, the same zone used by timeZone to compute the preset
        // boundary dates, so the dates it shows and the dates sent to the presenter agree.
        dialog.setTimeZoneText("时区：(+00:00)UTC时间")
        dialog.setTimeZoneId("UTC")
        dialog
    }
    /**
     * Code of the current range, shared with the dialog: 3 yesterday, 4 seven days, 5 twenty-eight
     * days, 6 thirty days, -1 custom. It starts at 4 and is overwritten both by setTime and by the
     * dialog callback in onClick.
     */
    var type: Int = 4
    /**
     * UTC zone for every Calendar built in the range dialog callback, so that yesterday and the
     * other preset starts are computed from the UTC day rather than the device's local day.
     */
    private val timeZone = TimeZone.getTimeZone("UTC")
    /**
     * One timer handle for all six charts. Each new selection disposes the previous timer first,
     * so a pending clear started on one chart can never fire after a newer point on another chart
     * has been picked.
     */
    private var mDisposable: Disposable? = null

    /**
     * One explanation dialog reused by every hint click, created on first use. Because the
     * instance is shared, each onClick branch sets the title visibility and content itself; any
     * branch that skipped that would show whatever the previous hint left behind.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(
            mActivity as AppCompatActivity,
            "说明",
            0,
            ""
        ) {}
            .apply {
                // Only the right-hand acknowledgement button is used, so the left button stays
                // hidden for every hint.
                this.setLeftButtonVisibility(View.GONE)
                setRightButtonText(mActivity.getString(R.string.i_know))
                setRightButtonVisibility(View.VISIBLE)
                setTitleViewVisibility(View.VISIBLE)
                setTopLayoutVisibility(View.VISIBLE)
                // Start gravity left-aligns the body text so the longer multi-line explanations
                // read from the start edge rather than centred.
                dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV)
                    .gravity = Gravity.START
            }
    }

    companion object {
        /**
         * Factory to use instead of the constructor. initData prepares the tab helper, recycler
         * layouts and all chart settings before setOnClickListener wires clicks that rely on them;
         * building the class directly leaves the lateinit helper unset and no view registered.
         */
        fun init(mActivity: OauthChartActivity, v: View): LinkedinAnalysisSetDataUtil {
            val util = LinkedinAnalysisSetDataUtil(mActivity, v)
            util.initData()
            // Registration comes last, so no click can reach onClick before the charts are
            // configured.
            util.setOnClickListener()
            return util
        }
    }

    /**
     * Syncs the dialog's preset and the time label with the presenter's current period before the
     * dialog opens. For the three named periods the label gets a fixed string and the argument is
     * ignored; only customize uses the time text. A period outside these four leaves the dialog
     * type unchanged, and type is still copied from it.
     */
    override fun setTime(time: String) {
        when (mActivity.mPresenter.period) {
            "day" -> {
                // Day maps to preset 3, week to 4 and days_28 to 5, the same codes the dialog
                // callback translates back into these period names.
                timeDialog.type = 3
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text =
                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }
            "week" -> {
                timeDialog.type = 4
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text =
                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }
            "days_28" -> {
                timeDialog.type = 5
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text =
                    mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }
            "customize" -> {
                // A customize period can still be the thirty-day preset: when the label currently
                // reads the month string, type 6 is restored, otherwise -1 marks a true custom
                // range. The label is compared before it is overwritten with time below, so these
                // two statements must stay in this order.
                timeDialog.type = if (v.findViewById<AppCompatTextView>(R.id.timeView).text ==
                    mActivity.getString(R.string.fragment_index_data_change_month)
                )
                    6
                else
                    -1
                // The label and the dialog both receive the caller's text, which onClick passes in
                // as the label's own current text.
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text = time
                timeDialog.setDataTime(time)
            }
        }
        // Copies the dialog's code back, so after any call type mirrors what the dialog will treat
        // as selected.
        type = timeDialog.type
    }

    /**
     * One-time setup run by init: tab strip, both recycler layout managers it owns, and styling
     * for the four line charts, two bar charts and the pie chart. The set methods later only
     * replace data and per-series axis settings, so styling changes made here persist across
     * reloads.
     */
    private fun initData() {
        mFragmentContainerHelper =
            FragmentContainerHelper(v.findViewById<MagicIndicator>(R.id.magicIndicator))
        // Marks tab 0 selected at start so the indicator line sits under the first title before
        // any click.
        mFragmentContainerHelper.handlePageSelected(0)
        // The same indicator view is attached to the helper above and to the navigator below; the
        // helper moves the indicator, the navigator supplies titles and the line.
        val indicator: MagicIndicator = v.findViewById(R.id.magicIndicator)
        val navigator = CommonNavigator(mActivity)
        navigator.adapter = object : CommonNavigatorAdapter() {
            // The title count comes from titleList, so adding a title also needs a matching
            // visibility branch in the click handler below.
            override fun getCount() = titleList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titleList[index]
                // Unselected titles use a grey colour and the selected title black; the navigator
                // switches between them when handlePageSelected changes the page.
                simplePagerTitleView.normalColor = Color.parseColor("#BBBBBB")
                simplePagerTitleView.selectedColor = Color.BLACK
                simplePagerTitleView.textSize = 17.0f
                simplePagerTitleView.setPadding(
                    mActivity.dp2px(20.0f),
                    mActivity.dp2px(5.0f),
                    mActivity.dp2px(20.0f),
                    mActivity.dp2px(5.0f)
                )
                // A tab click moves the indicator and shows exactly one of the three section
                // layouts, hiding the other two. An index beyond 2 would move the indicator but
                // change no layout.
                simplePagerTitleView.setOnClickListener {
                    mFragmentContainerHelper.handlePageSelected(index)
                    when (index) {
                        0 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.followersLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.visitorLayout).visibility = View.VISIBLE
                        }
                        1 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.visitorLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.followersLayout).visibility = View.VISIBLE
                        }
                        2 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.VISIBLE
                            v.findViewById<ConstraintLayout>(R.id.followersLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.visitorLayout).visibility = View.GONE
                        }
                    }
                }
                // Each title view is created fresh by the navigator and carries its own click
                // listener capturing its index.
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // Wrap-content mode sizes the underline to the title text width rather than the
                // whole tab width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                linePagerIndicator.setColors(Color.parseColor("#7D7AF7"))
                return linePagerIndicator
            }
        }
        // Assigning the navigator makes the indicator build its titles and line from the adapter
        // above.
        indicator.navigator = navigator

        //设置精选
        v.findViewById<RecyclerView>(R.id.postRecyclerView)
            .layoutManager = LinearLayoutManager(mActivity)

        // The country list gets its layout manager once here, while the experience list gets a new
        // one inside setBarChartData each time non-empty data arrives.
        v.findViewById<RecyclerView>(R.id.countryRankingListView).layoutManager =
            LinearLayoutManager(mActivity)


        // Line chart redrawn by the first group of metric tiles through changeAggregationChart
        // type 1. The no-data text appears whenever the chart holds no data, for example right
        // after clear() with an empty series.
        val mChart = v.findViewById<LineChart>(R.id.chartView)
        mChart.setNoDataText("暂无数据")
        mChart.setNoDataTextColor(Color.BLACK)
        mChart.description.isEnabled = false
        // Vertical zoom is off and horizontal zoom stays on, so users can stretch long date ranges
        // without distorting the value axis.
        mChart.setScaleYEnabled(false)
        mChart.setScaleXEnabled(true)
        mChart.setDrawGridBackground(false)
        mChart.legend.isEnabled = false
        // The marker view is bound to its chart and appears when a point is highlighted; the same
        // marker layout is used by all four line charts.
        val localMarkerView = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        localMarkerView.chartView = mChart
        mChart.marker = localMarkerView
        // Selecting a point first clears highlights on all six charts, then highlights this one,
        // so at most one marker is visible across the screen.
        mChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                mChart.highlightValue(h)
                // Disposing the earlier timer restarts the five-second countdown on every
                // selection; without it an older timer could remove the new highlight early.
                mDisposable?.dispose()
                mDisposable = null
                // The timer result is delivered on the Android main thread, because highlightValue
                // changes the chart view.
                mDisposable =
                    Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // A null highlight removes the marker once the five seconds pass with
                            // no newer selection.
                            mChart.highlightValue(null)
                        }


            }

            // Tapping empty space does nothing; the current highlight is left to its timer.
            override fun onNothingSelected() {
            }
        })
        //是否显示右侧Y轴
        mChart.axisRight.isEnabled = false
        // Y labels are cut to whole numbers: 2.7 shows as 2 and -1.5 as -1. changeAggregationChart
        // also sets granularity 1, so labels normally land on integers anyway.
        mChart.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = value.toInt().toString()
        }

        // Content-section chart redrawn by the second tile group through changeAggregationChart
        // type 2; its setup repeats chartView's steps with its own marker view.
        val interactionsChart = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
        //不显示描述
        interactionsChart.description.isEnabled = false
        //y轴不能缩放
        interactionsChart.setScaleYEnabled(false)
        interactionsChart.setScaleXEnabled(true)
        //背景颜色
        interactionsChart.setDrawGridBackground(false)
        //图例
        interactionsChart.legend.isEnabled = false
        // Same no-data text as the main chart, shown after a tile selects an empty or missing
        // series.
        interactionsChart.setNoDataText("暂无数据")
        interactionsChart.setNoDataTextColor(Color.BLACK)
        //点击圆点展示数值
        val localMarkerView2 = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        localMarkerView2.chartView = interactionsChart
        interactionsChart.marker = localMarkerView2
        // Same listener pattern as the main chart: clear all highlights, highlight this point,
        // restart the shared timer.
        interactionsChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                interactionsChart.highlightValue(h)
                // Sharing mDisposable means picking a point here cancels a pending clear that
                // another chart started.
                mDisposable?.dispose()
                mDisposable = null
                mDisposable =
                    Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Clears only this chart's highlight when the timer fires.
                            interactionsChart.highlightValue(null)
                        }


            }

            override fun onNothingSelected() {
            }
        })
        //是否显示右侧Y轴
        interactionsChart.axisRight.isEnabled = false
        // Integer Y labels, as on the main chart.
        interactionsChart.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = value.toInt().toString()
        }

        // Profile view trend chart. setLineChartData draws it directly from the profileViews
        // series rather than through the tile map.
        val profileViewsCountChartView = v.findViewById<LineChart>(R.id.profileViewsCountChartView)
        profileViewsCountChartView.setNoDataText("暂无数据")
        profileViewsCountChartView.setNoDataTextColor(Color.BLACK)
        profileViewsCountChartView.description.isEnabled = false
        profileViewsCountChartView.setScaleYEnabled(false)
        profileViewsCountChartView.setScaleXEnabled(true)
        profileViewsCountChartView.setDrawGridBackground(false)
        profileViewsCountChartView.legend.isEnabled = false
        val localMarkerView3 = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        localMarkerView3.chartView = profileViewsCountChartView
        profileViewsCountChartView.marker = localMarkerView3
        // Same five-second highlight behaviour and shared timer as the other line charts.
        profileViewsCountChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                // Highlights this chart only after clearChartMarkerView has removed every other
                // highlight.
                profileViewsCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable =
                    Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            profileViewsCountChartView.highlightValue(null)
                        }


            }

            override fun onNothingSelected() {
            }
        })
        //是否显示右侧Y轴
        profileViewsCountChartView.axisRight.isEnabled = false
        profileViewsCountChartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = value.toInt().toString()
        }


        // Unique visitor trend chart, drawn directly by setLineChartData from the
        // uniqueProfileViews series.
        val visitorCountChartView = v.findViewById<LineChart>(R.id.visitorCountChartView)
        visitorCountChartView.setNoDataText("暂无数据")
        visitorCountChartView.setNoDataTextColor(Color.BLACK)
        visitorCountChartView.description.isEnabled = false
        visitorCountChartView.setScaleYEnabled(false)
        visitorCountChartView.setScaleXEnabled(true)
        visitorCountChartView.setDrawGridBackground(false)
        visitorCountChartView.legend.isEnabled = false
        val localMarkerView4 = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        localMarkerView4.chartView = visitorCountChartView
        visitorCountChartView.marker = localMarkerView4
        // Shares the selection behaviour of the other charts, including the single timer handle.
        visitorCountChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                visitorCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable =
                    Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            visitorCountChartView.highlightValue(null)
                        }


            }

            override fun onNothingSelected() {
            }
        })
        //是否显示右侧Y轴
        visitorCountChartView.axisRight.isEnabled = false
        visitorCountChartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = value.toInt().toString()
        }


        // Industry bar chart, filled from the fansIndustry series in setBarChartData, where bars
        // sit at x positions 0, 1, 2 and so on.
        val industryChartView = v.findViewById<BarChart>(R.id.industryChartView)
        industryChartView.setNoDataText("暂无数据")
        industryChartView.setNoDataTextColor(Color.BLACK)
        industryChartView.description.isEnabled = false
        industryChartView.setScaleYEnabled(false)
        industryChartView.setScaleXEnabled(true)
        industryChartView.setDrawGridBackground(false)
        industryChartView.legend.isEnabled = false
        // Bar charts use a separate marker layout from the line charts.
        val localMarkerView7 =
            NormalBarChartMarkerView(mActivity, R.layout.custom_normal_bar_marker_view)
        localMarkerView7.chartView = industryChartView
        industryChartView.marker = localMarkerView7
        // Bars join the same single-highlight scheme as the line charts through
        // clearChartMarkerView and the shared timer.
        industryChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                industryChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable =
                    Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            industryChartView.highlightValue(null)
                        }


            }

            override fun onNothingSelected() {
            }
        })
        //是否显示右侧Y轴
        industryChartView.axisRight.isEnabled = false
        industryChartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = value.toInt().toString()
        }

        // Category bar chart, filled from the fansFunction series; configured exactly like the
        // industry chart.
        val categoryChartView = v.findViewById<BarChart>(R.id.categoryChartView)
        categoryChartView.setNoDataText("暂无数据")
        categoryChartView.setNoDataTextColor(Color.BLACK)
        categoryChartView.description.isEnabled = false
        categoryChartView.setScaleYEnabled(false)
        categoryChartView.setScaleXEnabled(true)
        categoryChartView.setDrawGridBackground(false)
        categoryChartView.legend.isEnabled = false
        val localMarkerView8 =
            NormalBarChartMarkerView(mActivity, R.layout.custom_normal_bar_marker_view)
        localMarkerView8.chartView = categoryChartView
        categoryChartView.marker = localMarkerView8
        // Selecting a bar here also clears any marker left on a line chart.
        categoryChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                clearChartMarkerView()
                categoryChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable =
                    Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            categoryChartView.highlightValue(null)
                        }


            }

            override fun onNothingSelected() {
            }
        })
        //是否显示右侧Y轴
        categoryChartView.axisRight.isEnabled = false
        categoryChartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = value.toInt().toString()
        }


        // Pie chart for staff-count ranges, filled from the fansStaffCountRange series.
        val scaleChartView = v.findViewById<PieChart>(R.id.scaleChartView)
        scaleChartView.setNoDataText("暂无数据")
        scaleChartView.setNoDataTextColor(Color.BLACK)
        scaleChartView.description.isEnabled = false
        // Slice names are not drawn on the slices; each range label appears only in the legend.
        scaleChartView.setDrawEntryLabels(false)
        scaleChartView.setEntryLabelColor(Color.parseColor("#333333"))
        // With percent values on, each slice's value is shown as its share of the total, which
        // PercentFormatter in setBarChartData then prints with a percent sign.
        scaleChartView.setUsePercentValues(true)
        scaleChartView.setEntryLabelTextSize(8f)
        // Alpha 0 makes the translucent ring around the hole invisible.
        scaleChartView.setTransparentCircleAlpha(0)
        // The legend sits at the top left and lists entries vertically.
        scaleChartView.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        scaleChartView.legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        scaleChartView.legend.orientation = Legend.LegendOrientation.VERTICAL
        // The extra left offset of 60 moves the pie away from the left-aligned vertical legend;
        // the other three sides get 10.
        scaleChartView.setExtraOffsets(60f, 10f, 10f, 10f)
    }

    /**
     * Registers this object for every tile, title and hint icon. onClick dispatches on view id, so
     * an id added here also needs a branch there or the tap does nothing.
     */
    private fun setOnClickListener() {
        // The first four ids are the tile group drawn into chartView.
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(this)
        // view1 is the icon beside the time label; its branch in onClick simply clicks the label.
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.showCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.followersAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.visitorAttentionView).setOnClickListener(this)
        // Each title and its hint icon share one onClick branch, so either opens the same
        // explanation.
        v.findViewById<AppCompatTextView>(R.id.profileViewsCountTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.profileViewsCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.visitorCountTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.visitorCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.countryTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.countryHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.industryTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.industryHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.categoryTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.categoryHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.scaleTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.scaleHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.experienceTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.experienceHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataLayoutInteractionsHintView).setOnClickListener(this)

    }

    /**
     * Central click handler. Metric tiles mark themselves, unmark their siblings and redraw a line
     * chart; titles and hint icons fill the shared hint dialog; the time label opens the range
     * dialog. A null view or an id without a branch falls through the when with no effect.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // First tile group: fansCount, pushCount, interactionsCount and fansTotalCount. Each
            // branch tints itself and resets the other three, so exactly one tile in this group
            // stays marked.
            R.id.fansCountLayout -> {
                // The selected tile gets a tinted background; the others go back to transparent.
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // Type 1 draws into chartView. The key must match the name stored by
                // setLineChartData, or the lookup returns null and the chart is hidden.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], type = 1)
            }

            // The push tile reads the postCount series, so tile ids and series names differ and
            // these branches are the only link between them.
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // postCount series drawn into chartView.
                changeAggregationChart(aggregationChartDataMap["postCount"], type = 1)
            }

            // The interactions tile reads the engagement series.
            R.id.interactionsCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // engagement series drawn into chartView.
                changeAggregationChart(aggregationChartDataMap["engagement"], type = 1)
            }

            // The fans-total tile reads fansCount; setLineChartData clicks this tile itself,
            // making it the default selection for the first group.
            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // fansCount series drawn into chartView.
                changeAggregationChart(aggregationChartDataMap["fansCount"], type = 1)
            }

            // Second tile group of six: favourite, comment, share, click, show and involved. Each
            // branch tints itself, resets the other five and draws into
            // dataLayoutInteractionsChartView with type 2.
            R.id.favouriteCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // favouriteCount series drawn into the content chart.
                changeAggregationChart(aggregationChartDataMap["favouriteCount"], type = 2)
            }

            // The comment tile reads the commentCount series.
            R.id.commentCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["commentCount"], type = 2)
            }

            // The share tile reads the shareCount series.
            R.id.shareCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["shareCount"], type = 2)
            }

            // The click tile reads clickCount; setLineChartData clicks it itself, making it the
            // default selection for the second group.
            R.id.clickCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // clickCount series drawn into the content chart.
                changeAggregationChart(aggregationChartDataMap["clickCount"], type = 2)
            }

            // The show tile reads the postImpression series.
            R.id.showCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // postImpression series drawn into the content chart.
                changeAggregationChart(aggregationChartDataMap["postImpression"], type = 2)
            }

            // The involved tile reads the participate series.
            R.id.involvedCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.involvedCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.favouriteCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.showCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // participate series drawn into the content chart.
                changeAggregationChart(aggregationChartDataMap["participate"], type = 2)
            }

            // Scale hint: the title is hidden and the body is a fixed string resource.
            R.id.scaleHintView, R.id.scaleTitleView -> {
                // Title visibility is set on every hint because the dialog instance is shared.
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_linkedin_followers_attention_scale)
                )
                hintDialog.show()
            }

            // The overview hint embeds the selected range. Equal start and end show one date,
            // otherwise start - end; dashes become slashes, so a stored yyyy-MM-dd prints as
            // yyyy/MM/dd, followed by the UTC note. The same string resource fills the two
            // remaining placeholders.
            R.id.overviewAttentionView -> {
                // Start and end are the yyyy-MM-dd strings the range dialog wrote, so equality
                // means a single-day range such as yesterday.
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                    hintDialog.setContentText(
                        java.lang.String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_linkedin),
                            "${mActivity.mPresenter.calendarStartTime.replace(
                                "-",
                                "/"
                            )} (+00:00) UTC时间",
                            mActivity.getString(R.string.personal_center_linkedin),
                            mActivity.getString(R.string.personal_center_linkedin)
                        )
                    )
                } else {
                    // Range form: both dates are converted the same way and joined with a spaced
                    // dash.
                    hintDialog.setContentText(
                        java.lang.String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_linkedin),
                            "${mActivity.mPresenter.calendarStartTime.replace(
                                "-",
                                "/"
                            )} - ${mActivity.mPresenter.calendarEndTime.replace(
                                "-",
                                "/"
                            )} (+00:00) UTC时间",
                            mActivity.getString(R.string.personal_center_linkedin),
                            mActivity.getString(R.string.personal_center_linkedin)
                        )
                    )
                }
                // Forced visible because earlier hints may have hidden the title on the shared
                // dialog.
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                hintDialog.show()
            }
            // Follower section hint with a fixed title; the template receives one string resource
            // as its only argument.
            R.id.followersAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                // Title text is set before show, replacing whatever the previous titled hint used.
                hintDialog.setTitleText("关注者数据指标说明")
                hintDialog.setContentText(
                    java.lang.String.format(
                        mActivity.getString(R.string.data_center_linkedin_followers_attention),
                        mActivity.getString(R.string.personal_center_linkedin)
                    )
                )
                hintDialog.show()
            }
            // Visitor section hint, built the same way as the follower hint with its own title and
            // template.
            R.id.visitorAttentionView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("访客数据指标说明")
                hintDialog.setContentText(
                    java.lang.String.format(
                        mActivity.getString(R.string.data_center_linkedin_visitor_attention),
                        mActivity.getString(R.string.personal_center_linkedin)
                    )
                )
                hintDialog.show()
            }
            // The data hint interpolates the time label's current text, so it reads the preset
            // name or the custom range exactly as displayed.
            R.id.dataAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_data_attention_index_description))
                // The template has a single placeholder, filled with the label text at the moment
                // of the click.
                hintDialog.setContentText(
                    java.lang.String.format(
                        mActivity.getString(R.string.data_center_linkedin_data_attention),
                        v.findViewById<AppCompatTextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }
            // Profile view hint: title hidden, same body as the visitor count hint below.
            R.id.profileViewsCountTitleView, R.id.profileViewsCountHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_linkedin_visitor_attention_hint)
                )
                hintDialog.show()
            }
            // Visitor count hint shares the profile view hint's string.
            R.id.visitorCountTitleView, R.id.visitorCountHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_linkedin_visitor_attention_hint)
                )
                hintDialog.show()
            }
            // Country hint: title hidden, fixed body.
            R.id.countryTitleView, R.id.countryHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_linkedin_followers_attention_country)
                )
                hintDialog.show()
            }
            // Industry hint: title hidden, fixed body.
            R.id.industryTitleView, R.id.industryHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_linkedin_followers_attention_industry)
                )
                hintDialog.show()
            }
            // Category hint: title hidden, fixed body.
            R.id.categoryTitleView, R.id.categoryHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_linkedin_followers_attention_category)
                )
                hintDialog.show()
            }
            // Experience hint: title hidden, fixed body.
            R.id.experienceTitleView, R.id.experienceHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(
                    mActivity.getString(R.string.data_center_linkedin_followers_attention_experience)
                )
                hintDialog.show()
            }
            // Uses the same body template and label text as the data hint, but its own title.
            R.id.dataLayoutInteractionsTitleView, R.id.dataLayoutInteractionsHintView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                hintDialog.setContentText(
                    java.lang.String.format(
                        mActivity.getString(R.string.data_center_linkedin_data_attention),
                        v.findViewById<AppCompatTextView>(R.id.timeView).text
                    )
                )
                hintDialog.show()
            }
            // Opens the range dialog. setTime runs first so the dialog's preset reflects the
            // presenter's current period. The callback receives the chosen code and label text,
            // and recomputes all preset dates when the selection is made, not when the dialog
            // opens.
            R.id.timeView -> {
                // The label's own text is passed so a custom range keeps its displayed dates.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                // Shown from the window's decor view; the lambda here replaces the empty callback
                // given at construction.
                this.timeDialog.show(mActivity.window.decorView) { type, text ->
                    val yesterdayCalendar = Calendar.getInstance(timeZone)
                    yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1)
                    val yesterdayTime =
                        "${yesterdayCalendar[Calendar.YEAR]}-${if ((yesterdayCalendar[Calendar.MONTH] + 1) >= 10) {
                            "${yesterdayCalendar[Calendar.MONTH] + 1}"
                        } else {
                            "0${yesterdayCalendar[Calendar.MONTH] + 1}"
                        }}-${if (yesterdayCalendar[Calendar.DAY_OF_MONTH] >= 10) {
                            "${yesterdayCalendar[Calendar.DAY_OF_MONTH]}"
                        } else {
                            "0${yesterdayCalendar[Calendar.DAY_OF_MONTH]}"
                        }}"

                    // Seven days back; with yesterday as the end, the span covers seven days
                    // counting both ends, matching the week preset.
                    val beforeCalendar = Calendar.getInstance(timeZone)
                    beforeCalendar.add(Calendar.DAY_OF_MONTH, -7)
                    val beforeTime =
                        "${beforeCalendar[Calendar.YEAR]}-${if ((beforeCalendar[Calendar.MONTH] + 1) >= 10) {
                            "${beforeCalendar[Calendar.MONTH] + 1}"
                        } else {
                            "0${beforeCalendar[Calendar.MONTH] + 1}"
                        }}-${if (beforeCalendar[Calendar.DAY_OF_MONTH] >= 10) {
                            "${beforeCalendar[Calendar.DAY_OF_MONTH]}"
                        } else {
                            "0${beforeCalendar[Calendar.DAY_OF_MONTH]}"
                        }}"

                    // Twenty-eight days back, giving a 28-day span that ends yesterday.
                    val twentyEightCalendar = Calendar.getInstance(timeZone)
                    twentyEightCalendar.add(Calendar.DAY_OF_MONTH, -28)
                    val twentyEightTime =
                        "${twentyEightCalendar[Calendar.YEAR]}-${if ((twentyEightCalendar[Calendar.MONTH] + 1) >= 10) {
                            "${twentyEightCalendar[Calendar.MONTH] + 1}"
                        } else {
                            "0${twentyEightCalendar[Calendar.MONTH] + 1}"
                        }}-${if (twentyEightCalendar[Calendar.DAY_OF_MONTH] >= 10) {
                            "${twentyEightCalendar[Calendar.DAY_OF_MONTH]}"
                        } else {
                            "0${twentyEightCalendar[Calendar.DAY_OF_MONTH]}"
                        }}"

                    // Thirty days back, used only by preset 6.
                    val thirtyCalendar = Calendar.getInstance(timeZone)
                    thirtyCalendar.add(Calendar.DAY_OF_MONTH, -30)
                    val thirtyTime =
                        "${thirtyCalendar[Calendar.YEAR]}-${if ((thirtyCalendar[Calendar.MONTH] + 1) >= 10) {
                            "${thirtyCalendar[Calendar.MONTH] + 1}"
                        } else {
                            "0${thirtyCalendar[Calendar.MONTH] + 1}"
                        }}-${if (thirtyCalendar[Calendar.DAY_OF_MONTH] >= 10) {
                            "${thirtyCalendar[Calendar.DAY_OF_MONTH]}"
                        } else {
                            "0${thirtyCalendar[Calendar.DAY_OF_MONTH]}"
                        }}"

                    // The label takes the dialog text first; the custom branch below may replace
                    // it with a preset label.
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = text
                    // this.type is the class field; the lambda parameter named type shadows it.
                    this.type = type
                    // Each preset writes start, end and period on the presenter; a code with no
                    // branch writes nothing, but the reload below still runs.
                    when (type) {
                        // Yesterday only: start and end are the same date.
                        3 -> {
                            mActivity.mPresenter.calendarStartTime = yesterdayTime
                            mActivity.mPresenter.calendarEndTime = yesterdayTime
                            mActivity.mPresenter.period = "day"
                        }
                        // Week: seven days ending yesterday.
                        4 -> {
                            mActivity.mPresenter.calendarStartTime = beforeTime
                            mActivity.mPresenter.calendarEndTime = yesterdayTime
                            mActivity.mPresenter.period = "week"
                        }
                        // Twenty-eight days ending yesterday.
                        5 -> {
                            mActivity.mPresenter.calendarStartTime = twentyEightTime
                            mActivity.mPresenter.calendarEndTime = yesterdayTime
                            mActivity.mPresenter.period = "days_28"
                        }
                        // Preset 6 goes to the presenter as customize with explicit dates, since
                        // no named period covers thirty days; setTime later recognises it from the
                        // month label.
                        6 -> {
                            mActivity.mPresenter.calendarStartTime = thirtyTime
                            mActivity.mPresenter.calendarEndTime = yesterdayTime
                            mActivity.mPresenter.period = "customize"
                        }
                        -1 -> {
                            // Custom text must be two dotted dates joined by " - ", for example
                            // yyyy.3.7 - yyyy.3.14, which becomes yyyy-03-07 and yyyy-03-14. Text
                            // without the separator or with fewer than three dotted parts throws
                            // here, and non-numeric parts throw in toInt.
                            val startTime = text.split(" - ")[0].split(".")
                            mActivity.mPresenter.calendarStartTime =
                                "${startTime[0]}-${if (startTime[1].toInt() >= 10) startTime[1] else "0${startTime[1]}"}-${if (startTime[2].toInt() >= 10) startTime[2] else "0${startTime[2]}"}"
                            // End date parsed and padded the same way.
                            val endTime = text.split(" - ")[1].split(".")
                            mActivity.mPresenter.calendarEndTime =
                                "${endTime[0]}-${if (endTime[1].toInt() >= 10) endTime[1] else "0${endTime[1]}"}-${if (endTime[2].toInt() >= 10) endTime[2] else "0${endTime[2]}"}"

                            // A custom range that equals a preset is folded back into it, so the
                            // presenter gets the named period and the label shows the preset text.
                            // Start and end must both match for a preset to be chosen.
                            if (mActivity.mPresenter.calendarStartTime == yesterdayTime && mActivity.mPresenter.calendarEndTime == yesterdayTime) {
                                mActivity.mPresenter.period = "day"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(
                                    R.string.fragment_index_data_change_yesterday
                                )
                            } else if (mActivity.mPresenter.calendarStartTime == beforeTime && mActivity.mPresenter.calendarEndTime == yesterdayTime) {
                                // Seven-day match sets week and the seven-day label.
                                mActivity.mPresenter.period = "week"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(
                                    R.string.fragment_index_data_change_sevenDay
                                )
                            } else if (mActivity.mPresenter.calendarStartTime == twentyEightTime && mActivity.mPresenter.calendarEndTime == yesterdayTime) {
                                // Twenty-eight-day match sets days_28.
                                mActivity.mPresenter.period = "days_28"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text = mActivity.getString(
                                    R.string.fragment_index_data_change_thirtyDays
                                )
                            } else {
                                // Any other range, including one equal to the thirty-day dates,
                                // stays customize with the typed label.
                                mActivity.mPresenter.period = "customize"
                            }
                        }
                    }

                    // Runs for every selection, even an unchanged one, and requests new
                    // aggregation data from the presenter for the dates just written.
                    mActivity.mPresenter.getAggregationData()
                }
            }
            // The icon beside the label behaves exactly like tapping the label.
            R.id.view1 -> {
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
        }
    }

    /**
     * Redraws one of two line charts from a series. Type 1 targets chartView and type 2
     * dataLayoutInteractionsChartView; any other type does nothing and returns null. The result is
     * null for a null series, false for an empty one and true when points were drawn, and the
     * chart is visible only for true.
     */
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int): Boolean? {
        // The result of the chosen branch is returned; callers in onClick ignore it, relying on
        // the visibility change alone.
        return when (type) {
            //聚合线形图
            1 -> {
                // Looked up on each call; this branch works only with chartView.
                val mChart = v.findViewById<LineChart>(R.id.chartView)
                // A null series skips all drawing and gives a null result.
                val result: Boolean? = if (chartData != null) {
                    // Existing values are cleared and the chart notified before clear(); a cast
                    // failure or other exception is printed and ignored so the reset continues.
                    if (mChart.data != null) {
                        try {
                            val lineData: LineData = mChart.data as LineData
                            lineData.clearValues()
                            mChart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // clear() removes the data object, so an empty series ends with the no-data
                    // text.
                    mChart.clear()

                    // Only a non-empty series builds entries and axis settings; an empty one keeps
                    // the cleared chart.
                    if (chartData.isNotEmpty()) {
                        val entries: MutableList<Entry> = ArrayList()
                        // Points sit at x = 0, 1, 2 … in list order; each point's date text
                        // travels in its marker data and the axis formatter, not in the x value.
                        var index = 0F
                        // Despite its name this holds the lowest y, starting from 0: for ys 3, -2,
                        // 5 it goes 0, -2, -2, so the axis floor becomes -2; all non-negative data
                        // keeps the floor at 0.
                        var max = 0F
                        chartData.forEach {
                            max = minOf(it.y, max)
                            entries.add(
                                (Entry(
                                    index,
                                    it.y,
                                    ChartMarkViewData(0, it.x, it.rate)
                                ))
                            )
                            index++
                        }
                        val lineDataSet = LineDataSet(entries, "")
                        lineDataSet.mode = LineDataSet.Mode.LINEAR
                        // The fill under the line comes from a drawable resource and appears
                        // because filling is switched on below.
                        lineDataSet.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        lineDataSet.color = Color.parseColor("#BCB1F4")
                        lineDataSet.lineWidth = 2f
                        //阴影
                        lineDataSet.setDrawFilled(true)
                        //是否显示拐点
                        lineDataSet.setDrawCircles(lineDataSet.entryCount <= 7)
                        //拐点空心的颜色
                        lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                        //拐点的半径
                        lineDataSet.circleRadius = 5f
                        //拐点空心的半径
                        lineDataSet.circleHoleRadius = 4f
                        //拐点的实心颜色
                        lineDataSet.circleColor = Color.WHITE
                        //点击线时高亮线的颜色
                        lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                        //点击线时的高亮线
                        lineDataSet.enableDashedHighlightLine(6f, 4f, 0f)
                        // Values are not written beside the points; numbers appear only in the
                        // marker after a tap.
                        val lineData = LineData(lineDataSet)
                        lineData.setValueTextSize(9f)
                        // With values hidden, the text size above has no visible effect.
                        lineData.setDrawValues(false)
                        mChart.data = lineData

                        //拿到x轴
                        val xAxis: XAxis = mChart.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM //x轴在下方
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD") //x轴的颜色
                        xAxis.textColor = Color.parseColor("#999999") //x轴字体的颜色
                        // At most 4 labels: 30 points give 4 labels, 3 points give 3; false lets
                        // the library place them instead of forcing that exact count.
                        xAxis.setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                        xAxis.granularity = 1f
                        xAxis.axisMinimum = 0f
                        // Fixes the x range to the point indexes so the line spans the full width;
                        // a single point gives a range from 0 to 0.
                        xAxis.axisMaximum = chartData.size.toFloat() - 1
                        xAxis.setDrawLabels(true)//x轴的值显示
                        // Maps an axis position back to the series' x text; the position is
                        // truncated to an index, and an index outside the list gives an empty
                        // label.
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String =
                                chartData.getOrNull(value.toInt())?.x ?: ""
                        }

                        //初始化左侧Y轴
                        val leftAxis: YAxis = mChart.axisLeft
                        leftAxis.setDrawGridLines(false)
                        leftAxis.setDrawZeroLine(true)//绘制零线
                        leftAxis.granularity = 1f
                        // The floor is the lowest value found, never above 0, so negative values
                        // stay visible while positive data starts at zero.
                        leftAxis.axisMinimum = max
                        //左侧Y轴的颜色
                        leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        //左侧Y轴字体的颜色
                        leftAxis.textColor = Color.parseColor("#999999")
                        //零数值的尺标颜色
                        leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                    }
                    // Data and chart are notified even for an empty series, so the cleared state
                    // is redrawn.
                    mChart.data?.notifyDataChanged()
                    mChart.notifyDataSetChanged()
                    mChart.invalidate()
                    // An empty series yields false, which hides the chart below.
                    chartData.isNotEmpty()
                } else null

                // A null or false result hides the chart; these two charts have no separate empty
                // view.
                if (result != true) {
                    mChart.visibility = View.GONE
                } else {
                    mChart.visibility = View.VISIBLE
                }

                // Last expression of the branch, returned by the when.
                result
            }
            //内容分析线形图
            2 -> {
                // Same steps as type 1 against the content chart. Style changes have to be made in
                // both branches and in the two inline copies in setLineChartData to keep the four
                // line charts alike.
                val mChart = v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
                // As in type 1, a null series gives a null result and hides this chart.
                val result: Boolean? = if (chartData != null) {
                    if (mChart.data != null) {
                        try {
                            val lineData: LineData = mChart.data as LineData
                            lineData.clearValues()
                            mChart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    mChart.clear()

                    if (chartData.isNotEmpty()) {
                        val entries: MutableList<Entry> = ArrayList()
                        var index = 0F
                        var max = 0F
                        // Same floor tracking as type 1: the lowest y, never above 0.
                        chartData.forEach {
                            max = minOf(it.y, max)
                            entries.add(
                                (Entry(
                                    index,
                                    it.y,
                                    ChartMarkViewData(0, it.x, it.rate)
                                ))
                            )
                            index++
                        }
                        val lineDataSet = LineDataSet(entries, "")
                        lineDataSet.mode = LineDataSet.Mode.LINEAR
                        lineDataSet.fillDrawable = mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        lineDataSet.color = Color.parseColor("#BCB1F4")
                        lineDataSet.lineWidth = 2f
                        //阴影
                        lineDataSet.setDrawFilled(true)
                        //是否显示拐点
                        lineDataSet.setDrawCircles(lineDataSet.entryCount <= 7)
                        //拐点空心的颜色
                        lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                        //拐点的半径
                        lineDataSet.circleRadius = 5f
                        //拐点空心的半径
                        lineDataSet.circleHoleRadius = 4f
                        //拐点的实心颜色
                        lineDataSet.circleColor = Color.WHITE
                        //点击线时高亮线的颜色
                        lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                        //点击线时的高亮线
                        lineDataSet.enableDashedHighlightLine(6f, 4f, 0f)
                        val lineData = LineData(lineDataSet)
                        lineData.setValueTextSize(9f)
                        lineData.setDrawValues(false)
                        mChart.data = lineData

                        //拿到x轴
                        val xAxis: XAxis = mChart.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM //x轴在下方
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD") //x轴的颜色
                        xAxis.textColor = Color.parseColor("#999999") //x轴字体的颜色
                        // Label count capped at 4, as in type 1.
                        xAxis.setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                        xAxis.granularity = 1f
                        xAxis.axisMinimum = 0f
                        xAxis.axisMaximum = chartData.size.toFloat() - 1
                        xAxis.setDrawLabels(true)//x轴的值显示
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String =
                                chartData.getOrNull(value.toInt())?.x ?: ""
                        }

                        //初始化左侧Y轴
                        val leftAxis: YAxis = mChart.axisLeft
                        leftAxis.setDrawGridLines(false)
                        leftAxis.setDrawZeroLine(true)//绘制零线
                        leftAxis.granularity = 1f
                        // Floor from the tracked lowest value, as in type 1.
                        leftAxis.axisMinimum = max
                        //左侧Y轴的颜色
                        leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        //左侧Y轴字体的颜色
                        leftAxis.textColor = Color.parseColor("#999999")
                        //零数值的尺标颜色
                        leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                    }
                    mChart.data?.notifyDataChanged()
                    mChart.notifyDataSetChanged()
                    mChart.invalidate()
                    // Empty series reports false and hides the content chart.
                    chartData.isNotEmpty()
                } else null

                if (result != true) {
                    mChart.visibility = View.GONE
                } else {
                    mChart.visibility = View.VISIBLE
                }

                result
            }
            else -> null
        }

    }

    /**
     * Writes each summary number and its change rate. The value shows as - when null or empty;
     * most metrics go through formatterNumber, while the two visitor counts show the raw value.
     * Names without a branch are ignored, and a null data list leaves every view as it was.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        // Entries are handled one by one; a name appearing twice leaves the later entry's text on
        // screen.
        mChartEntity.data?.forEach { chartDataInfo ->
            when (chartDataInfo.name) {
                "engagement" -> {
                    // The engagement value goes to the interactions tile, matching the tile that
                    // later draws the engagement series.
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value?.formatterNumber()
                    // The rate string sets the percent view's text and arrow, see
                    // setPercentViewData.
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.interactionsCountPercentView))
                }
                "commentCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.commentCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value?.formatterNumber()
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.commentCountPercentView))
                }
                "shareCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.shareCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value?.formatterNumber()
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.shareCountPercentView))
                }
                "clickCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.clickCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value?.formatterNumber()
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.clickCountPercentView))
                }
                "postImpression" -> {
                    v.findViewById<AppCompatTextView>(R.id.showCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value?.formatterNumber()
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.showCountPercentView))
                }
                "participate" -> {
                    v.findViewById<AppCompatTextView>(R.id.involvedCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value?.formatterNumber()
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.involvedCountPercentView))
                }
                "fansCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value?.formatterNumber()
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.fansTotalPercentView))
                }
                "postCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value?.formatterNumber()
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.pushCountPercentView))
                }

                "favouriteCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.favouriteCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value?.formatterNumber()
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.favouriteCountPercentView))
                }
                "fansGrowth" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value?.formatterNumber()
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.fansCountPercentView))
                }
                "uniqueProfileViews" -> {
                    // Visitor counts skip formatterNumber and display the value as received.
                    v.findViewById<AppCompatTextView>(R.id.visitorCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.visitorCountPercentChartView))
                }
                "profileViews" -> {
                    v.findViewById<AppCompatTextView>(R.id.profileViewsCountView).text =
                        if (chartDataInfo.value.isNullOrEmpty()) "-" else chartDataInfo.value
                    setPercentViewData(chartDataInfo.rate, v.findViewById(R.id.profileViewsCountPercentChartView))
                }
            }
        }
    }

    /**
     * Left empty; this screen has no grouped bar chart.
     */
    override fun setGroupBarChartData(chartData: ChartEntity) {
    }

    /**
     * Receives every line series in one call. The map is cleared first, so a metric absent from
     * this response can no longer redraw old data. Two series are drawn straight into the visitor
     * charts; the rest are stored for tile clicks.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        // After this clear, any tile whose series does not arrive below reads null and hides its
        // chart.
        aggregationChartDataMap.clear()

        // A null data list leaves the map empty and draws nothing.
        chartData.data?.let { datas ->
            datas.forEach { chartDataInfo ->
                when (chartDataInfo.name) {
                    //涨粉趋势
                    "fansGrowth" -> {
                        // Stored only; drawn when its tile is clicked.
                        aggregationChartDataMap["fansGrowth"] = chartDataInfo.chartData
                    }
                    //参与度
                    "engagement" -> {
                        aggregationChartDataMap["engagement"] = chartDataInfo.chartData
                    }
                    "commentCount" -> {
                        aggregationChartDataMap["commentCount"] = chartDataInfo.chartData
                    }
                    "shareCount" -> {
                        aggregationChartDataMap["shareCount"] = chartDataInfo.chartData
                    }
                    "clickCount" -> {
                        aggregationChartDataMap["clickCount"] = chartDataInfo.chartData

                        // Once clickCount is stored, its tile is clicked programmatically so the
                        // content chart shows it by default; the key is already in the map when
                        // onClick reads it.
                        v.findViewById<LinearLayoutCompat>(R.id.clickCountLayout).callOnClick()
                    }
                    "postImpression" -> {
                        aggregationChartDataMap["postImpression"] = chartDataInfo.chartData
                    }
                    "participate" -> {
                        aggregationChartDataMap["participate"] = chartDataInfo.chartData
                    }
                    "fansCount" -> {
                        aggregationChartDataMap["fansCount"] = chartDataInfo.chartData

                        // Likewise the fans-total tile becomes the first group's default, drawing
                        // fansCount into chartView.
                        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                    }
                    //发帖量
                    "postCount" -> {
                        aggregationChartDataMap["postCount"] = chartDataInfo.chartData
                    }
                    //收藏数
                    "favouriteCount" -> {
                        aggregationChartDataMap["favouriteCount"] = chartDataInfo.chartData
                    }

                    "profileViews" -> {
                        // Inline copy of the type 1 steps for the profile view chart. Unlike
                        // changeAggregationChart, it does not change the chart's visibility, so an
                        // empty series leaves the chart cleared with its no-data text.
                        val mChart = v.findViewById<LineChart>(R.id.profileViewsCountChartView)
                        // Drawing runs only when the series is not null.
                        val result: Boolean? = chartDataInfo.chartData?.let {
                            if (mChart.data != null) {
                                try {
                                    val lineData: LineData = mChart.data as LineData
                                    lineData.clearValues()
                                    mChart.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Old data is removed before the new series is built, as in
                            // changeAggregationChart.
                            mChart.clear()

                            // it is the outer series list; the inner forEach below introduces its
                            // own it.
                            if (it.isNotEmpty()) {
                                val entries: MutableList<Entry> = ArrayList()
                                var index = 0F
                                var max = 0F
                                // Iterates the same list as the outer it; the inner it shadows it
                                // inside this loop only.
                                chartDataInfo.chartData!!.forEach {
                                    max = minOf(it.y, max)
                                    entries.add(
                                        (Entry(
                                            index,
                                            it.y,
                                            ChartMarkViewData(0, it.x, it.rate)
                                        ))
                                    )
                                    index++
                                }
                                val lineDataSet = LineDataSet(entries, "")
                                lineDataSet.mode = LineDataSet.Mode.LINEAR
                                lineDataSet.fillDrawable =
                                    mActivity.getDrawable(R.drawable.interactions_chart_fill)
                                lineDataSet.color = Color.parseColor("#BCB1F4")
                                lineDataSet.lineWidth = 2f
                                //阴影
                                lineDataSet.setDrawFilled(true)
                                //是否显示拐点
                                lineDataSet.setDrawCircles(lineDataSet.entryCount <= 7)
                                //拐点空心的颜色
                                lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                                //拐点的半径
                                lineDataSet.circleRadius = 5f
                                //拐点空心的半径
                                lineDataSet.circleHoleRadius = 4f
                                //拐点的实心颜色
                                lineDataSet.circleColor = Color.WHITE
                                //点击线时高亮线的颜色
                                lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                                //点击线时的高亮线
                                lineDataSet.enableDashedHighlightLine(6f, 4f, 0f)
                                val lineData = LineData(lineDataSet)
                                lineData.setValueTextSize(9f)
                                lineData.setDrawValues(false)
                                mChart.data = lineData

                                //拿到x轴
                                val xAxis: XAxis = mChart.xAxis
                                xAxis.setDrawGridLines(false)
                                xAxis.position = XAxis.XAxisPosition.BOTTOM //x轴在下方
                                xAxis.axisLineColor = Color.parseColor("#DDDDDD") //x轴的颜色
                                xAxis.textColor = Color.parseColor("#999999") //x轴字体的颜色
                                // Here it is the outer list again, since the loop has ended; label
                                // count capped at 4.
                                xAxis.setLabelCount(if (it.size > 4) 4 else it.size, false)
                                xAxis.granularity = 1f
                                xAxis.axisMinimum = 0f
                                // x range fixed to the point indexes, as in the tile charts.
                                xAxis.axisMaximum = it.size.toFloat() - 1
                                xAxis.setDrawLabels(true)//x轴的值显示
                                // The formatter keeps this list, so labels stay tied to it until
                                // the next call sets a new formatter.
                                xAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String =
                                        it.getOrNull(value.toInt())?.x ?: ""
                                }

                                //初始化左侧Y轴
                                val leftAxis: YAxis = mChart.axisLeft
                                leftAxis.setDrawGridLines(false)
                                leftAxis.setDrawZeroLine(true)//绘制零线
                                leftAxis.granularity = 1f
                                // Floor from the tracked lowest value, never above 0.
                                leftAxis.axisMinimum = max
                                //左侧Y轴的颜色
                                leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                                //左侧Y轴字体的颜色
                                leftAxis.textColor = Color.parseColor("#999999")
                                //零数值的尺标颜色
                                leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                            mChart.data?.notifyDataChanged()
                            mChart.notifyDataSetChanged()
                            mChart.invalidate()
                            // Value of the let block.
                            it.isNotEmpty()
                        }
                    }
                    "uniqueProfileViews" -> {
                        // Unique visitor chart, drawn with the same steps as the profile view
                        // chart above.
                        val mChart = v.findViewById<LineChart>(R.id.visitorCountChartView)
                        val result: Boolean? = chartDataInfo.chartData?.let {
                            if (mChart.data != null) {
                                try {
                                    val lineData: LineData = mChart.data as LineData
                                    lineData.clearValues()
                                    mChart.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            mChart.clear()

                            if (it.isNotEmpty()) {
                                val entries: MutableList<Entry> = ArrayList()
                                var index = 0F
                                var max = 0F
                                // Same shadowed it as in the profile view loop.
                                chartDataInfo.chartData!!.forEach {
                                    max = minOf(it.y, max)
                                    entries.add(
                                        (Entry(
                                            index,
                                            it.y,
                                            ChartMarkViewData(0, it.x, it.rate)
                                        ))
                                    )
                                    index++
                                }
                                val lineDataSet = LineDataSet(entries, "")
                                lineDataSet.mode = LineDataSet.Mode.LINEAR
                                lineDataSet.fillDrawable =
                                    mActivity.getDrawable(R.drawable.interactions_chart_fill)
                                lineDataSet.color = Color.parseColor("#BCB1F4")
                                lineDataSet.lineWidth = 2f
                                //阴影
                                lineDataSet.setDrawFilled(true)
                                //是否显示拐点
                                lineDataSet.setDrawCircles(lineDataSet.entryCount <= 7)
                                //拐点空心的颜色
                                lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                                //拐点的半径
                                lineDataSet.circleRadius = 5f
                                //拐点空心的半径
                                lineDataSet.circleHoleRadius = 4f
                                //拐点的实心颜色
                                lineDataSet.circleColor = Color.WHITE
                                //点击线时高亮线的颜色
                                lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                                //点击线时的高亮线
                                lineDataSet.enableDashedHighlightLine(6f, 4f, 0f)
                                val lineData = LineData(lineDataSet)
                                lineData.setValueTextSize(9f)
                                lineData.setDrawValues(false)
                                mChart.data = lineData

                                //拿到x轴
                                val xAxis: XAxis = mChart.xAxis
                                xAxis.setDrawGridLines(false)
                                xAxis.position = XAxis.XAxisPosition.BOTTOM //x轴在下方
                                xAxis.axisLineColor = Color.parseColor("#DDDDDD") //x轴的颜色
                                xAxis.textColor = Color.parseColor("#999999") //x轴字体的颜色
                                // Label count capped at 4 for the visitor chart too.
                                xAxis.setLabelCount(if (it.size > 4) 4 else it.size, false)
                                xAxis.granularity = 1f
                                xAxis.axisMinimum = 0f
                                xAxis.axisMaximum = it.size.toFloat() - 1
                                xAxis.setDrawLabels(true)//x轴的值显示
                                xAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String =
                                        it.getOrNull(value.toInt())?.x ?: ""
                                }

                                //初始化左侧Y轴
                                val leftAxis: YAxis = mChart.axisLeft
                                leftAxis.setDrawGridLines(false)
                                leftAxis.setDrawZeroLine(true)//绘制零线
                                leftAxis.granularity = 1f
                                leftAxis.axisMinimum = max
                                //左侧Y轴的颜色
                                leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                                //左侧Y轴字体的颜色
                                leftAxis.textColor = Color.parseColor("#999999")
                                //零数值的尺标颜色
                                leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                            mChart.data?.notifyDataChanged()
                            mChart.notifyDataSetChanged()
                            mChart.invalidate()
                            // Value of the let block.
                            it.isNotEmpty()
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes each distribution series by name to a ranking list, the pie chart or a bar chart.
     * Nothing is stored; each view is redrawn in place, and names without a branch are ignored.
     */
    override fun setBarChartData(chartData: ChartEntity) {
        // A null data list leaves every list and chart unchanged.
        chartData.data?.let { datas ->
            datas.forEach { chartDataInfo ->
                when (chartDataInfo.name) {
                    //国家
                    "fans_country" -> {
                        // The labelled block returns true for a non-empty list and false for an
                        // empty one; a null list gives null. Any result other than true shows the
                        // empty text instead of the list.
                        val result: Boolean? = chartDataInfo.chartData?.let formatter@{
                            if (it.isNotEmpty()) {
                                //设置国家精选列表
                                val countryRankingAdapter =
                                    DataCenterRankingAdapter(
                                        it, mActivity as AppCompatActivity,
                                        0
                                    )
                                // A new adapter is built on every call with display mode 0; the
                                // experience list uses mode 1.
                                v.findViewById<RecyclerView>(R.id.countryRankingListView).adapter =
                                    countryRankingAdapter

                                return@formatter true
                            } else {

                                return@formatter false
                            }

                        }
                        // Exactly one of the list and its empty text is visible after this check.
                        if (result != true) {
                            v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility = View.GONE
                            v.findViewById<AppCompatTextView>(R.id.countryRankingEmptyView).visibility = View.VISIBLE
                        } else {
                            v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility = View.VISIBLE
                            v.findViewById<AppCompatTextView>(R.id.countryRankingEmptyView).visibility = View.GONE
                        }
                    }

                    //规模
                    "fansStaffCountRange" -> {
                        // Pie of staff-count ranges. Each item's proportion has its percent sign
                        // removed and is parsed as a float, so 12.5% becomes 12.5; items with an
                        // empty proportion are skipped. A proportion that is still not a number
                        // after removing the sign throws.
                        val mChart = v.findViewById<PieChart>(R.id.scaleChartView)
                        // Runs only for a non-null series.
                        val result: Boolean? = chartDataInfo.chartData?.let {
                            // The pie is cleared directly, with no value clearing beforehand as
                            // the line and bar charts do.
                            mChart.clear()
                            if (it.isNotEmpty()) {
                                val entries = ArrayList<PieEntry>()
                                chartDataInfo.chartData!!.forEach {
                                    // proportion is used as a non-null string here; isNotEmpty is
                                    // the only check before parsing.
                                    val percentage = it.proportion
                                    // An empty proportion adds no slice for that item.
                                    if (percentage.isNotEmpty()) {
                                        // Slice labels read the item's value followed by 人
                                        // (people) and appear in the legend.
                                        entries.add(
                                            PieEntry(
                                                percentage.replace(
                                                    "%",
                                                    ""
                                                ).toFloat(), "${it.value}人"
                                            )
                                        )
                                    }
                                }
                                // Empty label because the set's own name is not used in the
                                // legend.
                                val set = PieDataSet(entries, "")
                                // resetColors drops the default colour, so only the colours added
                                // below are used.
                                set.resetColors()
                                // Colours follow list position: indexes 0 to 8 use colorTheme and
                                // then colorTheme_90 down to colorTheme_20, and index 9 onward all
                                // use colorTheme_10.
                                chartDataInfo.chartData!!.forEachIndexed { index, _ ->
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
                                // Value lines: the first segment is offset by 85 percent and both
                                // segments have length 0.4, with values drawn outside the slice.
                                set.valueLinePart1OffsetPercentage = 85f
                                set.valueLinePart1Length = 0.4f
                                set.valueLinePart2Length = 0.4f
                                set.valueLineColor = Color.parseColor("#333333")
                                // Outside placement keeps the percent text off the slices
                                // themselves.
                                set.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE

                                // Named lineData but holds the pie data.
                                val lineData = PieData(set)
                                lineData.setDrawValues(true)
                                // PercentFormatter given the chart prints the percent values with
                                // a percent sign.
                                lineData.setValueFormatter(PercentFormatter(mChart))
                                lineData.setValueTextColor(Color.parseColor("#333333"))
                                lineData.setValueTextSize(11f)
                                mChart.data = lineData
                            }
                            // Redrawn whether or not entries were added; the next line's check
                            // relies on clear() having removed old data.
                            mChart.invalidate()
                            // an empty list leaves the chart without data after clear()
                            (mChart.data?.entryCount ?: 0) != 0
                        }
                    }

                    //行业
                    "fansIndustry" -> {
                        // Industry bars: each height is the item's value parsed with toFloat, so a
                        // non-numeric value throws; the marker carries the category and
                        // proportion.
                        val mChart = v.findViewById<BarChart>(R.id.industryChartView)
                        // Runs only for a non-null series.
                        val result: Boolean? = chartDataInfo.chartData?.let {
                            if (mChart.data != null) {
                                try {
                                    val lineData: BarData = mChart.data as BarData
                                    lineData.clearValues()
                                    mChart.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Old bars are removed before new ones are built.
                            mChart.clear()

                            if (it.isNotEmpty()) {
                                val bar = ArrayList<BarEntry>()
                                var index = 0F
                                // Lowest bar value, never above 0, becomes the axis floor, as in
                                // the line charts.
                                var max = 0F
                                // data is each item; it stays the whole list, used below for
                                // labels.
                                it.forEach { data ->
                                    max = minOf(data.value.toFloat(), max)
                                    // Each bar sits at the next whole x position in list order.
                                    bar.add(
                                        BarEntry(
                                            index,
                                            data.value.toFloat(),
                                            ChartMarkViewData(0, data.category, data.proportion)
                                        )
                                    )
                                    index++
                                }

                                val dataSet = BarDataSet(bar, "")
                                // One colour for all bars; highlight alpha 50 makes a tapped bar's
                                // highlight semi-transparent.
                                dataSet.color = Color.parseColor("#BCB1F4")
                                dataSet.highLightAlpha = 50

                                val data = BarData(dataSet)
                                data.setValueTextSize(9f)
                                data.setDrawValues(false)
                                // Bar width of 0.3 x units leaves space between bars placed one
                                // unit apart.
                                data.barWidth = 0.3f
                                mChart.data = data

                                //拿到x轴
                                val xAxis: XAxis = mChart.xAxis
                                xAxis.setDrawGridLines(false)
                                xAxis.position = XAxis.XAxisPosition.BOTTOM//x轴在下方
                                xAxis.axisLineColor = Color.parseColor("#DDDDDD")//x轴的颜色
                                xAxis.textColor = Color.parseColor("#999999")//x轴字体的颜色
                                xAxis.granularity = 1f
                                // One label per bar, unlike the line charts' cap of 4; the 40
                                // degree rotation keeps long category names from overlapping.
                                xAxis.setLabelCount(it.size)
                                xAxis.setDrawLabels(true)//x轴的值显示
                                xAxis.labelRotationAngle = 40f
                                // Maps a bar position to its category text, or an empty label
                                // outside the list.
                                xAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String =
                                        it.getOrNull(value.toInt())?.category ?: ""
                                }

                                //初始化左侧Y轴
                                val leftAxis: YAxis = mChart.axisLeft
                                leftAxis.setDrawGridLines(false)
                                leftAxis.setDrawZeroLine(true)//绘制零线
                                leftAxis.granularity = 1f
                                // Floor from the tracked lowest value, never above 0.
                                leftAxis.axisMinimum = max
                                //左侧Y轴的颜色
                                leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                                //左侧Y轴字体的颜色
                                leftAxis.textColor = Color.parseColor("#999999")
                                //零数值的尺标颜色
                                leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                            mChart.data?.notifyDataChanged()
                            mChart.notifyDataSetChanged()
                            mChart.invalidate()
                            it.isNotEmpty()
                        }
                    }

                    //资历
                    "fansSeniority" -> {
                        // Experience ranking list. On non-empty data a new layout manager and an
                        // adapter in display mode 1 are set; null or empty data shows the empty
                        // text.
                        val result: Boolean? = chartDataInfo.chartData?.let {
                            // The layout manager is set only here, so the list has none until
                            // non-empty data first arrives.
                            if (it.isNotEmpty()) {
                                v.findViewById<RecyclerView>(R.id.experienceRankingListView)
                                    .layoutManager = LinearLayoutManager(mActivity)
                                //设置资历精选列表
                                val experienceRankingAdapter =
                                    DataCenterRankingAdapter(
                                        it, mActivity as AppCompatActivity,
                                        1
                                    )
                                // A new adapter replaces the previous one on every non-empty
                                // update.
                                v.findViewById<RecyclerView>(R.id.experienceRankingListView).adapter =
                                    experienceRankingAdapter

                                return@let true
                            } else {
                                return@let false
                            }
                        }
                        // Exactly one of the list and its empty text ends up visible.
                        if (result != true) {
                            v.findViewById<RecyclerView>(R.id.experienceRankingListView).visibility = View.GONE
                            v.findViewById<AppCompatTextView>(R.id.experienceRankingEmptyView).visibility = View.VISIBLE
                        } else {
                            v.findViewById<RecyclerView>(R.id.experienceRankingListView).visibility = View.VISIBLE
                            v.findViewById<AppCompatTextView>(R.id.experienceRankingEmptyView).visibility = View.GONE
                        }
                    }

                    //职能
                    "fansFunction" -> {
                        // Category bars, built with the same steps as the industry chart.
                        val mChart = v.findViewById<BarChart>(R.id.categoryChartView)
                        val result: Boolean? = chartDataInfo.chartData?.let {
                            if (mChart.data != null) {
                                try {
                                    val lineData: BarData = mChart.data as BarData
                                    lineData.clearValues()
                                    mChart.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            mChart.clear()

                            if (it.isNotEmpty()) {
                                val bar = ArrayList<BarEntry>()
                                var index = 0F
                                // Here the floor variable is named min; it holds the lowest value,
                                // never above 0.
                                var min = 0F
                                it.forEach { data ->
                                    min = minOf(data.value.toFloat(), min)
                                    bar.add(
                                        BarEntry(
                                            index,
                                            data.value.toFloat(),
                                            ChartMarkViewData(0, data.category, data.proportion)
                                        )
                                    )
                                    index++
                                }

                                val dataSet = BarDataSet(bar, "")
                                dataSet.color = Color.parseColor("#BCB1F4")
                                dataSet.highLightAlpha = 50

                                val data = BarData(dataSet)
                                data.setValueTextSize(9f)
                                data.setDrawValues(false)
                                data.barWidth = 0.3f
                                mChart.data = data

                                //拿到x轴
                                val xAxis: XAxis = mChart.xAxis
                                xAxis.setDrawGridLines(false)
                                xAxis.position = XAxis.XAxisPosition.BOTTOM//x轴在下方
                                xAxis.axisLineColor = Color.parseColor("#DDDDDD")//x轴的颜色
                                xAxis.textColor = Color.parseColor("#999999")//x轴字体的颜色
                                xAxis.granularity = 1f
                                xAxis.setLabelCount(it.size)
                                xAxis.setDrawLabels(true)//x轴的值显示
                                xAxis.labelRotationAngle = 40f
                                xAxis.valueFormatter = object : ValueFormatter() {
                                    override fun getFormattedValue(value: Float): String =
                                        it.getOrNull(value.toInt())?.category ?: ""
                                }

                                //初始化左侧Y轴
                                val leftAxis: YAxis = mChart.axisLeft
                                leftAxis.setDrawGridLines(false)
                                leftAxis.setDrawZeroLine(true)//绘制零线
                                leftAxis.granularity = 1f
                                // Floor from the lowest value, as in the industry chart.
                                leftAxis.axisMinimum = min
                                //左侧Y轴的颜色
                                leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                                //左侧Y轴字体的颜色
                                leftAxis.textColor = Color.parseColor("#999999")
                                //零数值的尺标颜色
                                leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                            }
                            mChart.data?.notifyDataChanged()
                            mChart.notifyDataSetChanged()
                            mChart.invalidate()
                            it.isNotEmpty()
                        }
                    }

                }
            }
        }
    }

    /**
     * Left empty; this screen uses the map form of hot posts.
     */
    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {

    }


    /**
     * Fills three top-post slots keyed engagement, commentCount and favouriteCount. Each slot is
     * emptied first so repeated calls never stack cards, and a missing key shows that slot's empty
     * view. The separator line01 hides only when all three slots are hidden.
     */
    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {
        // Emptied even when the key is missing, so an old card never stays behind a new empty
        // state.
        v.findViewById<FrameLayout>(R.id.engagementMostPostLayout).removeAllViews()
        // Only a null or absent entry counts as missing.
        if (hostPostData["engagement"] == null) {
            v.findViewById<FrameLayout>(R.id.engagementMostPostLayout).visibility = View.GONE
            v.findViewById<View>(R.id.engagementMostPostEmptyView).visibility = View.VISIBLE
        } else {
            v.findViewById<FrameLayout>(R.id.engagementMostPostLayout).visibility = View.VISIBLE
            v.findViewById<View>(R.id.engagementMostPostEmptyView).visibility = View.GONE

            // The card is inflated with a null parent and not attached, then added to the frame.
            v.findViewById<FrameLayout>(R.id.engagementMostPostLayout).addView(mActivity.infalter
                .inflate(R.layout.item_data_center_post, null, false)
                .apply {
                    val postEntity = hostPostData["engagement"]
                    // The post text is set first; the type branches below may replace it with a
                    // caption or a prefixed version.
                    findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = postEntity?.message ?: ""
                    // Cover is the first attachment's url, or an empty string when there is no
                    // attachment.
                    val coverUrl = if (postEntity?.storyAttachments.isNullOrEmpty()) {
                        ""
                    } else {
                        postEntity?.storyAttachments?.get(0)?.url
                    }
                    // The post type decides the image: video and reels show the cover with a play
                    // overlay, album and photo show the cover only, share shows no image, and any
                    // other or null type shows text only.
                    when (postEntity?.type) {
                        "video", "reels" -> {
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.VISIBLE
                            findViewById<View>(R.id.playIconBgView).visibility = View.VISIBLE
                            // Placeholder and error images stand in while the cover loads or when
                            // it cannot be loaded.
                            Glide.with(this)
                                .load(coverUrl)
                                .error(R.mipmap.icon_default_video)
                                .placeholder(R.mipmap.icon_default_video)
                                .into(findViewById<AppCompatImageView>(R.id.coverView))

                            // A video post without text gets the caption 视频贴文 (video post) so the
                            // card is never blank.
                            if (postEntity?.message.isNullOrEmpty()) {
                                findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = "视频贴文"
                            }
                        }
                        "album", "photo" -> {
                            // Photo posts hide the play overlay and keep the cover.
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                            findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                            Glide.with(this)
                                .load(coverUrl)
                                .error(R.mipmap.icon_default_img)
                                .placeholder(R.mipmap.icon_default_img)
                                .into(findViewById<AppCompatImageView>(R.id.coverView))

                            // A photo post without text gets the caption 图片贴文 (image post).
                            if (postEntity?.message.isNullOrEmpty()) {
                                findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = "图片贴文"
                            }
                        }
                        "share" -> {
                            // Share posts show no image at all.
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                            findViewById<View>(R.id.playIconBgView).visibility = View.GONE

                            // Share posts always get the 【转发贴文】 (repost) prefix; an empty message
                            // leaves only the prefix.
                            findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                                "【转发贴文】${postEntity?.message ?: ""}"
                        }
                        else -> {
                            // Unknown types hide every image view and keep the plain text.
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                            findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                        }
                    }
                    // Time text comes from formatTime, or empty when missing.
                    findViewById<AppCompatTextView>(R.id.postTimeView).text = postEntity?.formatTime ?: ""
                    // Statistic line 互动量 (engagement) with the engagement metric, or 0 when the
                    // metric is missing.
                    findViewById<AppCompatTextView>(R.id.statisticsView).text =
                        "互动量：${postEntity?.metricData?.engagement ?: "0"}"
                })

        }

        // Comment slot, built with the same steps; its statistic line shows commentCount.
        v.findViewById<FrameLayout>(R.id.commentMostPostLayout).removeAllViews()
        // A missing commentCount entry shows this slot's empty view.
        if (hostPostData["commentCount"] == null) {
            v.findViewById<View>(R.id.commentMostPostEmptyView).visibility = View.VISIBLE
            v.findViewById<FrameLayout>(R.id.commentMostPostLayout).visibility = View.GONE
        } else {
            v.findViewById<View>(R.id.commentMostPostEmptyView).visibility = View.GONE
            v.findViewById<FrameLayout>(R.id.commentMostPostLayout).visibility = View.VISIBLE
            // Same card layout and type handling as the engagement slot.
            v.findViewById<FrameLayout>(R.id.commentMostPostLayout).addView(mActivity.infalter
                .inflate(R.layout.item_data_center_post, null, false)
                .apply {
                    val postEntity = hostPostData["commentCount"]
                    findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = postEntity?.message ?: ""
                    val coverUrl = if (postEntity?.storyAttachments.isNullOrEmpty()) {
                        ""
                    } else {
                        postEntity?.storyAttachments?.get(0)?.url
                    }
                    when (postEntity?.type) {
                        "video", "reels" -> {
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                            findViewById<View>(R.id.playIconBgView).visibility = View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.VISIBLE
                            Glide.with(this)
                                .load(coverUrl)
                                .error(R.mipmap.icon_default_video)
                                .placeholder(R.mipmap.icon_default_video)
                                .into(findViewById<AppCompatImageView>(R.id.coverView))

                            if (postEntity?.message.isNullOrEmpty()) {
                                findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = "视频贴文"
                            }
                        }
                        "album", "photo" -> {
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                            findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                            Glide.with(this)
                                .load(coverUrl)
                                .error(R.mipmap.icon_default_img)
                                .placeholder(R.mipmap.icon_default_img)
                                .into(findViewById<AppCompatImageView>(R.id.coverView))

                            if (postEntity?.message.isNullOrEmpty()) {
                                findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = "图片贴文"
                            }
                        }
                        "share" -> {
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                            findViewById<View>(R.id.playIconBgView).visibility = View.GONE

                            findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                                "【转发贴文】${postEntity?.message ?: ""}"
                        }
                        else -> {
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                            findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                        }
                    }
                    findViewById<AppCompatTextView>(R.id.postTimeView).text = postEntity?.formatTime ?: ""
                    // Statistic line 评论数 (comments), or 0 when missing.
                    findViewById<AppCompatTextView>(R.id.statisticsView).text =
                        "评论数：${postEntity?.metricData?.commentCount ?: "0"}"
                }
            )
        }

        // Favourite slot, same steps; its statistic comes from favouriteCount.
        v.findViewById<FrameLayout>(R.id.favoriteMostPostLayout).removeAllViews()
        if (hostPostData["favouriteCount"] == null) {
            v.findViewById<View>(R.id.favoriteMostPostEmptyView).visibility = View.VISIBLE
            v.findViewById<FrameLayout>(R.id.favoriteMostPostLayout).visibility = View.GONE
        } else {
            v.findViewById<View>(R.id.favoriteMostPostEmptyView).visibility = View.GONE
            v.findViewById<FrameLayout>(R.id.favoriteMostPostLayout).visibility = View.VISIBLE
            // Same card layout and type handling as the other slots.
            v.findViewById<FrameLayout>(R.id.favoriteMostPostLayout).addView(mActivity.infalter
                .inflate(R.layout.item_data_center_post, null, false)
                .apply {
                    val postEntity = hostPostData["favouriteCount"]
                    findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = postEntity?.message ?: ""
                    val coverUrl = if (postEntity?.storyAttachments.isNullOrEmpty()) {
                        ""
                    } else {
                        postEntity?.storyAttachments?.get(0)?.url
                    }
                    when (postEntity?.type) {
                        "video", "reels" -> {
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.VISIBLE
                            findViewById<View>(R.id.playIconBgView).visibility = View.VISIBLE
                            Glide.with(this)
                                .load(coverUrl)
                                .error(R.mipmap.icon_default_video)
                                .placeholder(R.mipmap.icon_default_video)
                                .into(findViewById<AppCompatImageView>(R.id.coverView))

                            if (postEntity?.message.isNullOrEmpty()) {
                                findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = "视频贴文"
                            }
                        }
                        "album", "photo" -> {
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                            findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                            Glide.with(this)
                                .load(coverUrl)
                                .error(R.mipmap.icon_default_img)
                                .placeholder(R.mipmap.icon_default_img)
                                .into(findViewById<AppCompatImageView>(R.id.coverView))

                            if (postEntity?.message.isNullOrEmpty()) {
                                findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text = "图片贴文"
                            }
                        }
                        "share" -> {
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                            findViewById<View>(R.id.playIconBgView).visibility = View.GONE

                            findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                                "【转发贴文】${postEntity?.message ?: ""}"
                        }
                        else -> {
                            findViewById<AppCompatImageView>(R.id.coverView).visibility = View.GONE
                            findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                            findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
                        }
                    }
                    findViewById<AppCompatTextView>(R.id.postTimeView).text = postEntity?.formatTime ?: ""
                    // Statistic line 点赞数 (likes) from favouriteCount, or 0 when missing.
                    findViewById<AppCompatTextView>(R.id.statisticsView).text =
                        "点赞数：${postEntity?.metricData?.favouriteCount ?: "0"}"
                }
            )
        }
        // Checks the visibility just set for all three slots in this call.
        if (
            v.findViewById<FrameLayout>(R.id.commentMostPostLayout).visibility == View.GONE &&
            v.findViewById<FrameLayout>(R.id.favoriteMostPostLayout).visibility == View.GONE &&
            v.findViewById<FrameLayout>(R.id.engagementMostPostLayout).visibility == View.GONE
        ) {
            // No slot shows a post, so the separator is hidden too.
            v.findViewById<View>(R.id.line01).visibility = View.GONE
        } else {
            v.findViewById<View>(R.id.line01).visibility = View.VISIBLE
        }
    }

    /**
     * An empty list shows the empty view; otherwise a new adapter wraps the list and replaces any
     * previous one.
     */
    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {
        // The list's layout manager was set in initData, so only the adapter changes here.
        if (data.isEmpty()) {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.GONE
            v.findViewById<View>(R.id.postEmptyView).visibility = View.VISIBLE
        } else {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.VISIBLE
            v.findViewById<View>(R.id.postEmptyView).visibility = View.GONE
            //设置精选Adapter
            val postListAdapter =
                OauthPostListAdapter(data, mActivity as AppCompatActivity)
            // The adapter receives this list directly.
            v.findViewById<RecyclerView>(R.id.postRecyclerView).adapter = postListAdapter
        }
    }

    /**
     * Shows a change rate such as 12.5% or -3%. Null, empty or - hides the view but keeps its
     * space. Otherwise every minus sign is removed from the text and its presence chooses the
     * arrow: -3% shows 3% with a down arrow, 12.5% shows 12.5% with an up arrow.
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        // INVISIBLE rather than GONE keeps the tile layout from shifting when a rate is missing.
        if (value.isNullOrEmpty() || value == "-") {
            view.visibility = View.INVISIBLE
        } else {
            // Every minus is removed, not only a leading one; the arrow carries the direction
            // instead.
            view.text = value.replace("-", "")
            // Padding between the arrow drawable and the text, converted from dp.
            view.compoundDrawablePadding = mActivity.dp2px(2F)
            view.setTextColor(Color.parseColor("#999999"))
            view.visibility = View.VISIBLE
            // The four zero spellings show as 0% with no arrow, so -0.0% never displays.
            if (value == "0%" || value == "0.0%" || value == "-0%" || value == "-0.0%") {
                // Zero has no direction, so any earlier arrow is removed.
                view.setCompoundDrawablesRelative(null, null, null, null)
                view.text = "0%"
            } else {
                //下降
                if (value.contains("-")) {
                    // A minus anywhere in the original value selects the down arrow.
                    view.setCompoundDrawablesRelative(AppCompatResources
                        .getDrawable(
                            mActivity, R.mipmap.icon_statistics_arrow_down
                        )?.apply {
                            // Bounds are set by hand because setCompoundDrawablesRelative uses
                            // each drawable's existing bounds; without them the arrow would be
                            // drawn at zero size.
                            setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                        }, null, null, null)
                    //上升
                } else {
                    // Any other value, including one without a percent sign, gets the up arrow.
                    view.setCompoundDrawablesRelative(AppCompatResources
                        .getDrawable(
                            mActivity, R.mipmap.icon_statistics_arrow_up
                        )?.apply {
                            setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                        }, null, null, null)
                }
            }
        }
    }

    /**
     * Removes the highlight from all six bar and line charts. Every selection listener calls it
     * before highlighting its own point, which is why at most one marker shows at a time; the pie
     * chart is not included.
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
