package com.solrobex.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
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
 * Sets up the shared analysis view for this account type. It hides the sections that do not apply,
 * builds the tab indicator, and gives every chart the same zoom, marker, tap-highlight and axis
 * style.
 */
class ObserveWeiBoAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) : BaseAnalysisSetDataUtil() {

    /**
     * Assigned in initData. Any use before initData runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper

    /**
     * Tab titles read directly by the navigator adapter. Its size is the tab count.
     */
    private val titleList = ArrayList<String>()

    private var mDisposable: Disposable? = null

    /**
     * Order matters. Sections are hidden first, then the indicator is built with tab 0 selected,
     * then each chart is styled. Calling this again would attach a new navigator and new chart
     * listeners over the old ones.
     */
    private fun initData() {

        // Sections that do not apply to this account type are hidden
        v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility = View.GONE
        v.findViewById<View>(R.id.postEmptyLayout).visibility = View.GONE
        v.findViewById<View>(R.id.line09).visibility = View.GONE
        v.findViewById<AppCompatTextView>(R.id.view13).visibility = View.GONE
        v.findViewById<AppCompatImageView>(R.id.postHintView).visibility = View.GONE

        // INVISIBLE, not GONE, so these three layouts keep their space and the count layouts
        // beside them stay in place.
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
        // callOnClick runs this layout's click listener even though the layout was just set to
        // GONE. Visibility does not stop a programmatic click.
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
        // As above, the click listener still runs although the layout is now GONE.
        v.findViewById<ConstraintLayout>(R.id.videoPlayPersonLegendLayout).callOnClick()

        mFragmentContainerHelper = FragmentContainerHelper(v.findViewById<MagicIndicator>(R.id.magicIndicator))
        // Marks tab 0 as selected before the navigator is attached. This matches the content state
        // set further down, where only dataLayout is visible.
        mFragmentContainerHelper.handlePageSelected(0)
        v.findViewById<MagicIndicator>(R.id.magicIndicator).navigator = CommonNavigator(mActivity).apply {
            adapter = object : CommonNavigatorAdapter() {
                // Read from titleList on every call, so while the list is empty the indicator
                // shows no tabs.
                override fun getCount(): Int {
                    return titleList.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = SimplePagerTitleView(context)
                    simplePagerTitleView.text = titleList[index]
                    // Unselected titles are grey and the selected title is black. Only the colour
                    // changes on selection, since textSize stays 17 for both.
                    simplePagerTitleView.normalColor = Color.parseColor("#BBBBBB")
                    simplePagerTitleView.selectedColor = Color.BLACK
                    simplePagerTitleView.textSize = 17f
                    simplePagerTitleView.setPadding(
                        mActivity.dp2px(20f), mActivity.dp2px(5f),
                        mActivity.dp2px(20f), mActivity.dp2px(5f)
                    )
                    // Every tab moves the indicator. Only tab 0 also switches the content, showing
                    // dataLayout and hiding fansLayout and effectLayout.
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
                        // MODE_WRAP_CONTENT makes the line as wide as the title content, not the
                        // whole tab including its 20dp side padding.
                        mode = LinePagerIndicator.MODE_WRAP_CONTENT

                        // One colour is passed, so the line keeps this colour for every tab.
                        setColors(Color.parseColor("#7D7AF7"))
                    }


                }
            }
        }

        // Initial content is the same state that tapping tab 0 produces, so first display and tab
        // 0 look alike.
        v.findViewById<ConstraintLayout>(R.id.fansLayout).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.VISIBLE

        // Set although postRecyclerView was hidden above. A RecyclerView without a LayoutManager
        // lays out no items.
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)

        v.findViewById<LineChart>(R.id.chartView).apply {
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            description.isEnabled = false
            // Pinch zoom works only along X. The Y range stays fixed while zooming.
            isScaleYEnabled = false
            isScaleXEnabled = true
            setDrawGridBackground(false)
            legend.isEnabled = false


            val chartMarkerView = LineChartMarkerView(
                mActivity,
                R.layout.custom_marker_view
            ).also {

                // Binds the marker to the chart that draws it.
                it.chartView = this
            }

            marker = chartMarkerView

            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    clearChartMarkerView()
                    // The tapped value is highlighted explicitly before the timer that removes it
                    // is started.
                    highlightValue(h)
                    // mDisposable is one timer shared by every chart in this view. A new selection
                    // on any chart cancels the reset still pending from the previous selection,
                    // whichever chart made it, so only the latest selection is cleared after five
                    // seconds.
                    mDisposable?.dispose()
                    // Remove the highlight again after five seconds
                    mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // observeOn puts this reset on the main thread. The five-second wait
                            // itself runs on an io thread, and the chart is a view that is changed
                            // here.
                            highlightValue(null)
                        }
                }

                override fun onNothingSelected() {

                }

            })


            // Only the left axis draws labels.
            axisRight.isEnabled = false

            axisLeft.apply {
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // Truncates toward zero, so 12.7 shows as "12" and -0.5 as "0".
                        return value.toInt().toString()
                    }
                }
            }


        }

        v.findViewById<CombinedChart>(R.id.effectChartView).apply {

            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true

            // Shown instead of the chart until data has been set.
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)
            // Each chart gets its own marker instance, because a marker is bound to a single chart
            // through chartView.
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
                // X labels are kept at least one unit apart, so zooming in never adds labels
                // between whole x positions.
                granularity = 1f
            }
            legend.isEnabled = false

            axisRight.isEnabled = false
            axisLeft.apply {
                setDrawGridLines(false)
                // Draws the y = 0 line in the same light grey as the axis line, so negative and
                // positive values stay visually separated.
                setDrawZeroLine(true)
                // With the integer formatter below, a step under 1 would repeat labels. For
                // example, a range of 0 to 1.5 in steps of 0.5 would read 0, 0, 1, 1.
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
            // No valueFormatter is set on this axis, so its labels keep the library's default
            // number format rather than whole numbers.
            axisLeft.apply {
                setDrawGridLines(false)
                setDrawZeroLine(true)
                granularity = 1f
                axisLineColor = Color.parseColor("#DDDDDD")
                textColor = Color.parseColor("#999999")
                zeroLineColor = Color.parseColor("#DDDDDD")
            }

        }


        // Configured even though it was set to GONE above. If it is made visible later it already
        // has its markers, listener and axis style.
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


        // Line charts here keep grid lines and the default axis colours. Only the combined charts
        // switch to grey axis lines without grid.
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

        // Same as above: hidden earlier but fully styled here.
        v.findViewById<BarChart>(R.id.fansDayActiveChartView).apply {
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.BLACK)

            description.isEnabled = false
            isScaleYEnabled = false
            isScaleXEnabled = true
            setDrawGridBackground(false)
            legend.isEnabled = false

            // Bar charts use their own marker layout, custom_bar_marker_view, unlike the line and
            // combined charts.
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


}
