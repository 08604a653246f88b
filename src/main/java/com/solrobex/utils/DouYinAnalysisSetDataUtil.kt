/*
 * Binds analytics results onto a prebuilt view tree that holds three tabbed sections (traffic,
 * interaction and audience profile), four line charts, two bar charts, two pie charts, ranking
 * lists and tip dialogs. The companion init builds the instance, styles every chart and routes all
 * taps to onClick. The presenter then pushes ChartEntity results through setAggregationData,
 * setLineChartData, setBarChartData and setHotPost. Series from setLineChartData are cached in
 * aggregationChartDataMap, so the summary tiles can swap the shared line charts without another
 * request. The time picker writes the chosen range and period back to the presenter and asks it to
 * reload.
 */
package com.solrobex.utils

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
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
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.api.ChartEntity
import com.solrobex.api.ChartMarkViewData
import com.solrobex.api.CommentToPostDetailModel
import com.solrobex.chart.ChartTimeDialog
import com.solrobex.chart.adapter.DataCenterDouYinRankingAdapter
import com.solrobex.chart.adapter.DataCenterRankingAdapter
import com.solrobex.chart.adapter.DouyinDeviceInfoAdapter
import com.solrobex.chart.adapter.DouyinSourceInfoAdapter
import com.solrobex.chart.adapter.OauthPostListDouYinAdapter
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.widget.BarChartPercentMarkerView
import com.solrobex.widget.LineChartMarkerView
import com.solrobex.widget.PieChartCustomMarkerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.HashMap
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
 * Keeps the hosting activity, whose presenter owns the period and date range, and v, the root view
 * that every findViewById here searches. Build instances through the companion init, which runs
 * initData and setOnClickListener after the constructor. titleList and aggregationChartDataMap are
 * declared at the end of the class, so they are only initialised once construction has finished.
 * That is why none of the view setup runs from the constructor itself.
 */
class DouYinAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) :
    BaseAnalysisSetDataUtil() {
    /**
     * Pending five-second timer that removes a chart highlight. All eight charts share this one
     * field, so a selection on any chart disposes the older timer first. Only the latest highlight
     * is cleared by a timer; earlier ones were already removed by clearChartMarkerView.
     */
    private var mDisposable: Disposable? = null
    /**
     * Total fan count parsed from the fansCount aggregation item. setBarChartData compares it with
     * 3000 to decide whether the two keyword lists may appear, so aggregation data has to be
     * applied before bar-chart data to take effect. It starts at 0, which hides those lists. An
     * empty value leaves the previous count unchanged.
     */
    private var fansCount = 0
    /**
     * Created on first use and then reused, so it keeps its state between openings. It is fixed to
     * GMT+8, the same zone as the timeZone field that onClick uses to compute yesterday and the
     * range starts, so the dialog's dates and the computed strings agree.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        val zxingUtilsDialog =
            ChartTimeDialog(mActivity as AppCompatActivity, TimeDialogListener(this))
        zxingUtilsDialog.setTimeZoneText("时区：(+08:00)北京时间")
        zxingUtilsDialog.setTimeZoneId("GMT+8")
        zxingUtilsDialog
    }

    /**
     * Period id of the last time choice: 3, 4, 5 and 6 are the preset ranges handled in onClick,
     * and -1 is a custom range. setTime copies it back from the dialog, and the picker callback
     * overwrites it with the chosen id.
     */
    internal var type = 4

    /**
     * Every range boundary in onClick is computed in this zone rather than the device zone, so
     * "yesterday" rolls over at midnight GMT+8 for all users.
     */
    private val timeZone = TimeZone.getTimeZone("GMT+8") //获取北京时间

    /**
     * One tip dialog shared by every info icon and section title in onClick. Each branch sets the
     * title visibility again because the previous tip may have hidden or shown it. Only the right
     * button is visible, labelled with the i_know string, and the click lambda passed in is empty.
     * The content text view is switched to START gravity so long explanations read left-aligned.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        val dialog = PlatformQuotaTipDialog(mActivity as AppCompatActivity, "说明", 0, "") {
        }
        dialog.setLeftButtonVisibility(View.GONE)
        dialog.setRightButtonText(mActivity.getString(R.string.i_know))
        dialog.setRightButtonVisibility(View.VISIBLE)
        dialog.setTitleViewVisibility(View.VISIBLE)
        dialog.setTopLayoutVisibility(View.VISIBLE)
        dialog.getDialog().findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        dialog
    }

    /**
     * Tracks the selected tab of the magicIndicator. It is assigned at the start of initData,
     * before any tab click can fire, as the lateinit declaration requires.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper

    /**
     * Syncs the dialog's preselected option and the time label with the presenter's current period
     * before the picker opens. The presets map day to 3, week to 4 and days_28 to 5, and days_28
     * uses the thirtyDays label. For customize, the label decides the type: if it still reads the
     * month string the dialog gets 6, otherwise -1. The label then becomes the passed text. Any
     * other period, days_30 included, changes neither the dialog nor the label.
     */
    override fun setTime(time: String) {
        when (mActivity.mPresenter.period) {
            "day" -> {
                timeDialog.setType(3)
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text = mActivity.getString(R.string.fragment_index_data_change_yesterday)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }
            "week" -> {
                timeDialog.setType(4)
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text = mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_sevenDay))
            }
            "days_28" -> {
                timeDialog.setType(5)
                v.findViewById<AppCompatTextView>(R.id.timeView)
                    .text = mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_thirtyDays))
            }
            "customize" -> {
                if (v.findViewById<AppCompatTextView>(R.id.timeView).text == mActivity.getString(R.string.fragment_index_data_change_month)) {
                    timeDialog.setType(6)
                } else {
                    timeDialog.setType(-1)
                }
                v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                timeDialog.setDataTime(time)
            }
            else -> {}
        }
        // Reads the type back from the dialog, so this field matches whatever the dialog holds
        // even when no branch above matched.
        type = timeDialog.getType()
    }

    /**
     * Styles every chart and list once; only the companion init calls it. Each chart's selection
     * listener first clears the highlights on all eight charts, then re-applies its own highlight
     * and restarts the shared timer. At most one marker is visible at a time, and it disappears
     * five seconds after the latest selection.
     */
    private fun initData() {
        mFragmentContainerHelper =
            FragmentContainerHelper(v.findViewById(R.id.magicIndicator))
        // Marks index 0 as selected before the navigator is attached, so the first title starts
        // highlighted.
        mFragmentContainerHelper.handlePageSelected(0)
        val magicIndicator = v.findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // One title per titleList entry. Its three indices match the three sections toggled in
            // the title click handler below.
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = SimplePagerTitleView(context)
                clipPagerTitleView.text = titleList[index]
                clipPagerTitleView.normalColor = Color.parseColor("#BBBBBB")
                clipPagerTitleView.selectedColor = Color.BLACK
                clipPagerTitleView.textSize = 17f
                clipPagerTitleView.setPadding(
                    dp2px(mActivity, 20f),
                    dp2px(mActivity, 5f),
                    dp2px(mActivity, 20f),
                    dp2px(mActivity, 5f)
                )
                // Moves the indicator, then shows exactly one section: index 0 shows flowLayout, 1
                // shows interactionLayout and 2 shows portraitLayout, and the other two become
                // GONE. Adding a title to titleList without a matching branch would move the
                // indicator but leave the sections unchanged.
                clipPagerTitleView.setOnClickListener {
                    mFragmentContainerHelper.handlePageSelected(index)

                    when (index) {
                        0 -> {
                            v.findViewById<ConstraintLayout>(R.id.portraitLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.interactionLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.flowLayout).visibility =
                                View.VISIBLE
                        }
                        1 -> {
                            v.findViewById<ConstraintLayout>(R.id.portraitLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.flowLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.interactionLayout).visibility =
                                View.VISIBLE
                        }
                        2 -> {
                            v.findViewById<ConstraintLayout>(R.id.portraitLayout).visibility =
                                View.VISIBLE
                            v.findViewById<ConstraintLayout>(R.id.interactionLayout).visibility =
                                View.GONE
                            v.findViewById<ConstraintLayout>(R.id.flowLayout).visibility =
                                View.GONE
                        }
                    }
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_WRAP_CONTENT sizes the underline to the title text instead of the whole tab
                // width.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(Color.parseColor("#7D7AF7"))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Every list gets a vertical LinearLayoutManager here. Adapters are attached later, when
        // setBarChartData or setHotPost receives data, and a RecyclerView without a layout manager
        // lays out no items.
        v.findViewById<RecyclerView>(R.id.playMostPostRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.praiseMostPostRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.interestRankingListView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.activeRankingListView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.sourceInfoRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.deviceInfoRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.fansFollowRankingListView).layoutManager =
            LinearLayoutManager(mActivity)
        v.findViewById<RecyclerView>(R.id.fansCommentRankingListView).layoutManager =
            LinearLayoutManager(mActivity)

        //图表样式
        val chart = v.findViewById<LineChart>(R.id.chartView)
        // Text the chart draws while it holds no data, for example before the first load or after
        // a series is cleared.
        chart.setNoDataText("暂无数据")
        chart.setNoDataTextColor(Color.BLACK)
        chart.description.isEnabled = false
        // Only horizontal zoom is allowed, so pinching stretches the date axis while the value
        // axis keeps the minimum set when data loads.
        chart.isScaleYEnabled = false
        chart.isScaleXEnabled = true
        chart.setDrawGridBackground(false)
        chart.legend.isEnabled = false
        // The marker displays the ChartMarkViewData attached to each Entry. It is given the chart
        // so it can keep itself inside the chart bounds.
        val mv = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv.chartView = chart
        chart.marker = mv
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Clears every chart, this one included, so the next line must re-apply this
                // chart's highlight. This order keeps a single marker on screen.
                clearChartMarkerView()
                chart.highlightValue(h)
                // Disposing the previous timer stops an older selection's countdown from removing
                // this new highlight early.
                mDisposable?.dispose()
                mDisposable = null
                // After five seconds the result is observed on the main thread, where
                // highlightValue(null) hides the marker; chart views may only be changed from that
                // thread.
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        chart.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        chart.axisRight.isEnabled = false
        // Each line chart has its own left-axis formatter class. changeAggregationChart and
        // setLineChartData restyle the axes but keep these formatters.
        chart.axisLeft.valueFormatter = DouYinOverviewYAxisFormatter()

        // Same setup as chartView, for the interaction section. changeAggregationChart with type 2
        // fills it.
        val chart1 = v.findViewById<LineChart>(R.id.interactionsChartView)
        chart1.description.isEnabled = false
        chart1.isScaleYEnabled = false
        chart1.isScaleXEnabled = true
        chart1.setDrawGridBackground(false)
        chart1.legend.isEnabled = false
        chart1.setNoDataText("暂无数据")
        chart1.setNoDataTextColor(Color.BLACK)
        val mv1 = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv1.chartView = chart1
        chart1.marker = mv1
        chart1.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                chart1.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        chart1.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        chart1.axisRight.isEnabled = false
        chart1.axisLeft.valueFormatter = DouYinInteractionsYAxisFormatter()

        // Play-count chart. Only the playCount item of setLineChartData fills it.
        val chart2 = v.findViewById<LineChart>(R.id.playCountChartView)
        chart2.setNoDataText("暂无数据")
        chart2.setNoDataTextColor(Color.BLACK)
        chart2.description.isEnabled = false
        chart2.isScaleYEnabled = false
        chart2.isScaleXEnabled = true
        chart2.setDrawGridBackground(false)
        chart2.legend?.isEnabled = false
        val mv2 = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv2.chartView = chart2
        chart2.marker = mv2
        chart2.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                chart2.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        chart2.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        chart2.axisRight.isEnabled = false
        chart2.axisLeft.valueFormatter = DouYinPlayCountYAxisFormatter()

        // Profile-view chart. Only the profileViews item of setLineChartData fills it.
        val chart3 = v.findViewById<LineChart>(R.id.accessCountChartView)
        chart3.setNoDataText("暂无数据")
        chart3.setNoDataTextColor(Color.BLACK)
        chart3.description.isEnabled = false
        chart3.isScaleYEnabled = false
        chart3.isScaleXEnabled = true
        chart3.setDrawGridBackground(false)
        chart3.legend?.isEnabled = false
        val mv3 = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv3.chartView = chart3
        chart3.marker = mv3
        chart3.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                chart3.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        chart3.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        chart3.axisRight.isEnabled = false
        chart3.axisLeft.valueFormatter = DouYinAccessCountYAxisFormatter()

        val ageBarChartView = v.findViewById<BarChart>(R.id.ageBarChartView)
        // The bar and pie charts share this no-data text, which says the profile needs more than
        // 100 fans and is computed the next day. The profile charts show it until setBarChartData
        // supplies data.
        ageBarChartView.setNoDataText("粉丝数＞100可查看粉丝画像，数据次日计算产出")
        ageBarChartView.setNoDataTextColor(Color.BLACK)
        ageBarChartView.axisRight.isEnabled = false
        ageBarChartView.legend.isEnabled = false
        ageBarChartView.description.isEnabled = false
        // Zoom is off for the age chart. The region chart below allows drag and pinch, because
        // setBarChartData limits it to five visible bars.
        ageBarChartView.setScaleEnabled(false)

        // Bar and pie charts use percent-style markers, because their entries carry a proportion
        // string in ChartMarkViewData.
        val mv22 = BarChartPercentMarkerView(mActivity, R.layout.custom_bar_marker_view)
        mv22.chartView = ageBarChartView
        ageBarChartView.marker = mv22
        ageBarChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                ageBarChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        ageBarChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })

        val lef1 = ageBarChartView.axisLeft
        lef1.setDrawGridLines(false)
        lef1.setDrawGridLines(false)
        lef1.setDrawZeroLine(true)
        // Granularity 20 and AgeValueFormatter only apply until data arrives. setBarChartData
        // resets the granularity to 1 and installs PercentFormatter when the age list is not
        // empty.
        lef1.granularity = 20f
        lef1.textSize = 10f
        lef1.axisLineColor = Color.parseColor("#DDDDDD")
        lef1.textColor = Color.parseColor("#999999")
        lef1.zeroLineColor = Color.parseColor("#DDDDDD")
        lef1.valueFormatter = AgeValueFormatter()

        val regionBarChartView = v.findViewById<BarChart>(R.id.regionBarChartView)
        regionBarChartView.setNoDataText("粉丝数＞100可查看粉丝画像，数据次日计算产出")
        regionBarChartView.setNoDataTextColor(Color.BLACK)
        regionBarChartView.axisRight.isEnabled = false
        regionBarChartView.legend.isEnabled = false
        regionBarChartView.description.isEnabled = false
        // Scaling, dragging and auto min/max let the user pan through many regions. The friction
        // coefficient of 0.99 keeps a fling moving a long way before it stops.
        regionBarChartView.setScaleEnabled(true)
        regionBarChartView.isDragEnabled = true
        regionBarChartView.setTouchEnabled(true)
        regionBarChartView.isAutoScaleMinMaxEnabled = true
        regionBarChartView.setPinchZoom(true)
        regionBarChartView.isDragDecelerationEnabled = true
        regionBarChartView.setDragDecelerationFrictionCoef(0.99f)
        val mv21 = BarChartPercentMarkerView(mActivity, R.layout.custom_bar_marker_view)
        mv21.chartView = regionBarChartView
        regionBarChartView.marker = mv21
        regionBarChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                regionBarChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        regionBarChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })

        val lef2 = regionBarChartView.axisLeft
        lef2.setDrawGridLines(false)
        lef2.setDrawGridLines(false)
        lef2.setDrawZeroLine(true)
        lef2.granularity = 20f
        lef2.textSize = 10f
        lef2.axisLineColor = Color.parseColor("#DDDDDD")
        lef2.textColor = Color.parseColor("#999999")
        lef2.zeroLineColor = Color.parseColor("#DDDDDD")
        // As with the age chart, this formatter and granularity 20 are replaced by
        // PercentFormatter and 1 once a non-empty fans_city list arrives.
        lef2.valueFormatter = RegionValueFormatter()

        // Despite the local name, this is sourcePieChart, which the fansSource item of
        // setBarChartData fills.
        val devicePieChartView = v.findViewById<PieChart>(R.id.sourcePieChart)
        devicePieChartView.setNoDataText("粉丝数＞100可查看粉丝画像，数据次日计算产出")
        devicePieChartView.setNoDataTextColor(Color.BLACK)
        devicePieChartView.description.isEnabled = false
        devicePieChartView.legend.isEnabled = false
        // Slice labels are not drawn. The category and proportion appear in the marker and in the
        // source info list instead.
        devicePieChartView.setDrawEntryLabels(false)
        val mv4 = PieChartCustomMarkerView(mActivity, R.layout.custom_bar_marker_view)
        mv4.chartView = devicePieChartView
        devicePieChartView.marker = mv4
        devicePieChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                devicePieChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        devicePieChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        devicePieChartView.isRotationEnabled = false
        devicePieChartView.setEntryLabelTextSize(8f)
        // Alpha 0 hides the translucent ring the library draws around the centre hole.
        devicePieChartView.setTransparentCircleAlpha(0)

        // The device pie, which the deviceDistributions item fills. It has its own selection
        // listener but the same one-marker behaviour.
        val devicePieChartView1 = v.findViewById<PieChart>(R.id.devicePieChartView)
        devicePieChartView1.setNoDataText("粉丝数＞100可查看粉丝画像，数据次日计算产出")
        devicePieChartView1.setNoDataTextColor(Color.BLACK)
        devicePieChartView1.description.isEnabled = false
        devicePieChartView1.setDrawEntryLabels(false)
        val mv5 = PieChartCustomMarkerView(mActivity, R.layout.custom_bar_marker_view)
        mv5.chartView = devicePieChartView1
        devicePieChartView1.marker = mv5
        // Same behaviour as the source pie: selecting clears the other charts, and a selection
        // elsewhere clears this highlight.
        devicePieChartView1.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                clearChartMarkerView()
                devicePieChartView1.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        devicePieChartView1.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {
            }
        })
        devicePieChartView1.setEntryLabelColor(Color.parseColor("#333333"))
        devicePieChartView1.setUsePercentValues(true)
        devicePieChartView1.setEntryLabelTextSize(8f)
        devicePieChartView1.setTransparentCircleAlpha(0)
        devicePieChartView1.legend.isEnabled = false
        devicePieChartView1.isRotationEnabled = false
    }

    /**
     * This covers the four line charts, the two bar charts and the two pie charts.
     */
    private fun clearChartMarkerView() {
        // Passing null removes the highlight and, with it, the marker. Each chart is looked up by
        // id here, so any selection listener can call this.
        v.findViewById<BarChart>(R.id.ageBarChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.accessCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.playCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.interactionsChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
        v.findViewById<BarChart>(R.id.regionBarChartView).highlightValue(null)
        v.findViewById<PieChart>(R.id.sourcePieChart).highlightValue(null)
        v.findViewById<PieChart>(R.id.devicePieChartView).highlightValue(null)
    }

    /**
     * Registers this object as the single click handler for the summary tiles, the time label and
     * its icon, and every section title or hint icon. onClick tells them apart by view id, and
     * every id registered here has a branch there.
     */
    private fun setOnClickListener() {
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.flowAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionAttentionLayout)
            .setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.portraitAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.activeAttentionLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.playCountTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.playCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.accessCountTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.accessCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.playMostPostTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.playMostPostHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.interactionTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.interactionHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.praiseMostPostTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.praiseMostPostHintView).setOnClickListener(this)

        //画像
        v.findViewById<AppCompatTextView>(R.id.portraitTitleView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view17).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.portraitHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view01).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.genderHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view02).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.ageHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view03).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.regionHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view04).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.deviceHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view05).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.interestHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view07).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.fansFollowHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.view08).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.fansCommentHintView).setOnClickListener(this)
    }

    /**
     * Dispatches every registered click by id. A summary tile highlights itself, clears the other
     * tiles in its group and redraws a shared line chart from aggregationChartDataMap. A hint view
     * fills and shows hintDialog. The time label opens the range picker.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.timeView -> {
                // Called first so the picker opens preset to the presenter's current period, with
                // a matching label.
                setTime(this.v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                timeDialog.show(mActivity.window.decorView) { datePeriodId, dateTime ->
                    val yesterday = Calendar.getInstance(timeZone)
                    yesterday.add(Calendar.DATE, -1)
                    // Calendar.MONTH counts from 0, so 1 is added before padding: a month index of
                    // 2 becomes 03, and day 5 becomes 05. Values of 10 or more are used as they
                    // are.
                    val yesterdayTime =
                        "${yesterday[Calendar.YEAR]}-${if (yesterday[Calendar.MONTH] + 1 >= 10) yesterday[Calendar.MONTH] + 1 else "0" + (yesterday[Calendar.MONTH] + 1)}-${if (yesterday[Calendar.DATE] >= 10) yesterday[Calendar.DATE] else "0" + (yesterday[Calendar.DATE])}"

                    //近七天
                    val startCalendar = Calendar.getInstance(timeZone)
                    startCalendar.add(Calendar.DATE, -7)
                    val startTime =
                        "${startCalendar[Calendar.YEAR]}-${if (startCalendar[Calendar.MONTH] + 1 >= 10) startCalendar[Calendar.MONTH] + 1 else "0" + (startCalendar[Calendar.MONTH] + 1)}-${if (startCalendar[Calendar.DATE] >= 10) startCalendar[Calendar.DATE] else "0" + (startCalendar[Calendar.DATE])}"

                    //近30天
                    val _30StartCalendar = Calendar.getInstance(timeZone)
                    _30StartCalendar.add(Calendar.DATE, -30)
                    val _30StartTime =
                        "${_30StartCalendar[Calendar.YEAR]}-${if (_30StartCalendar[Calendar.MONTH] + 1 >= 10) _30StartCalendar[Calendar.MONTH] + 1 else "0" + (_30StartCalendar[Calendar.MONTH] + 1)}-${if (_30StartCalendar[Calendar.DATE] >= 10) _30StartCalendar[Calendar.DATE] else "0" + (_30StartCalendar[Calendar.DATE])}"

                    val _28StartCalendar = Calendar.getInstance(timeZone)
                    _28StartCalendar.add(Calendar.DATE, -28)
                    val _28StartTime =
                        "${_28StartCalendar[Calendar.YEAR]}-${if (_28StartCalendar[Calendar.MONTH] + 1 >= 10) _28StartCalendar[Calendar.MONTH] + 1 else "0" + (_28StartCalendar[Calendar.MONTH] + 1)}-${if (_28StartCalendar[Calendar.DATE] >= 10) _28StartCalendar[Calendar.DATE] else "0" + (_28StartCalendar[Calendar.DATE])}"

                    // The label shows the dialog's text first. The custom branch below may replace
                    // it with a preset label when the chosen range equals a preset.
                    this.v.findViewById<AppCompatTextView>(R.id.timeView).setText(dateTime)
                    this.type = datePeriodId

                    when (datePeriodId) {
                        -1 -> {
                            // A custom range arrives as two dotted dates joined by " - ". Each
                            // side is split on dots and re-padded, so YYYY.3.5 - YYYY.3.12 becomes
                            // start YYYY-03-05 and end YYYY-03-12. Text without the separator, or
                            // with fewer than three parts, makes the indexing throw.
                            val dates = dateTime.split(" - ")
                            mActivity.mPresenter.calendarStartTime = dates[0].split(".")
                                .let { "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0" + it[1]}-${if (it[2].toInt() >= 10) it[2] else "0" + it[2]}" }
                            mActivity.mPresenter.calendarEndTime = dates[1].split(".")
                                .let { "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0" + it[1]}-${if (it[2].toInt() >= 10) it[2] else "0" + it[2]}" }
                            // A custom pick that equals a preset is folded back into it. Yesterday
                            // to yesterday becomes day, 7 days back to yesterday becomes week, and
                            // 28 days back to yesterday becomes days_28, each with its preset
                            // label. Anything else stays customize and keeps the dialog's text.
                            // The 30-day start is not compared here.
                            if (mActivity.mPresenter.calendarStartTime == yesterdayTime && mActivity.mPresenter.calendarEndTime == yesterdayTime) {
                                mActivity.mPresenter.period = "day"
                                this.v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            } else if (mActivity.mPresenter.calendarStartTime == startTime && mActivity.mPresenter.calendarEndTime == yesterdayTime) {
                                mActivity.mPresenter.period = "week"
                                this.v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                            } else if (mActivity.mPresenter.calendarStartTime == _28StartTime && mActivity.mPresenter.calendarEndTime == yesterdayTime) {
                                mActivity.mPresenter.period = "days_28"
                                this.v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                            } else {
                                mActivity.mPresenter.period = "customize"
                            }
                        }

                        // Preset ids set both bounds directly. 3 is yesterday alone, 4 starts 7
                        // days back, 5 starts 28 days back and 6 starts 30 days back, and all of
                        // them end yesterday. Any other id changes neither the bounds nor the
                        // period but still reaches the reload below.
                        3 -> {
                            mActivity.mPresenter.calendarStartTime = yesterdayTime
                            mActivity.mPresenter.calendarEndTime = yesterdayTime
                            mActivity.mPresenter.period = "day"
                        }

                        4 -> {
                            mActivity.mPresenter.calendarStartTime = startTime
                            mActivity.mPresenter.calendarEndTime = yesterdayTime
                            mActivity.mPresenter.period = "week"
                        }

                        5 -> {
                            mActivity.mPresenter.calendarStartTime = _28StartTime
                            mActivity.mPresenter.calendarEndTime = yesterdayTime
                            mActivity.mPresenter.period = "days_28"
                        }

                        6 -> {
                            mActivity.mPresenter.calendarStartTime = _30StartTime
                            mActivity.mPresenter.calendarEndTime = yesterdayTime
                            mActivity.mPresenter.period = "days_30"
                        }
                    }

                    // Runs after every pick, whatever id was chosen, using the bounds and period
                    // just written to the presenter.
                    mActivity.mPresenter.getAggregationData()
                }
            }

            // The calendar icon forwards to the time label, so both go through the same setTime
            // and picker path.
            R.id.view1 -> {
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }

            // The overview tiles form one group: fansTotalCount, fansCount, pushCount and
            // interactionsCount. The tapped tile gets the tinted background, the rest go
            // transparent, and chartView is redrawn with type 1. A key missing from the map passes
            // null, which hides chartView and shows its empty view.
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

            R.id.fansCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }

            // The interaction tiles form the second group: commentCount, interactionCount,
            // shareCount and praiseCount. Each one redraws interactionsChartView with type 2.
            R.id.commentCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["commentCount"], 2)
            }

            R.id.interactionCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["engagement"], 2)
            }

            // The overview's interaction tile reads the same engagement series as
            // interactionCountLayout, but draws it on chartView.
            R.id.interactionsCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }

            // The praise tile is backed by the favouriteCount series.
            R.id.praiseCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["favouriteCount"], 2)
            }

            R.id.shareCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["shareCount"], 2)
            }

            // The post-count tile draws the postCount series on chartView.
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

            // The format string takes the date text plus two more arguments. A single day appears
            // as one date and a range as start - end. Dashes become slashes, so YYYY-03-05 shows
            // as YYYY/03/05, followed by the +08:00 zone note.
            R.id.overviewAttentionView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_douyin),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} (+08:00) 北京时间",
                            "抖音",
                            "抖音"
                        )
                    )
                } else {
                    hintDialog.setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_platform_overview_attention_douyin),
                            "${mActivity.mPresenter.calendarStartTime.replace("-", "/")} - ${mActivity.mPresenter.calendarEndTime.replace("-", "/")} (+08:00) 北京时间",
                            "抖音",
                            "抖音"
                        )
                    )
                }
                hintDialog.show()
            }

            R.id.flowAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_flow_attention_index_description))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_douyin_flow_attention), "抖音"
                    )
                )
                hintDialog.show()
            }

            R.id.interactionAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_index_description))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_douyin_interaction_attention),
                        "抖音"
                    )
                )
                hintDialog.show()
            }

            R.id.portraitAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_portrait_attention_index_description))
                hintDialog.setContentText(
                    String.format(
                        mActivity.getString(R.string.data_center_douyin_portrait_attention), "抖音"
                    )
                )
                hintDialog.show()
            }

            // Section titles and their hint icons open the same tip without a title bar. Each
            // branch must hide the title view, because the previous tip may have shown it.
            R.id.playCountTitleView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_flow_attention_play))
                hintDialog.show()
            }

            R.id.playCountHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_flow_attention_play))
                hintDialog.show()
            }

            R.id.accessCountTitleView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_flow_attention_access))
                hintDialog.show()
            }

            R.id.accessCountHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_flow_attention_access))
                hintDialog.show()
            }

            R.id.playMostPostTitleView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_flow_attention_play_most_post))
                hintDialog.show()
            }

            R.id.playMostPostHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_flow_attention_play_most_post))
                hintDialog.show()
            }

            // The interaction title and its icon are the only section-title pair whose tip keeps a
            // title, set from the engagement data string.
            R.id.interactionTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_interaction_attention_interaction))
                hintDialog.show()
            }

            R.id.interactionHintView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_interaction_attention_interaction))
                hintDialog.show()
            }

            R.id.praiseMostPostTitleView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_interaction_attention_praise_most_post))
                hintDialog.show()
            }

            R.id.praiseMostPostHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_interaction_attention_praise_most_post))
                hintDialog.show()
            }

            // In the profile section, each title and icon id share one branch instead of repeating
            // the body.
            R.id.portraitTitleView, R.id.view17, R.id.portraitHintView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_portrait_attention_portrait))
                hintDialog.show()
            }

            R.id.genderHintView, R.id.view01 -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_portrait_attention_gender))
                hintDialog.show()
            }

            R.id.ageHintView, R.id.view02 -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_portrait_attention_age))
                hintDialog.show()
            }

            R.id.regionHintView, R.id.view03 -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_portrait_attention_region))
                hintDialog.show()
            }

            R.id.deviceHintView, R.id.view04 -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_portrait_attention_device))
                hintDialog.show()
            }

            R.id.interestHintView, R.id.view05 -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_portrait_attention_interest))
                hintDialog.show()
            }

            R.id.fansFollowHintView, R.id.view07 -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_portrait_attention_fans_follow))
                hintDialog.show()
            }

            R.id.fansCommentHintView, R.id.view08 -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_portrait_attention_fans_comment))
                hintDialog.show()
            }

            // The activity tip uses a literal title rather than a string resource.
            R.id.activeAttentionLayout -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("粉丝活跃度")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_douyin_portrait_attention_active))
                hintDialog.show()
            }
        }
    }

    /**
     * Rebuilds one of the two shared line charts from a cached series: type 1 targets chartView
     * and type 2 targets interactionsChartView, and any other type does nothing. Old data is
     * cleared first. A single filled, linear data set is then built with x set to the list index
     * and y taken from each item, and each marker payload carries the item's x label and rate.
     */
    private fun changeAggregationChart(chartData: ArrayList<ChartDataInfo>?, type: Int) {
        when (type) {
            1 -> {
                val chart = v.findViewById<LineChart>(R.id.chartView)
                // show is false when the series is null, through the elvis branch, and otherwise
                // tells whether the series had entries. A null series and an empty one both hide
                // the chart and reveal chartViewEmptyView.
                val show = chartData?.let {
                    if (chart.data != null) {
                        // The old LineData is emptied and the chart notified before clear(). Any
                        // exception, such as data of another type, is only printed, and the reset
                        // continues with clear().
                        try {
                            (chart.data as LineData).clearValues()
                            chart.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart.clear()
                    if (chartData.isNotEmpty()) {
                        val values = ArrayList<Entry>()
                        // defaultVal starts at 0 and can only fall, so the y-axis minimum is 0 for
                        // non-negative data and the lowest value otherwise. For example, y values
                        // 3, -2 and 5 give a minimum of -2.
                        var defaultVal = 0f
                        for ((i, item) in chartData.withIndex()) {
                            defaultVal =
                                min(
                                    item.y,
                                    defaultVal
                                )
                            values.add(
                                Entry(
                                    i.toFloat(),
                                    item.y,
                                    ChartMarkViewData(
                                        0, item.x, item.rate
                                    )
                                )
                            )
                        }
                        val set1 = LineDataSet(values, "")
                        set1.mode = LineDataSet.Mode.LINEAR
                        set1.fillDrawable =
                            mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        set1.color = Color.parseColor("#BCB1F4")
                        set1.lineWidth = 2f
                        set1.setDrawFilled(true)
                        // Circles are drawn only when there are at most 7 points: a 7-point series
                        // shows them and a 28-point series does not.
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
                        val dataSets = ArrayList<ILineDataSet>()//创建数据集合
                        dataSets.add(set1)
                        val data = LineData(dataSets)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        chart.data = data
                        chart.axisLeft.setDrawGridLines(false)
                        chart.axisLeft.setDrawZeroLine(true)
                        chart.axisLeft.granularity = 1f
                        chart.axisLeft.axisMinimum = defaultVal
                        chart.axisLeft.axisLineColor = Color.parseColor("#DDDDDD")
                        chart.axisLeft.textColor = Color.parseColor("#999999")
                        chart.axisLeft.zeroLineColor = Color.parseColor("#DDDDDD")
                        chart.xAxis.setDrawGridLines(false)
                        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                        chart.xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        chart.xAxis.textColor = Color.parseColor("#999999")
                        // At most 4 labels are requested, without forcing, so 10 points request 4
                        // labels and 3 points request 3. Granularity 1 keeps the labels on whole
                        // indices.
                        chart.xAxis.setLabelCount(
                            if (chartData.size > 4) 4 else chartData.size,
                            false
                        )
                        chart.xAxis.granularity = 1f
                        chart.xAxis.axisMinimum = 0f
                        // The x range is pinned to the first and last index, so 7 points span 0 to
                        // 6 with no padding, and a single point spans 0 to 0.
                        chart.xAxis.axisMaximum = chartData.size - 1f
                        chart.xAxis.setDrawLabels(true)
                        // The overview chart labels its x axis with PlayCountXAxisFormatter,
                        // whichever tile's series it shows.
                        chart.xAxis.valueFormatter = PlayCountXAxisFormatter(chartData)
                    }
                    // This also runs for an empty series. clear() has set the data to null, so
                    // only the chart-level notify and redraw happen.
                    chart.data?.notifyDataChanged()
                    chart.notifyDataSetChanged()
                    chart.invalidate()
                    chartData.isNotEmpty()
                } ?: false
                if (!show) {
                    chart.visibility = View.INVISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.VISIBLE
                } else {
                    chart.visibility = View.VISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.GONE
                }
            }

            2 -> {
                val chart1 = v.findViewById<LineChart>(R.id.interactionsChartView)
                // Unlike type 1, a null series leaves show1 null, and the check below treats that
                // like false. Both null and empty series set interactionsChartView to GONE rather
                // than INVISIBLE, and no empty view is toggled.
                val show1 = chartData?.let {
                    if (chart1.data != null) {
                        try {
                            (chart1.data as LineData).clearValues()
                            chart1.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    chart1.clear()
                    if (chartData.isNotEmpty()) {
                        val values1 = ArrayList<Entry>()
                        var defaultVal = 0f
                        for ((i, item) in chartData.withIndex()) {
                            defaultVal =
                                min(item.y, defaultVal)
                            values1.add(
                                Entry(
                                    i.toFloat(),
                                    item.y,
                                    ChartMarkViewData(
                                        0, item.x, item.rate
                                    )
                                )
                            )
                        }
                        val set1 = LineDataSet(values1, "")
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

                        val dataSets = ArrayList<ILineDataSet>()//创建数据集合
                        dataSets.add(set1)
                        val data = LineData(dataSets)
                        data.setValueTextSize(9f)
                        data.setDrawValues(false)
                        chart1.data = data
                        chart1.xAxis.setDrawGridLines(false)
                        chart1.xAxis.position = XAxis.XAxisPosition.BOTTOM
                        chart1.xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        chart1.xAxis.textColor = Color.parseColor("#999999")
                        chart1.xAxis.setLabelCount(
                            if (chartData.size > 4) 4 else chartData.size,
                            false
                        )
                        chart1.xAxis.granularity = 1f
                        chart1.xAxis.axisMinimum = 0f
                        chart1.xAxis.axisMaximum = chartData.size - 1f
                        chart1.xAxis.setDrawLabels(true)
                        // The interaction chart uses InteractionXAxisFormatter for every series in
                        // its group.
                        chart1.xAxis.valueFormatter =
                            InteractionXAxisFormatter(chartData)
                        chart1.axisLeft.setDrawGridLines(false)
                        chart1.axisLeft.setDrawZeroLine(true)
                        chart1.axisLeft.granularity = 1f
                        chart1.axisLeft.axisMinimum = defaultVal
                        chart1.axisLeft.axisLineColor = Color.parseColor("#DDDDDD")
                        chart1.axisLeft.textColor = Color.parseColor("#999999")
                        chart1.axisLeft.zeroLineColor = Color.parseColor("#DDDDDD")
                    }
                    chart1.data?.notifyDataChanged()
                    chart1.notifyDataSetChanged()
                    chart1.invalidate()
                    chartData.isNotEmpty()
                }
                if (show1 != true) {
                    chart1.visibility = View.GONE
                } else {
                    chart1.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Fills the summary numbers and their change labels from the aggregation items. Each known
     * name writes to fixed views; unknown names are ignored, and a null data list changes nothing.
     * An empty value shows -. Most values are parsed with toInt and passed through
     * formatterNumber, so a non-integer string makes toInt throw.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        mChartEntity.data?.forEach {
            when (it.name) {
                "fansCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else {
                            // Stored for setBarChartData's 3000-fan threshold. It is only updated
                            // when a value is present.
                            fansCount = it.value.toInt()
                            formatterNumber(
                                it.value.toInt()
                            )
                        }
                    // The rate string drives the arrow and text of the change label. See
                    // setPercentViewData for how signs and zero are shown.
                    setPercentViewData(it.rate, v.findViewById(R.id.fansTotalPercentView))
                }

                "fansGrowth" -> {
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(it.rate, v.findViewById(R.id.fansCountPercentView))
                }

                "engagement" -> {
                    // engagement feeds two tiles: interactionCountView in the interaction group
                    // and interactionsCountView in the overview group.
                    v.findViewById<AppCompatTextView>(R.id.interactionCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(it.rate, v.findViewById(R.id.interactionCountPercentView))

                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(
                        it.rate,
                        v.findViewById(R.id.interactionsCountPercentView)
                    )
                }

                "commentCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.commentCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(
                        it.rate,
                        v.findViewById(R.id.commentCountPercentView)
                    )
                }

                "shareCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.shareCountView1).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value.toInt()
                        )
                    setPercentViewData(it.rate, v.findViewById(R.id.shareCountPercentView))
                    Log.e(
                        "devtag1",
                        "share:${it.value}" + "   text:${
                            v.findViewById<AppCompatTextView>(R.id.shareCountView1).text
                        }" + "  p:${
                            v.findViewById<AppCompatTextView>(R.id.shareCountPercentView).text
                        }"
                    )
                }

                "favouriteCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.praiseCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(
                            it.value.toInt()
                        )
                    setPercentViewData(it.rate, v.findViewById(R.id.praiseCountPercentView))
                }

                "profileViews" -> {
                    // profileViews and playCount are shown as the raw string, not passed through
                    // formatterNumber.
                    v.findViewById<AppCompatTextView>(R.id.accessCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value
                    setPercentViewData(it.rate, v.findViewById(R.id.accessCountPercentView))
                }

                "playCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.playCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value
                    setPercentViewData(it.rate, v.findViewById(R.id.playCountPercentView))
                }

                "postCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    setPercentViewData(it.rate, v.findViewById(R.id.pushCountPercentView))
                }
            }
        }
    }

    /**
     * Caches each named series in aggregationChartDataMap and draws the play-count and
     * profile-view charts directly. The map is cleared first, so a series missing from this
     * response reads as null and gives the empty state when its tile is tapped. When engagement or
     * fansCount arrives, its tile is clicked in code, which selects that tile and draws its series
     * at once.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        aggregationChartDataMap.clear()
        chartData.data?.forEach {
            when (it.name) {
                "fansGrowth" -> {
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                }

                "engagement" -> {
                    aggregationChartDataMap["engagement"] = it.chartData
                    // callOnClick runs onClick synchronously, so the interaction chart is redrawn
                    // from the value stored on the line above. It does not depend on the order of
                    // later items.
                    v.findViewById<LinearLayoutCompat>(R.id.interactionCountLayout).callOnClick()
                }

                "shareCount" -> {
                    aggregationChartDataMap["shareCount"] = it.chartData
                }

                "commentCount" -> {
                    aggregationChartDataMap["commentCount"] = it.chartData
                }

                "favouriteCount" -> {
                    aggregationChartDataMap["favouriteCount"] = it.chartData
                }

                "postCount" -> {
                    aggregationChartDataMap["postCount"] = it.chartData
                }

                "fansCount" -> {
                    aggregationChartDataMap["fansCount"] = it.chartData
                    // Selects the total-fans tile and draws the fansCount series on chartView as
                    // soon as that series is stored.
                    v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).callOnClick()
                }

                "playCount" -> {
                    // Built like type 1 of changeAggregationChart but not cached. A null series
                    // leaves the chart untouched, and an empty one leaves it cleared with its
                    // no-data text and no change in visibility.
                    val chart = v.findViewById<LineChart>(R.id.playCountChartView)
                    it.chartData?.let { chartDatas ->
                        if (chart.data != null) {
                            try {
                                (chart.data as LineData).clearValues()
                                chart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        chart.clear()
                        if (chartDatas.isNotEmpty()) {
                            val values1 = ArrayList<Entry>()
                            var defaultVal = 0f
                            for ((i, item) in chartDatas.withIndex()) {
                                defaultVal =
                                    min(
                                        item.y,
                                        defaultVal
                                    )
                                values1.add(
                                    Entry(
                                        i.toFloat(),
                                        item.y,
                                        ChartMarkViewData(
                                            0, item.x, item.rate
                                        )
                                    )
                                )
                            }
                            val set1 = LineDataSet(values1, "")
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
                            val dataSets = ArrayList<ILineDataSet>()//创建数据集合
                            dataSets.add(set1)
                            val data = LineData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            chart.data = data
                            chart.xAxis.setDrawGridLines(false)
                            chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                            chart.xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            chart.xAxis.textColor = Color.parseColor("#999999")
                            chart.xAxis.setLabelCount(
                                if (chartDatas.size > 4) 4 else chartDatas.size,
                                false
                            )
                            chart.xAxis.granularity = 1f
                            chart.xAxis.axisMinimum = 0f
                            chart.xAxis.axisMaximum = chartDatas.size - 1f
                            chart.xAxis.setDrawLabels(true)
                            // This chart and the overview chart share PlayCountXAxisFormatter,
                            // which is given the same list the entries were built from.
                            chart.xAxis.valueFormatter = PlayCountXAxisFormatter(chartDatas)
                            chart.axisLeft.setDrawGridLines(false)
                            chart.axisLeft.setDrawZeroLine(true)
                            chart.axisLeft.granularity = 1f
                            chart.axisLeft.axisMinimum = defaultVal
                            chart.axisLeft.axisLineColor = Color.parseColor("#DDDDDD")
                            chart.axisLeft.textColor = Color.parseColor("#999999")
                            chart.axisLeft.zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                        chart.data?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()
                    }
                }

                "profileViews" -> {
                    // Same build as the play-count chart, with ProfileViewsXAxisFormatter for the
                    // x labels.
                    val chart = v.findViewById<LineChart>(R.id.accessCountChartView)
                    it.chartData?.let { chartInfoEntities ->
                        if (chart.data != null) {
                            try {
                                (chart.data as LineData).clearValues()
                                chart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        chart.clear()
                        if (chartInfoEntities.isNotEmpty()) {
                            val values1 = ArrayList<Entry>()
                            var defaultVal = 0f
                            for ((i, item) in chartInfoEntities.withIndex()) {
                                defaultVal =
                                    min(
                                        item.y,
                                        defaultVal
                                    )
                                values1.add(
                                    Entry(
                                        i.toFloat(),
                                        item.y,
                                        ChartMarkViewData(
                                            0, item.x, item.rate
                                        )
                                    )
                                )
                            }
                            val set1 = LineDataSet(values1, "")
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
                            val dataSets = ArrayList<ILineDataSet>()//创建数据集合
                            dataSets.add(set1)
                            val data = LineData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            chart.data = data
                            chart.xAxis.setDrawGridLines(false)
                            chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                            chart.xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            chart.xAxis.textColor = Color.parseColor("#999999")
                            chart.xAxis.setLabelCount(
                                if (chartInfoEntities.size > 4) 4 else chartInfoEntities.size,
                                false
                            )
                            chart.xAxis.granularity = 1f
                            chart.xAxis.axisMinimum = 0f
                            chart.xAxis.axisMaximum = chartInfoEntities.size - 1f
                            chart.xAxis.setDrawLabels(true)
                            chart.xAxis.valueFormatter =
                                ProfileViewsXAxisFormatter(chartInfoEntities)
                            chart.axisLeft.setDrawGridLines(false)
                            chart.axisLeft.setDrawZeroLine(true)
                            chart.axisLeft.granularity = 1f
                            chart.axisLeft.axisMinimum = defaultVal
                            chart.axisLeft.axisLineColor = Color.parseColor("#DDDDDD")
                            chart.axisLeft.textColor = Color.parseColor("#999999")
                            chart.axisLeft.zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                        chart.data?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()
                    }
                }
            }
        }
    }

    /**
     * Fills the audience-profile section. The source and device info lists and their titles are
     * hidden first, and only a non-empty fansSource or deviceDistributions item shows them again,
     * so a response without those items leaves them hidden. Each named item then drives its own
     * chart or list, and unknown names are skipped.
     */
    override fun setBarChartData(chartData: ChartEntity) {
        v.findViewById<RecyclerView>(R.id.sourceInfoRecyclerView).visibility =
            View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.sourceInfoTitleLayout).visibility =
            View.GONE
        v.findViewById<RecyclerView>(R.id.deviceInfoRecyclerView).visibility =
            View.GONE
        v.findViewById<LinearLayoutCompat>(R.id.deviceInfoTitleLayout).visibility = View.GONE
        chartData.data?.forEach {
            when (it.name) {
                "ageDistributions" -> {
                    // Age bars take each proportion string with % removed, so 12.5% plots as 12.5.
                    // The last bucket's marker label gets a > prefix and loses its dashes, so a
                    // category of 50- becomes > 50. A proportion that does not parse as a float
                    // throws.
                    val chart = v.findViewById<BarChart>(R.id.ageBarChartView)
                    it.chartData?.let { chartInfoEntities ->
                        if (chart.data != null) {
                            try {
                                (chart.data as BarData).clearValues()
                                chart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        chart.clear()
                        if (chartInfoEntities.isNotEmpty()) {
                            val values1 = ArrayList<BarEntry>()
                            var defaultVal = 0f
                            for ((i, item) in chartInfoEntities.withIndex()) {
                                // Same running minimum as the line charts: the axis starts at 0
                                // unless some proportion is negative.
                                defaultVal =
                                    min(
                                        item.proportion.replace("%", "").toFloat(),
                                        defaultVal
                                    )
                                values1.add(
                                    BarEntry(
                                        i.toFloat(),
                                        item.proportion.replace("%", "").toFloat(),
                                        ChartMarkViewData(
                                            0,
                                            if (chartInfoEntities.size - 1 == i) "> " + item.category.replace(
                                                "-",
                                                ""
                                            ) else item.category,
                                            item.proportion
                                        )
                                    )
                                )
                            }
                            val set1 = BarDataSet(values1, "")
                            set1.color = Color.parseColor("#F7B900")
                            // The highlighted bar is drawn with alpha 50 out of 255 over the bar
                            // colour.
                            set1.setHighLightAlpha(50)
                            val dataSets = ArrayList<IBarDataSet>()//创建数据集合
                            dataSets.add(set1)
                            val data = BarData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            // Each bar takes 0.3 of the one-unit spacing between indices, which
                            // leaves visible gaps between bars.
                            data.barWidth = 0.3f
                            chart.data = data
                            chart.xAxis.setDrawGridLines(false)
                            //x轴默认在上方，设置在底部
                            chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                            chart.xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            chart.xAxis.textColor = Color.parseColor("#999999")
                            chart.xAxis.granularity = 1f
                            // One label per bucket, unlike the 4-label cap on the line charts.
                            chart.xAxis.labelCount = chartInfoEntities.size
                            chart.xAxis.setDrawLabels(true)
                            chart.xAxis.valueFormatter =
                                AgeBarXAxisFormatter(chart.xAxis, chartInfoEntities)
                            chart.axisLeft.setDrawGridLines(false)
                            chart.axisLeft.setDrawZeroLine(true)
                            chart.axisLeft.granularity = 1f
                            chart.axisLeft.axisMinimum = defaultVal
                            chart.axisLeft.axisLineColor = Color.parseColor("#DDDDDD")
                            chart.axisLeft.textColor = Color.parseColor("#999999")
                            chart.axisLeft.zeroLineColor = Color.parseColor("#DDDDDD")
                            // Replaces the AgeValueFormatter set in initData whenever age data is
                            // present.
                            chart.axisLeft.valueFormatter = PercentFormatter()
                        }
                        chart.data?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()
                    }
                }

                "interestDistributions" -> {
                    // The interest and active-day lists both use DataCenterRankingAdapter with
                    // mode 0. visible is true only when a non-empty list was bound; null or false
                    // shows the empty text instead.
                    val recyclerView = v.findViewById<RecyclerView>(R.id.interestRankingListView)
                    val visible = it.chartData?.let { chartInfoEntities ->
                        if (chartInfoEntities.isNotEmpty()) {
                            recyclerView.adapter =
                                DataCenterRankingAdapter(
                                    chartInfoEntities,
                                    mActivity as AppCompatActivity,
                                    0
                                )
                            true
                        } else {
                            false
                        }
                    }

                    if (visible != true) {
                        v.findViewById<RecyclerView>(R.id.interestRankingListView).visibility =
                            View.GONE
                        v.findViewById<AppCompatTextView>(R.id.interestRankingEmptyView).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.interestRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.interestRankingEmptyView).visibility =
                            View.GONE
                    }
                }

                "activeDaysDistributions" -> {
                    val recyclerView = v.findViewById<RecyclerView>(R.id.activeRankingListView)
                    val visible = it.chartData?.let { chartInfoEntities ->
                        if (chartInfoEntities.isNotEmpty()) {
                            recyclerView.adapter =
                                DataCenterRankingAdapter(
                                    chartInfoEntities,
                                    mActivity as AppCompatActivity,
                                    0
                                )
                            true
                        } else {
                            false
                        }
                    }

                    if (visible != true) {
                        v.findViewById<RecyclerView>(R.id.activeRankingListView).visibility =
                            View.GONE
                        v.findViewById<AppCompatTextView>(R.id.activeRankingEmptyView).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.activeRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.activeRankingEmptyView).visibility =
                            View.GONE
                    }
                }

                /**
                 * 粉丝关注热词
                 */
                "fansFavourite" -> {
                    val recyclerView = v.findViewById<RecyclerView>(R.id.fansFollowRankingListView)
                    val visible = it.chartData?.let { chartInfoEntities ->
                        if (chartInfoEntities.isNotEmpty()) {
                            recyclerView.adapter =
                                DataCenterDouYinRankingAdapter(
                                    chartInfoEntities,
                                    mActivity as AppCompatActivity
                                )
                            // In this branch `visible` is true when the list is empty or null, and
                            // false when an adapter was set. That is the reverse of the interest
                            // and active lists above, and the checks below depend on it. A null
                            // chartData gives true, which takes the empty-state branch.
                            false
                        } else {
                            true
                        }
                    } ?: true

                    // Below 3000 fans the keyword list is hidden and fansFollowRankingEmptyView is
                    // shown, whatever the data. At 3000 or more, a bound adapter shows the list,
                    // and an empty or missing list shows fansFollowRankingEmptyTextView instead.
                    if (fansCount < 3000) {
                        v.findViewById<RecyclerView>(R.id.fansFollowRankingListView).visibility =
                            View.GONE
                        v.findViewById<View>(R.id.fansFollowRankingEmptyView).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.fansFollowRankingEmptyTextView).visibility =
                            View.GONE
                    } else if (visible != true) {
                        v.findViewById<RecyclerView>(R.id.fansFollowRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<View>(R.id.fansFollowRankingEmptyView).visibility =
                            View.GONE
                        v.findViewById<AppCompatTextView>(R.id.fansFollowRankingEmptyTextView).visibility =
                            View.GONE
                    } else {
                        v.findViewById<RecyclerView>(R.id.fansFollowRankingListView).visibility =
                            View.GONE
                        v.findViewById<View>(R.id.fansFollowRankingEmptyView).visibility =
                            View.GONE
                        v.findViewById<AppCompatTextView>(R.id.fansFollowRankingEmptyTextView).visibility =
                            View.VISIBLE
                    }
                    // chart_douyin_empty takes the section name. The text is set after the
                    // visibility choice, so it is filled even while the view stays hidden.
                    v.findViewById<View>(R.id.fansFollowRankingEmptyView)
                        .findViewById<AppCompatTextView>(R.id.douyinEmptyHintView).text =
                        String.format(
                            mActivity.getString(R.string.chart_douyin_empty),
                            "粉丝关注热词"
                        )

                }

                /**
                 * 粉丝评论热词
                 */
                "fansComment" -> {
                    val recyclerView = v.findViewById<RecyclerView>(R.id.fansCommentRankingListView)
                    val visible = it.chartData?.let { chartInfoEntities ->
                        if (chartInfoEntities.isNotEmpty()) {
                            recyclerView.adapter =
                                DataCenterDouYinRankingAdapter(
                                    chartInfoEntities,
                                    mActivity as AppCompatActivity
                                )
                            // As with fansFavourite, `visible` is true for an empty or null list
                            // and false once an adapter is set.
                            false
                        } else {
                            true
                        }
                    } ?: true

                    // Same 3000-fan rule as fansFavourite, applied to the comment keyword views.
                    if (fansCount < 3000) {
                        v.findViewById<RecyclerView>(R.id.fansCommentRankingListView).visibility =
                            View.GONE
                        v.findViewById<View>(R.id.fansCommentRankingEmptyView).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.fansCommentRankingEmptyTextView).visibility =
                            View.GONE
                    } else if (visible != true) {
                        v.findViewById<AppCompatTextView>(R.id.fansCommentRankingEmptyTextView).visibility =
                            View.GONE
                        v.findViewById<RecyclerView>(R.id.fansCommentRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<View>(R.id.fansCommentRankingEmptyView).visibility =
                            View.GONE
                    } else {
                        v.findViewById<AppCompatTextView>(R.id.fansCommentRankingEmptyTextView).visibility =
                            View.VISIBLE
                        v.findViewById<RecyclerView>(R.id.fansCommentRankingListView).visibility =
                            View.GONE
                        v.findViewById<View>(R.id.fansCommentRankingEmptyView).visibility =
                            View.GONE
                    }
                    v.findViewById<View>(R.id.fansCommentRankingEmptyView)
                        .findViewById<AppCompatTextView>(R.id.douyinEmptyHintView).text =
                        String.format(
                            mActivity.getString(R.string.chart_douyin_empty),
                            "粉丝评论热词"
                        )

                }

                "deviceDistributions" -> {
                    // The device pie and its info list come from one list. Slices are built only
                    // from items with a non-empty proportion: % is removed for the slice size, and
                    // the label is the category followed by the proportion in full-width
                    // parentheses. visible here means the list was empty.
                    val chart = v.findViewById<PieChart>(R.id.devicePieChartView)
                    val visible = it.chartData?.let { chartInfoEntities ->
                        chart.clear()
                        if (chartInfoEntities.isNotEmpty()) {
                            val entries = ArrayList<PieEntry>()
                            for (item in chartInfoEntities) {
                                if (item.proportion.isNotEmpty())
                                    entries.add(
                                        PieEntry(item.proportion.replace("%", "").toFloat(),
                                            "${item.category}（${item.proportion}）", ChartMarkViewData(
                                            0,
                                            item.category,
                                            item.proportion
                                        ))
                                    )
                            }
                            val set = PieDataSet(entries, "")
                            // resetColors drops the library's default colour, so the loop below
                            // supplies one colour per added slice, in slice order.
                            set.resetColors()
                            // Colours are added by position in chartInfoEntities, as in the device
                            // info list; an item skipped above for an empty proportion takes no
                            // colour. Every index from 19 on gets colorTheme_5.
                            for (i in chartInfoEntities.indices) {
                                if (chartInfoEntities[i].proportion.isEmpty()) continue
                                when (i) {
                                    0 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme))
                                    1 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_95))
                                    2 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_90))
                                    3 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_85))
                                    4 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_80))
                                    5 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_75))
                                    6 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_70))
                                    7 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_65))
                                    8 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_60))
                                    9 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_55))
                                    10 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_50))
                                    11 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_45))
                                    12 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_40))
                                    13 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_35))
                                    14 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_30))
                                    15 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_25))
                                    16 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_20))
                                    17 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_15))
                                    18 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_10))
                                    else -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_5))
                                }
                            }
                            val data = PieData(set)
                            data.setDrawValues(false)
                            // Values are not drawn on the slices. Each slice shows its proportion
                            // through the marker set in initData.
                            chart.data = data

                            val recyclerView =
                                v.findViewById<RecyclerView>(R.id.deviceInfoRecyclerView)
                            // The info list receives the whole list, including items left out of
                            // the pie for an empty proportion.
                            recyclerView.adapter =
                                DouyinDeviceInfoAdapter(
                                    chartInfoEntities,
                                    mActivity as AppCompatActivity
                                )
                        }
                        chart.invalidate()
                        chartInfoEntities.isEmpty()
                    }

                    if (visible != true) {
                        v.findViewById<RecyclerView>(R.id.deviceInfoRecyclerView).visibility =
                            View.VISIBLE
                        v.findViewById<LinearLayoutCompat>(R.id.deviceInfoTitleLayout).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.deviceInfoRecyclerView).visibility =
                            View.GONE
                        v.findViewById<LinearLayoutCompat>(R.id.deviceInfoTitleLayout).visibility =
                            View.GONE
                    }
                }

                "fansSource" -> {
                    // The source pie sizes slices by value rather than proportion, and skips items
                    // whose value is empty. Each slice is labelled with its category alone, while
                    // the marker shows the proportion.
                    val chart = v.findViewById<PieChart>(R.id.sourcePieChart)
                    val visible = it.chartData?.let { chartInfoEntities ->
                        chart.clear()
                        if (chartInfoEntities.isNotEmpty()) {
                            val entries = ArrayList<PieEntry>()
                            for (item in chartInfoEntities) {
                                if (item.value.isNotEmpty())
                                    entries.add(
                                        PieEntry(item.value.replace("%", "").toFloat(),
                                            item.category, ChartMarkViewData(
                                            0,
                                            item.category,
                                            item.proportion
                                        ))
                                    )
                            }
                            val set = PieDataSet(entries, "")
                            set.resetColors()
                            // Colours follow positions in chartInfoEntities. Items skipped for an
                            // empty value take no colour. Index 19 and above all share
                            // colorTheme_5.
                            for (i in chartInfoEntities.indices) {
                                if (chartInfoEntities[i].value.isEmpty()) continue
                                when (i) {
                                    0 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme))
                                    1 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_95))
                                    2 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_90))
                                    3 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_85))
                                    4 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_80))
                                    5 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_75))
                                    6 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_70))
                                    7 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_65))
                                    8 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_60))
                                    9 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_55))
                                    10 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_50))
                                    11 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_45))
                                    12 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_40))
                                    13 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_35))
                                    14 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_30))
                                    15 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_25))
                                    16 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_20))
                                    17 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_15))
                                    18 -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_10))
                                    else -> set.addColor(mActivity.resources.getColor(R.color.colorTheme_5))
                                }
                            }
                            val data = PieData(set)
                            data.setDrawValues(false)
                            chart.data = data

                            // The source info list receives every item, including any left out of
                            // the pie.
                            v.findViewById<RecyclerView>(R.id.sourceInfoRecyclerView).adapter =
                                DouyinSourceInfoAdapter(
                                    chartInfoEntities,
                                    mActivity as AppCompatActivity
                                )
                        }
                        chart.invalidate()
                        chartInfoEntities.isEmpty()
                    }

                    if (visible != true) {
                        v.findViewById<RecyclerView>(R.id.sourceInfoRecyclerView).visibility =
                            View.VISIBLE
                        v.findViewById<LinearLayoutCompat>(R.id.sourceInfoTitleLayout).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.sourceInfoRecyclerView).visibility =
                            View.GONE
                        v.findViewById<LinearLayoutCompat>(R.id.sourceInfoTitleLayout).visibility =
                            View.GONE
                    }
                }

                "genderDistributions" -> {
                    // Gender is shown as one progress bar. Its max is the sum of all values and
                    // its progress is the value of the item whose category is 1, so values 60 and
                    // 40, with the first in category 1, give 60 of 100. Category 1 writes
                    // manGenderValueView and any other category writes womanGenderValueView, so
                    // with several non-1 items the last one wins. Every value must parse as an
                    // integer.
                    val visible = it.chartData?.let { chartInfoEntities ->
                        var sum = 0
                        var manValue = 0
                        chartInfoEntities.forEach { info ->
                            sum += info.value.toInt()
                            if (info.category == "1") {
                                v.findViewById<AppCompatTextView>(R.id.manGenderValueView).text =
                                    "男 ${info.proportion}"
                            } else {
                                v.findViewById<AppCompatTextView>(R.id.womanGenderValueView).text =
                                    "女 ${info.proportion}"
                            }
                        }

                        // max is set before progress, because ProgressBar clamps progress to the
                        // current max and a smaller old max would cut the value.
                        v.findViewById<ProgressBar>(R.id.genderProgressView).max = sum

                        it.chartData?.forEach { info ->
                            if (info.category == "1") {
                                manValue = info.value.toInt()
                                v.findViewById<ProgressBar>(R.id.genderProgressView).progress =
                                    manValue
                            }
                        }

                        // visible is true for an empty list, which shows genderChartEmptyView; a
                        // non-empty list shows the bar and its legend.
                        chartInfoEntities.isEmpty()
                    }

                    if (visible != true) {
                        v.findViewById<ProgressBar>(R.id.genderProgressView).visibility =
                            View.VISIBLE
                        v.findViewById<LinearLayoutCompat>(R.id.genderChartLegendLayout).visibility =
                            View.VISIBLE
                        v.findViewById<AppCompatTextView>(R.id.genderChartEmptyView).visibility =
                            View.GONE
                    } else {
                        v.findViewById<ProgressBar>(R.id.genderProgressView).visibility =
                            View.GONE
                        v.findViewById<LinearLayoutCompat>(R.id.genderChartLegendLayout).visibility =
                            View.GONE
                        v.findViewById<AppCompatTextView>(R.id.genderChartEmptyView).visibility =
                            View.VISIBLE
                    }
                }

                "fans_city" -> {
                    // Region bars use the same build as the age chart, labelled by
                    // RegionBarXAxisFormatter and with no special label for the last bucket.
                    val chart = v.findViewById<BarChart>(R.id.regionBarChartView)

                    it.chartData?.let { chartInfoEntities ->
                        if (chart.data != null) {
                            try {
                                (chart.data as BarData).clearValues()
                                chart.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        chart.clear()
                        if (chartInfoEntities.isNotEmpty()) {
                            val values1 = ArrayList<BarEntry>()
                            var defaultVal = 0f
                            for ((i, item) in chartInfoEntities.withIndex()) {
                                defaultVal =
                                    min(
                                        item.proportion.replace("%", "").toFloat(),
                                        defaultVal
                                    )
                                values1.add(
                                    BarEntry(
                                        i.toFloat(),
                                        item.proportion.replace("%", "").toFloat(),
                                        ChartMarkViewData(
                                            0, item.category, item.proportion
                                        )
                                    )
                                )
                            }
                            val set1 = BarDataSet(values1, "")
                            set1.color = Color.parseColor("#F7B900")
                            set1.setHighLightAlpha(50)
                            val dataSets = ArrayList<IBarDataSet>()//创建数据集合
                            dataSets.add(set1)
                            val data = BarData(dataSets)
                            data.setValueTextSize(9f)
                            data.setDrawValues(false)
                            data.barWidth = 0.3f
                            chart.data = data
                            chart.xAxis.setDrawGridLines(false)
                            //x轴默认在上方，设置在底部
                            chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                            chart.xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            chart.xAxis.textColor = Color.parseColor("#999999")
                            chart.xAxis.granularity = 1f
                            chart.xAxis.labelCount = chartInfoEntities.size
                            chart.xAxis.setDrawLabels(true)
                            chart.xAxis.valueFormatter = RegionBarXAxisFormatter(chartInfoEntities)
                            chart.axisLeft.setDrawGridLines(false)
                            chart.axisLeft.setDrawZeroLine(true)
                            chart.axisLeft.granularity = 1f
                            chart.axisLeft.axisMinimum = defaultVal
                            chart.axisLeft.axisLineColor = Color.parseColor("#DDDDDD")
                            chart.axisLeft.textColor = Color.parseColor("#999999")
                            chart.axisLeft.zeroLineColor = Color.parseColor("#DDDDDD")
                            chart.axisLeft.valueFormatter = PercentFormatter()
                        }
                        // Limits the viewport to 5 bars, so further regions are reached by the
                        // drag enabled in initData. It is applied after the data is set and also
                        // runs when the list is empty.
                        chart.setVisibleXRangeMaximum(5f)
                        chart.data?.notifyDataChanged()
                        chart.notifyDataSetChanged()
                        chart.invalidate()
                    }
                }
            }
        }
    }

    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {

    }

    /**
     * Up to three top posts per ranking arrive under a base key plus _1 and _2 suffixes. They are
     * added in that order and null entries are skipped, so a missing _1 only shortens the list. If
     * all three are null, the list is hidden and its empty layout shown.
     */
    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {
        if (hostPostData["totalPlay"] == null && hostPostData["totalPlay_1"] == null && hostPostData["totalPlay_2"] == null) {
            v.findViewById<RecyclerView>(R.id.playMostPostRecyclerView).visibility = View.GONE
            v.findViewById<View>(R.id.playMostPostEmptyLayout).visibility = View.VISIBLE
        } else {
            v.findViewById<View>(R.id.playMostPostEmptyLayout).visibility = View.GONE
            v.findViewById<RecyclerView>(R.id.playMostPostRecyclerView).visibility = View.VISIBLE
            // The third adapter argument names the metric, totalPlay here and favouriteCount
            // below, matching the keys read.
            v.findViewById<RecyclerView>(R.id.playMostPostRecyclerView).adapter =
                OauthPostListDouYinAdapter(arrayListOf<CommentToPostDetailModel>().let {
                    if (hostPostData["totalPlay"] != null) {
                        it.add(hostPostData["totalPlay"]!!)
                    }
                    if (hostPostData["totalPlay_1"] != null) {
                        it.add(hostPostData["totalPlay_1"]!!)
                    }
                    if (hostPostData["totalPlay_2"] != null) {
                        it.add(hostPostData["totalPlay_2"]!!)
                    }
                    it
                }, mActivity as AppCompatActivity, "totalPlay")
        }

        // Same rule for the praise ranking, keyed by favouriteCount.
        if (hostPostData["favouriteCount"] == null && hostPostData["favouriteCount_1"] == null && hostPostData["favouriteCount_2"] == null) {
            v.findViewById<RecyclerView>(R.id.praiseMostPostRecyclerView).visibility = View.GONE
            v.findViewById<View>(R.id.praiseMostPostEmptyLayout).visibility = View.VISIBLE
        } else {
            v.findViewById<RecyclerView>(R.id.praiseMostPostRecyclerView).visibility = View.VISIBLE
            v.findViewById<View>(R.id.praiseMostPostEmptyLayout).visibility = View.GONE
            v.findViewById<RecyclerView>(R.id.praiseMostPostRecyclerView).adapter =
                OauthPostListDouYinAdapter(arrayListOf<CommentToPostDetailModel>().let {
                    if (hostPostData["favouriteCount"] != null) {
                        it.add(hostPostData["favouriteCount"]!!)
                    }
                    if (hostPostData["favouriteCount_1"] != null) {
                        it.add(hostPostData["favouriteCount_1"]!!)
                    }
                    if (hostPostData["favouriteCount_2"] != null) {
                        it.add(hostPostData["favouriteCount_2"]!!)
                    }
                    it
                }, mActivity as AppCompatActivity, "favouriteCount")
        }
    }

    override fun setGroupBarChartData(chartData: ChartEntity) {

    }

    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {
    }

    /**
     * Renders a change rate such as -12% or 5%. Null, empty or - makes the view INVISIBLE, so it
     * keeps its space. Otherwise the minus is removed from the text and the sign picks a down or
     * up arrow, so -12% shows 12% with a down arrow. Zero in any of the forms 0%, 0.0%, -0% or
     * -0.0% shows 0% with no arrow. These checks test the original value, so -0% is caught before
     * the minus test.
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        if (value.isNullOrEmpty() || value == "-") {
            view.visibility = View.INVISIBLE
            view.text = ""
        } else {
            view.text = value.replace("-", "")
            view.compoundDrawablePadding = dp2px(mActivity, 2f)
            view.setTextColor(Color.parseColor("#999999"))
            view.visibility = View.VISIBLE
            if (value == "0%" || value == "0.0%" || value == "-0%"|| value == "-0.0%") {
                view.setCompoundDrawablesRelative(null, null, null, null)
                view.text = "0%"
            } else if (value.contains("-")) {
                val drawable = AppCompatResources.getDrawable(
                    mActivity,
                    R.mipmap.icon_statistics_arrow_down
                )?.apply {
                    // Relative compound drawables are drawn with the bounds they already have, so
                    // the intrinsic size is set here first.
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }
                view.setCompoundDrawablesRelative(drawable, null, null, null)
            } else {
                val drawable = AppCompatResources.getDrawable(
                    mActivity,
                    R.mipmap.icon_statistics_arrow_up
                )?.apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }
                view.setCompoundDrawablesRelative(drawable, null, null, null)
            }
        }
    }

    /**
     * Tab titles for the indicator. Their order matches the section indices 0, 1 and 2 in
     * initData's title click handler.
     */
    private val titleList = arrayListOf("流量", "互动", "粉丝画像")

    //存储图表数据
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()

    companion object {
        // Builds and fully wires an instance. The constructor only stores its arguments and
        // initialises fields. initData and setOnClickListener then style the views and attach
        // handlers, so an instance made with the bare constructor would have unstyled charts and
        // no click handling.
        fun init(mActivity: OauthChartActivity, v: View): DouYinAnalysisSetDataUtil {
            val util = DouYinAnalysisSetDataUtil(mActivity, v)
            util.initData()
            util.setOnClickListener()
            return util
        }
    }
}
