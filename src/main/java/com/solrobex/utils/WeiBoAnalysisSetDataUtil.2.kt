package com.solrobex.utils

import android.content.Context
import android.graphics.Color
import android.view.View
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
import com.solrobex.R
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.widget.BarChartCustomMarkerView
import com.solrobex.widget.CombinedMarkerView
import com.solrobex.widget.LineChartMarkerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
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
 * Sets up the tab strip, the post list and every chart view found in v. All charts share the one
 * timer in mDisposable, so at most one highlight is waiting to be cleared at any time.
 */
class WeiBoAnalysisSetDataUtil(
    val mActivity: OauthChartActivity,
    val v: View,
    private val titleList: ArrayList<String>
) : BaseAnalysisSetDataUtil() {
    /**
     * Holds the 5-second auto-clear timer from the latest value selection on any chart. Each new
     * selection replaces it rather than adding another.
     */
    private var mDisposable: Disposable? = null
    /**
     * Assigned at the start of initData. The tab click listeners read it, so they cannot run
     * before that assignment.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper

    /**
     * Every id looked up here must exist in v's layout. A missing one yields null, and the first
     * property access on it throws.
     */
    private fun initData() {
        mFragmentContainerHelper = FragmentContainerHelper(v.findViewById(R.id.magicIndicator))
        // Starts with tab 0 selected. Nothing here changes layout visibility, so which layout
        // shows first comes from the layout file.
        mFragmentContainerHelper.handlePageSelected(0)
        val magicIndicator = v.findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // One tab per title. An empty list produces no tabs.
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titleList[index]
                simplePagerTitleView.normalColor = Color.parseColor("#BBBBBB")
                simplePagerTitleView.selectedColor = Color.BLACK
                simplePagerTitleView.textSize = 17f
                // 20dp left and right, 5dp top and bottom, converted to pixels for the device
                // density.
                simplePagerTitleView.setPadding(
                    dp2px(mActivity, 20f),
                    dp2px(mActivity, 5f),
                    dp2px(mActivity, 20f),
                    dp2px(mActivity, 5f)
                )
                simplePagerTitleView.setOnClickListener {
                    mFragmentContainerHelper.handlePageSelected(index)
                    // The tab position, not the title text, picks the layout: 0 is fans, 1 is
                    // data, 2 is effect. titleList must be ordered to match. A position above 2
                    // only moves the indicator and leaves the layouts as they were.
                    when (index) {
                        // Each branch sets all three layouts, so exactly one is visible whichever
                        // tab was shown before.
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
                // The underline is as wide as the title text, not the whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(Color.parseColor("#7D7AF7"))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Default vertical orientation.
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)

        val chartView = v.findViewById<LineChart>(R.id.chartView)
        // Shown until a data set is assigned to the chart.
        chartView.setNoDataText("暂无数据")
        chartView.setNoDataTextColor(Color.BLACK)
        chartView.description.isEnabled = false
        // Pinch zoom works only horizontally; the y range stays fixed.
        chartView.isScaleYEnabled = false
        chartView.isScaleXEnabled = true
        chartView.setDrawGridBackground(false)
        chartView.legend.isEnabled = false

        val mv = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv.chartView = chartView // For bounds control
        chartView.marker = mv // Set the marker to the chart

        chartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Runs before the new highlight is applied, so whatever it resets cannot undo this
                // selection.
                clearChartMarkerView()
                // This overload does not call the listener again, so re-applying the highlight
                // here cannot loop.
                chartView.highlightValue(h)
                // Cancelling the earlier timer stops it from clearing this newer highlight early.
                // For example, taps at 0s and 3s clear at 8s, not at 5s.
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
                mDisposable = null
                // Fires once after 5 seconds. The result is observed on the main thread because
                // highlightValue redraws the view.
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // A null highlight removes the highlight and hides the marker.
                        chartView.highlightValue(null)
                    }
            }

            // Tapping empty space keeps the current highlight and its pending timer.
            override fun onNothingSelected() {}
        })

        val fanRightAxis = chartView.axisRight
        // Data sets use the left axis by default, so the right axis would only repeat the same
        // labels.
        fanRightAxis.isEnabled = false

        val fanLeftAxis = chartView.axisLeft
        fanLeftAxis.valueFormatter = object : ValueFormatter() {
            // Truncates toward zero: 2.9 shows as "2" and -0.5 as "0".
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        val effectChartView = v.findViewById<CombinedChart>(R.id.effectChartView)
        effectChartView.description.isEnabled = false
        effectChartView.isScaleYEnabled = false
        effectChartView.isScaleXEnabled = true
        effectChartView.setNoDataText("暂无数据")
        effectChartView.setNoDataTextColor(Color.BLACK)

        val effectMv = CombinedMarkerView(mActivity, R.layout.combined_marker_view)
        effectMv.chartView = effectChartView
        effectChartView.marker = effectMv

        effectChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Same select-then-auto-clear steps as the chart above. Because mDisposable is shared,
            // a selection here cancels any other chart's pending clear.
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
        // The library draws the x axis at the top unless told otherwise.
        effectXAxis.position = XAxis.XAxisPosition.BOTTOM
        effectXAxis.setDrawGridLines(false)
        effectXAxis.axisLineColor = Color.parseColor("#DDDDDD")
        effectXAxis.textColor = Color.parseColor("#999999")
        // Ticks are at least one unit apart, so zooming in never shows the same x label twice.
        effectXAxis.granularity = 1f
        effectChartView.legend.isEnabled = false

        val effectRightAxis = effectChartView.axisRight
        effectRightAxis.isEnabled = false

        val effectLeftAxis = effectChartView.axisLeft
        effectLeftAxis.setDrawGridLines(false)
        // Keeps a baseline at y = 0 even with grid lines off, in the same grey as the axis line.
        effectLeftAxis.setDrawZeroLine(true)
        // Integer steps keep the truncating formatter below from printing duplicates. A 0.5 step
        // over 0..2 would read 0, 0, 1, 1, 2.
        effectLeftAxis.granularity = 1f
        effectLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
        effectLeftAxis.textColor = Color.parseColor("#999999")
        effectLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
        // Truncates toward zero, as on the fans chart.
        effectLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        val readChartView = v.findViewById<CombinedChart>(R.id.readChartView)
        readChartView.description.isEnabled = false
        readChartView.isScaleYEnabled = false
        readChartView.isScaleXEnabled = true
        readChartView.setNoDataText("暂无数据")
        readChartView.setNoDataTextColor(Color.BLACK)

        val readMv = CombinedMarkerView(mActivity, R.layout.combined_marker_view)
        readMv.chartView = readChartView
        readChartView.marker = readMv

        readChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Shares mDisposable with every other chart, so only the most recent selection
            // anywhere keeps a timer.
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
        // Integer steps, for the same reason as on the effect chart's left axis.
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
        dataInteractionsChartView.description.isEnabled = false
        dataInteractionsChartView.isScaleYEnabled = false
        dataInteractionsChartView.isScaleXEnabled = true
        dataInteractionsChartView.setNoDataText("暂无数据")
        dataInteractionsChartView.setNoDataTextColor(Color.BLACK)

        val dataInteractionsMV = CombinedMarkerView(mActivity, R.layout.combined_marker_view)
        dataInteractionsMV.chartView = dataInteractionsChartView
        dataInteractionsChartView.marker = dataInteractionsMV

        dataInteractionsChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            // Same shared-timer sequence: the earlier timer is cancelled before this chart's
            // 5-second clear is scheduled.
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
        // Integer steps keep the truncated labels unique.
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
        clickChartView.description.isEnabled = false
        clickChartView.isScaleYEnabled = false
        clickChartView.isScaleXEnabled = true
        clickChartView.setNoDataText("暂无数据")
        clickChartView.setNoDataTextColor(Color.BLACK)

        val clickMV = CombinedMarkerView(mActivity, R.layout.combined_marker_view)
        clickMV.chartView = clickChartView
        clickChartView.marker = clickMV

        clickChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Selecting here cancels a pending clear started on any other chart.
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

        val clickLeftAxis = clickChartView.axisLeft
        clickLeftAxis.setDrawGridLines(false)
        clickLeftAxis.setDrawZeroLine(true)
        // Integer steps; these ticks keep the library's default label formatting.
        clickLeftAxis.granularity = 1f
        clickLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
        clickLeftAxis.textColor = Color.parseColor("#999999")
        clickLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")

        //活跃时间
        val fansHourActiveChartView = v.findViewById<LineChart>(R.id.fansHourActiveChartView)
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

        fansHourActiveChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            // Same shared-timer sequence as the other line charts.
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
        // Truncates toward zero. With no granularity set on this axis, fractional ticks are
        // possible and are shown cut down to whole numbers.
        fansHourActiveLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        //视频
        val videoPlayChartView = v.findViewById<CombinedChart>(R.id.videoPlayChartView)
        videoPlayChartView.description.isEnabled = false
        videoPlayChartView.isScaleYEnabled = false
        videoPlayChartView.isScaleXEnabled = true
        videoPlayChartView.setNoDataText("暂无数据")
        videoPlayChartView.setNoDataTextColor(Color.BLACK)

        val videoPlayMV = CombinedMarkerView(mActivity, R.layout.combined_marker_view)
        videoPlayMV.chartView = videoPlayChartView
        videoPlayChartView.marker = videoPlayMV

        videoPlayChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Selecting here replaces the shared timer, as on the other charts.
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
        // Integer steps keep the truncated labels unique.
        videoPlayLeftAxis.granularity = 1f
        videoPlayLeftAxis.axisLineColor = Color.parseColor("#DDDDDD")
        videoPlayLeftAxis.textColor = Color.parseColor("#999999")
        videoPlayLeftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
        videoPlayLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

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

        fansInfoCountChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            // Same select-then-auto-clear steps, sharing mDisposable with the other charts.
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
        // Truncates toward zero, as on the other line charts.
        fansInfoCountLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        val fansDayActiveChart = v.findViewById<BarChart>(R.id.fansDayActiveChartView)
        fansDayActiveChart.setNoDataText("暂无数据")
        fansDayActiveChart.setNoDataTextColor(Color.BLACK)
        fansDayActiveChart.description.isEnabled = false
        fansDayActiveChart.isScaleYEnabled = false
        fansDayActiveChart.isScaleXEnabled = true
        fansDayActiveChart.setDrawGridBackground(false)
        fansDayActiveChart.legend.isEnabled = false

        // Bar charts use their own marker class and marker layout, not the line or combined ones.
        val fansDayMv = BarChartCustomMarkerView(mActivity, R.layout.custom_bar_marker_view)
        fansDayMv.chartView = fansDayActiveChart
        fansDayActiveChart.marker = fansDayMv

        fansDayActiveChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Same shared-timer sequence as the line and combined charts.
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
        // Truncates toward zero: a tick at 1.5 reads "1".
        fansDayActiveLeftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }
    }

}
