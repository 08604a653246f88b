/*
 * Drives one analytics screen: a three-tab indicator switches between three content layouts, and
 * the overridden setters fill counters, four line charts, an age bar chart, a gender pie chart,
 * two ranking lists, a post list and three top-post slots from data the activity's presenter
 * supplies. The companion init must run before any setter, because the setters rely on the layout
 * managers, chart styles and click listeners it installs. Six series are cached in
 * aggregationChartDataMap and drawn into two shared line charts only when one of their counter
 * layouts is clicked; a data load clicks the fans and praise layouts itself. The date picker
 * writes start date, end date and period into the presenter and then calls its getAggregationData
 * to reload.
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
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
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
import com.solrobex.widget.BarChartMarkerView
import com.solrobex.widget.LineChartMarkerView
import com.solrobex.widget.MoreHtmlSpannableTextView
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
 * Every view is found through v.findViewById at the moment it is needed and no view reference is
 * kept in a field, so each method assumes v still holds all the ids it names. mActivity provides
 * resources, dp conversion, the layout inflater and the presenter that owns the shared
 * calendarStartTime, calendarEndTime and period values.
 */
class InstagramAnalysisSetDataUtil constructor(val mActivity: OauthChartActivity, val v: View) :
    BaseAnalysisSetDataUtil() {


    /**
     * The list's size gives the navigator its tab count, and its index order must match the when
     * in the title click handler, where 0 shows effectLayout, 1 shows audienceLayout and 2 shows
     * dataLayout.
     */
    private val titleList = arrayListOf("成效","受众","内容")
    /**
     * Assigned at the start of initData and read by every tab title click to move the indicator,
     * so nothing may touch it before initData has run.
     */
    private lateinit var mFragmentContainerHelper: FragmentContainerHelper
    /**
     * Keys are series names from the line chart response. A value is null when the response item
     * had no chartData, and a key that is absent also reads as null; either way
     * changeAggregationChart takes its empty path.
     */
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>?>()
    /**
     * Holds the date dialog's type code. The default 4 is the code setTime pairs with the "week"
     * period; the date picker callback and setTime both overwrite it.
     */
    var type = 4
    /**
     * Built on the first timeView click. Its constructor callback does nothing; results reach this
     * class only through the lambda passed to show in onClick.
     */
    private val timeDialog: ChartTimeDialog by lazy {
        ChartTimeDialog(mActivity) {
        }
    }
    /**
     * A single handle shared by all five chart selection listeners, so a selection on any chart
     * cancels the pending five-second clear started by the previous selection, whichever chart
     * that was.
     */
    private var mDisposable: Disposable? = null
    /**
     * One dialog is reused by every hint branch of onClick. Each branch sets the content and title
     * visibility before show, but only some set the title text, so a branch that shows the title
     * without setting it would keep the previous text.
     */
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(
            mActivity,
            "说明",
            0,
            "",
        ) {
        }.apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(mActivity.getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            setTitleViewVisibility(View.VISIBLE)
            setTopLayoutVisibility(View.VISIBLE)
            // The alignment is set once on the dialog's content view, and every later
            // setContentText writes into that same view, so all hints are start-aligned.
            dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).gravity = Gravity.START
        }
    }

    companion object {
        /**
         * Runs construction, chart and list setup, then listener registration, in that order, and
         * returns the ready instance; this is the only code in the class that calls the two
         * private setup methods.
         */
        fun init(mActivity: OauthChartActivity, v: View): InstagramAnalysisSetDataUtil {
            val util = InstagramAnalysisSetDataUtil(mActivity, v)
            util.initData()
            util.setOnClickListener()
            return util
        }
    }

    /**
     * All preset ranges and the "yesterday" check are computed in this fixed offset, seven hours
     * behind UTC with no daylight shift. When the UTC date has already rolled over but the date at
     * that offset has not, "yesterday" follows the offset's date and not the device's.
     */
    private val timeZone = TimeZone.getTimeZone("GMT-7")


    /**
     * Wires the tab indicator, gives the three lists their layout managers and applies shared
     * styling and selection behaviour to the four line charts, the pie chart and the bar chart;
     * data is added later by the setters.
     */
    private fun initData() {
        // The helper is attached to the same MagicIndicator that receives the navigator below, and
        // handlePageSelected(0) marks the first tab as selected from the start.
        mFragmentContainerHelper =
            FragmentContainerHelper(v.findViewById<MagicIndicator>(R.id.magicIndicator))
        mFragmentContainerHelper.handlePageSelected(0)
        val magicIndicator = v.findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(mActivity)
        // There is no ViewPager behind these tabs; each title's click handler drives the helper
        // and toggles the layouts itself.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            // Builds one title per index, grey when idle and black when selected, with 20 dp of
            // side padding and 5 dp above and below, converted through dp2px.
            override fun getTitleView(
                context: Context,
                index: Int,
            ): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titleList[index]
                simplePagerTitleView.normalColor = Color.parseColor("#BBBBBB")
                simplePagerTitleView.selectedColor = Color.BLACK
                simplePagerTitleView.textSize = 17f
                simplePagerTitleView.setPadding(
                    mActivity.dp2px(20f),
                    mActivity.dp2px(5f),
                    mActivity.dp2px(20f),
                    mActivity.dp2px(5f),
                )
                // Moves the indicator to the clicked tab, then shows exactly one of the three
                // layouts and hides the other two; an index outside 0 to 2 would move the
                // indicator but change no layout.
                simplePagerTitleView.setOnClickListener {
                    mFragmentContainerHelper.handlePageSelected(index)
                    when (index) {
                        0 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.audienceLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility = View.VISIBLE
                        }

                        1 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.audienceLayout).visibility = View.VISIBLE
                        }
                        2 -> {
                            v.findViewById<ConstraintLayout>(R.id.dataLayout).visibility = View.VISIBLE
                            v.findViewById<ConstraintLayout>(R.id.audienceLayout).visibility = View.GONE
                            v.findViewById<ConstraintLayout>(R.id.effectLayout).visibility = View.GONE
                        }
                    }
                }
                return simplePagerTitleView
            }

            // The line under the selected title takes the title's content width rather than the
            // full tab width.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(Color.parseColor("#7D7AF7"))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator

        // All three RecyclerViews get their manager here because setPostList and setBarChartData
        // only assign adapters, and a RecyclerView with no layout manager lays out no items.
        v.findViewById<RecyclerView>(R.id.postRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)

        v.findViewById<RecyclerView>(R.id.cityRankingListView).layoutManager =
            LinearLayoutManager(mActivity)

        v.findViewById<RecyclerView>(R.id.countryRankingListView).layoutManager =
            LinearLayoutManager(mActivity)

        // The main series chart drawn by changeAggregationChart with type 1: vertical zoom is off
        // and horizontal zoom stays on, so the user can stretch long ranges along the dates.
        val chart = v.findViewById<LineChart>(R.id.chartView)
        chart.setNoDataText("暂无数据")
        chart.setNoDataTextColor(Color.BLACK)
        chart.description.isEnabled = false
        chart.setScaleYEnabled(false)
        chart.setScaleXEnabled(true)
        chart.setDrawGridBackground(false)
        chart.legend.isEnabled = false
        // The marker is given its chart so it can place itself relative to the chart's bounds when
        // a value is highlighted.
        val customMarkerView =
            LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        customMarkerView.chartView = chart
        chart.marker = customMarkerView
        // Tapping a point shows its marker on this chart alone and hides it again after five
        // seconds unless another selection happens first.
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

            override fun onValueSelected(
                e: Entry?,
                h: Highlight?,
            ) {
                // clearChartMarkerView also clears this chart, so the tapped highlight has to be
                // applied again on the next line; without that, tapping would show no marker at
                // all.
                clearChartMarkerView()
                chart.highlightValue(h)
                // Cancels the previous auto-clear. Example: tap chart A, then chart B three
                // seconds later; A's timer is disposed, A's marker was already cleared, and B's
                // marker hides five seconds after its own tap.
                mDisposable?.dispose()
                mDisposable = null
                // The wait runs on the io scheduler, but the result is observed on the main
                // thread, which is where the chart's highlight may be changed.
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        chart.highlightValue(null)
                    }
            }

            // An empty tap leaves any running timer alone, so a marker still hides on its original
            // schedule.
            override fun onNothingSelected() {

            }
        })
        val chartRightAxis = chart.axisRight
        chartRightAxis.isEnabled = false
        // Left axis labels are whole numbers made by toInt, which truncates toward zero: 2.7 shows
        // as "2" and -1.5 as "-1".
        chart.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Styled like chartView; this is the chart changeAggregationChart fills for type 2, the
        // praise, comment and share series.
        val dataLayoutInteractionsChartView =
            v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
        dataLayoutInteractionsChartView.description.isEnabled = false
        dataLayoutInteractionsChartView.setScaleYEnabled(false)
        dataLayoutInteractionsChartView.setScaleXEnabled(true)
        dataLayoutInteractionsChartView.setDrawGridBackground(false)
        dataLayoutInteractionsChartView.legend.isEnabled = false
        dataLayoutInteractionsChartView.setNoDataText("暂无数据")
        dataLayoutInteractionsChartView.setNoDataTextColor(Color.BLACK)

        val dataLayoutInteractionsMarkerView =
            LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        dataLayoutInteractionsMarkerView.chartView = dataLayoutInteractionsChartView
        dataLayoutInteractionsChartView.marker = dataLayoutInteractionsMarkerView
        // Same select, clear-others and five-second auto-clear sequence as chartView, using the
        // shared mDisposable.
        dataLayoutInteractionsChartView.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {

            override fun onValueSelected(
                e: Entry?,
                h: Highlight?,
            ) {
                clearChartMarkerView()
                dataLayoutInteractionsChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        dataLayoutInteractionsChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }
        })

        val dataLayoutInteractionsChartViewAxisRight = dataLayoutInteractionsChartView.axisRight
        dataLayoutInteractionsChartViewAxisRight.isEnabled = false
        dataLayoutInteractionsChartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Holds the "reach" series, which setLineChartData draws straight away instead of caching
        // it.
        val overrideCountChartView = v.findViewById<LineChart>(R.id.overrideCountChartView)
        overrideCountChartView.setNoDataText("暂无数据")
        overrideCountChartView.setNoDataTextColor(Color.BLACK)
        overrideCountChartView.description.isEnabled = false
        overrideCountChartView.setScaleYEnabled(false)
        overrideCountChartView.setScaleXEnabled(true)
        overrideCountChartView.setDrawGridBackground(false)
        overrideCountChartView.legend.isEnabled = false
        val overrideCountChartViewMarkerView =
            LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        overrideCountChartViewMarkerView.chartView = overrideCountChartView
        overrideCountChartView.marker = overrideCountChartViewMarkerView
        // Same selection handling as the other line charts; clearing all charts first keeps at
        // most one marker on screen.
        overrideCountChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

            override fun onValueSelected(
                e: Entry?,
                h: Highlight?,
            ) {
                clearChartMarkerView()
                overrideCountChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        overrideCountChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }
        })

        val overrideCountChartViewRightAxis = overrideCountChartView.axisRight
        overrideCountChartViewRightAxis.isEnabled = false
        overrideCountChartView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Holds the "profileViews" series, which setLineChartData also draws straight away.
        val lookCountAxisView = v.findViewById<LineChart>(R.id.lookCountChartView)
        lookCountAxisView.setNoDataText("暂无数据")
        lookCountAxisView.setNoDataTextColor(Color.BLACK)
        lookCountAxisView.description.isEnabled = false
        lookCountAxisView.setScaleYEnabled(false)
        lookCountAxisView.setScaleXEnabled(true)
        lookCountAxisView.setDrawGridBackground(false)
        lookCountAxisView.legend.isEnabled = false
        val customMarkerView2 = LineChartMarkerView(mActivity, R.layout.custom_marker_view)
        customMarkerView2.chartView = lookCountAxisView
        lookCountAxisView.marker = customMarkerView2
        // Same selection handling as the other line charts, sharing one timer with them.
        lookCountAxisView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

            override fun onValueSelected(
                e: Entry?,
                h: Highlight?,
            ) {
                clearChartMarkerView()
                lookCountAxisView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        lookCountAxisView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }
        })
        val lookChartRightAxis = lookCountAxisView.axisRight
        lookChartRightAxis.isEnabled = false
        lookCountAxisView.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }

        // Touch and rotation are off, so the pie never gets a highlight; it has no listener and
        // clearChartMarkerView skips it. holeRadius is a percentage of the radius, so 70 leaves an
        // outer ring 30 percent wide.
        val genderChartView = v.findViewById<PieChart>(R.id.genderChartView)
        genderChartView.setNoDataText("暂无数据")
        genderChartView.setNoDataTextColor(Color.BLACK)
        genderChartView.description.isEnabled = false
        genderChartView.setDrawEntryLabels(false)
        genderChartView.isRotationEnabled = false
        genderChartView.setTouchEnabled(false)
        genderChartView.setTransparentCircleAlpha(0)
        genderChartView.holeRadius = 70f


        // The age chart uses the bar variant of the marker view, attached through setChartView,
        // and gets the same select and auto-clear handling as the line charts.
        val ageChartView = v.findViewById<BarChart>(R.id.ageChartView)
        ageChartView.setNoDataText("暂无数据")
        ageChartView.setNoDataTextColor(Color.BLACK)
        ageChartView.axisRight.isEnabled = false
        ageChartView.legend.isEnabled = false
        ageChartView.description.isEnabled = false
        val mv = BarChartMarkerView(mActivity, R.layout.custom_marker_view)
        mv.setChartView(ageChartView)
        ageChartView.marker = mv
        ageChartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

            override fun onValueSelected(
                e: Entry?,
                h: Highlight?,
            ) {
                clearChartMarkerView()
                ageChartView.highlightValue(h)
                mDisposable?.dispose()
                mDisposable = null
                mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        ageChartView.highlightValue(null)
                    }
            }

            override fun onNothingSelected() {

            }
        })
        // Whole-number labels through toInt, with the same truncation as the line charts' left
        // axes.
        val left = ageChartView.axisLeft
        left.setDrawGridLines(false)
        left.setDrawGridLines(false)
        left.setDrawZeroLine(true) // draw a zero line
        left.granularity = 1f // interval 1 here
        left.axisLineColor = Color.parseColor("#DDDDDD")
        left.textColor = Color.parseColor("#999999")
        left.zeroLineColor = Color.parseColor("#DDDDDD")
        left.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }
    }

    /**
     * Removes the highlight from the five charts that can show one; callers then highlight the
     * chart that was tapped. The pie chart is left out because touch is disabled on it.
     */
    private fun clearChartMarkerView() {
        v.findViewById<BarChart>(R.id.ageChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.lookCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.overrideCountChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }

    /**
     * Routes every tappable header, counter and hint view to onClick through this, which works
     * because the base class makes the object a View.OnClickListener; the ids listed here must
     * match the branches of onClick.
     */
    private fun setOnClickListener() {
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)

        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.effectAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.audienceAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.overrideCountTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.overrideCountHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.lookCountTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.lookCountHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.ageAndGenderTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.ageAndGenderHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.cityTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.cityHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.countryTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.countryHintView).setOnClickListener(this)

        v.findViewById<AppCompatTextView>(R.id.dataLayoutInteractionsTitleView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataLayoutInteractionsHintView).setOnClickListener(this)
    }

    /**
     * Dispatches on the clicked view's id; a null view or an id with no branch does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // The fans, post and interactions layouts form one group that feeds chartView: the
            // tapped layout gets the tinted background, the other two are cleared, and the cached
            // series is drawn with type 1.
            R.id.fansCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))

                this.v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)

                this.v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                // setLineChartData also reaches this branch through callOnClick, which is how the
                // fans series is drawn after each load.
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)

            }
            R.id.pushCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))

                this.v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)

                this.v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }
            R.id.interactionsCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))

                this.v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)

                this.v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }

            // The praise, comment and share layouts form the second group that feeds
            // dataLayoutInteractionsChartView through type 2; only one of the three is tinted at a
            // time.
            R.id.praiseCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))

                this.v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)

                this.v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                val data = aggregationChartDataMap["favouriteCount"]
                // setLineChartData clicks this layout after storing favouriteCount, so the praise
                // series is the one shown after each load.
                changeAggregationChart(data, 2)
            }


            R.id.commentCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)

                this.v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))

                this.v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["commentCount"], 2)
            }

            R.id.shareCountLayout -> {
                this.v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)

                this.v.findViewById<LinearLayoutCompat>(R.id.commentCountLayout)
                    .setBackgroundColor(Color.TRANSPARENT)

                this.v.findViewById<LinearLayoutCompat>(R.id.shareCountLayout)
                    .setBackgroundColor(Color.parseColor("#207D7AF7"))
                changeAggregationChart(aggregationChartDataMap["shareCount"], 2)
            }
            // The date dialog flow: bring the dialog in line with the presenter's current period,
            // show it, and on confirmation set the new range and reload.
            R.id.timeView -> {
                // Passing the current label makes setTime preselect the dialog type that matches
                // presenter.period before the dialog opens.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                timeDialog.show(mActivity.window.decorView) { type, timeStr ->
                    val today = Calendar.getInstance(timeZone)
                    today.add(Calendar.DATE, -1)
                    // Calendar.MONTH counts from zero, so index 2 becomes month 3 and is padded to
                    // "03"; day 9 becomes "09" while day 10 stays "10".
                    val endTime =
                        "${today[Calendar.YEAR]}-${if (today[Calendar.MONTH] + 1 >= 10) today[Calendar.MONTH] + 1 else "0${today[Calendar.MONTH] + 1}"}-${if (today[Calendar.DATE] >= 10) today[Calendar.DATE] else "0${today[Calendar.DATE]}"}"

                    // Seven days back; with the end at yesterday this gives a seven-day span that
                    // includes both ends and leaves today out.
                    val nextWeek = Calendar.getInstance(timeZone)
                    nextWeek.add(Calendar.DATE, -7)
                    val startWeekTime =
                        "${nextWeek[Calendar.YEAR]}-${if (nextWeek[Calendar.MONTH] + 1 >= 10) nextWeek[Calendar.MONTH] + 1 else "0${nextWeek[Calendar.MONTH] + 1}"}-${if (nextWeek[Calendar.DATE] >= 10) nextWeek[Calendar.DATE] else "0${nextWeek[Calendar.DATE]}"}"
                    // Twenty-eight days back, giving a span of 28 days ending yesterday.
                    val last28 = Calendar.getInstance(timeZone)
                    last28.add(Calendar.DATE, -28)
                    val last28Time =
                        "${last28[Calendar.YEAR]}-${if (last28[Calendar.MONTH] + 1 >= 10) last28[Calendar.MONTH] + 1 else "0${last28[Calendar.MONTH] + 1}"}-${if (last28[Calendar.DATE] >= 10) last28[Calendar.DATE] else "0${last28[Calendar.DATE]}"}"

                    // Thirty days back, the start used by dialog type 6.
                    val last30 = Calendar.getInstance(timeZone)
                    last30.add(Calendar.DATE, -30)
                    val last30Time =
                        "${last30[Calendar.YEAR]}-${if (last30[Calendar.MONTH] + 1 >= 10) last30[Calendar.MONTH] + 1 else "0${last30[Calendar.MONTH] + 1}"}-${if (last30[Calendar.DATE] >= 10) last30[Calendar.DATE] else "0${last30[Calendar.DATE]}"}"

                    // The picker's text is shown first; the preset checks below may replace it
                    // with a preset label.
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = timeStr
                    this@InstagramAnalysisSetDataUtil.type = type
                    when (type) {
                        -1 -> {
                            // A custom range is expected as "Y.M.D - Y.M.D". Text without the " -
                            // " separator makes split[1] throw, and a month or day that is not a
                            // number makes toInt throw. Month "3" is padded to "03", while "12" is
                            // kept as it is.
                            val split = timeStr.split(" - ")
                            val startSplit = split[0].split(".")
                            mActivity.mPresenter.calendarStartTime =
                                "${startSplit[0]}-${if (startSplit[1].toInt() >= 10) startSplit[1] else "0${startSplit[1]}"}-${if (startSplit[2].toInt() >= 10) startSplit[2] else "0${startSplit[2]}"}"
                            val endSplit = split[1].split(".")
                            mActivity.mPresenter.calendarEndTime =
                                "${endSplit[0]}-${if (endSplit[1].toInt() >= 10) endSplit[1] else "0${endSplit[1]}"}-${if (endSplit[2].toInt() >= 10) endSplit[2] else "0${endSplit[2]}"}"

                            // A custom range that matches a preset becomes that preset: the checks
                            // run in the order day, week, 28 days, and each also swaps the label
                            // for the preset's string.
                            if (mActivity.mPresenter.calendarStartTime == endTime && mActivity.mPresenter.calendarEndTime == endTime) {
                                mActivity.mPresenter.period = "day"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            } else if (mActivity.mPresenter.calendarStartTime == startWeekTime && mActivity.mPresenter.calendarEndTime == endTime) {
                                mActivity.mPresenter.period = "week"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                            } else if (mActivity.mPresenter.calendarStartTime == last28Time && mActivity.mPresenter.calendarEndTime == endTime) {
                                mActivity.mPresenter.period = "days_28"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                            } else {
                                // Anything else keeps the picker's text as the label and goes to
                                // the presenter as a custom period.
                                mActivity.mPresenter.period = "customize"
                            }
                        }
                        // Types 3, 4 and 5 set the yesterday, seven-day and 28-day ranges together
                        // with their named periods.
                        3 -> {
                            mActivity.mPresenter.calendarStartTime = endTime
                            mActivity.mPresenter.calendarEndTime = endTime
                            mActivity.mPresenter.period = "day"
                        }

                        4 -> {
                            mActivity.mPresenter.calendarStartTime = startWeekTime
                            mActivity.mPresenter.calendarEndTime = endTime
                            mActivity.mPresenter.period = "week"
                        }
                        5 -> {
                            mActivity.mPresenter.calendarStartTime = last28Time
                            mActivity.mPresenter.calendarEndTime = endTime
                            mActivity.mPresenter.period = "days_28"
                        }
                        // The thirty-day choice has no period of its own, so it is sent as
                        // "customize"; setTime later tells it apart from a free range by the month
                        // label still on timeView.
                        6 -> {
                            mActivity.mPresenter.calendarStartTime = last30Time
                            mActivity.mPresenter.calendarEndTime = endTime
                            mActivity.mPresenter.period = "customize"
                        }
                    }
                    // Reload with the new range; the results come back through the setters below.
                    mActivity.mPresenter.getAggregationData()
                }
            }
            // The icon next to the date label opens the same dialog by clicking the label.
            R.id.view1 -> {
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
            // The overview hint shows a single date when start equals end and a start-to-end range
            // otherwise, with the dashes in yyyy-MM-dd turned into slashes and the fixed offset
            // written after the dates.
            R.id.overviewAttentionView -> {
                // 平台概览
                hintDialog.apply {
                    setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                    setTitleViewVisibility(View.VISIBLE)
                    if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                        setContentText(
                            String.format(
                                mActivity.getString(R.string.data_center_platform_overview_attention_twitter),
                                "${mActivity.mPresenter.calendarStartTime.replace("-","/")} (-07:00) 太平洋时间",
                                mActivity.getString(R.string.personal_center_instagram),
                                mActivity.getString(R.string.personal_center_instagram),
                            )
                        )
                    }else{
                        setContentText(
                            String.format(
                                mActivity.getString(R.string.data_center_platform_overview_attention_twitter),
                                "${mActivity.mPresenter.calendarStartTime.replace("-","/")} - ${mActivity.mPresenter.calendarEndTime.replace("-","/")} (-07:00) 太平洋时间",
                                mActivity.getString(R.string.personal_center_instagram),
                                mActivity.getString(R.string.personal_center_instagram),
                            )
                        )
                    }
                    show()
                }

            }
            // The effect, audience and data hints set both title and content, so no text from an
            // earlier hint remains.
            R.id.effectAttentionView -> {
                // 成效数据
                hintDialog.apply {
                    setTitleViewVisibility(View.VISIBLE)
                    setTitleText("成效数据指标说明")
                    setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_instagram_effect_attention),
                            mActivity.getString(R.string.personal_center_instagram),
                        )
                    )
                    show()
                }
            }
            R.id.audienceAttentionLayout -> {
                // 受众数据
                hintDialog.apply {
                    setTitleViewVisibility(View.VISIBLE)
                    setTitleText("受众数据指标说明")
                    setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_instagram_audience_attention),
                            mActivity.getString(R.string.personal_center_instagram),
                        )
                    )
                    show()
                }
            }
            // The date range inside this hint is the label text shown on timeView, so it follows
            // whatever the label reads after the last date change.
            R.id.dataAttentionLayout -> {
                // 内容数据
                hintDialog.apply {
                    setTitleViewVisibility(View.VISIBLE)
                    setTitleText("内容数据指标说明")
                    setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_instagram_data_attention),
                            v.findViewById<AppCompatTextView>(R.id.timeView).text,
                        )
                    )
                    show()
                }
            }
            // Single-metric hints hide the title and set only the content; the title text from the
            // last branch stays in the dialog but is not visible.
            R.id.overrideCountHintView, R.id.overrideCountTitleView -> {
                hintDialog.apply {
                    setTitleViewVisibility(View.GONE)
                    setContentText(
                        mActivity.getString(R.string.data_center_instagram_effect_attention_override_count)
                    )
                    show()
                }
            }
            R.id.lookCountHintView, R.id.lookCountTitleView -> {
                hintDialog.apply {
                    setTitleViewVisibility(View.GONE)
                    setContentText(
                        mActivity.getString(R.string.data_center_instagram_effect_attention_look_count)
                    )
                    show()
                }
            }
            R.id.ageAndGenderTitleView, R.id.ageAndGenderHintView -> {
                hintDialog.apply {
                    setTitleViewVisibility(View.GONE)
                    setContentText(
                        mActivity.getString(R.string.data_center_instagram_audience_attention_age_and_gender)
                    )
                    show()
                }
            }
            R.id.cityTitleView, R.id.cityHintView -> {
                hintDialog.apply {
                    setTitleViewVisibility(View.GONE)
                    setContentText(
                        mActivity.getString(R.string.data_center_instagram_audience_attention_city)
                    )
                    show()
                }
            }
            R.id.countryTitleView, R.id.countryHintView -> {
                hintDialog.apply {
                    setTitleViewVisibility(View.GONE)
                    setContentText(
                        mActivity.getString(R.string.data_center_instagram_audience_attention_country)
                    )
                    show()
                }
            }
            // The interactions hint reuses the data hint's content string, including the timeView
            // label, under its own title.
            R.id.dataLayoutInteractionsTitleView, R.id.dataLayoutInteractionsHintView -> {
                hintDialog.apply {
                    setTitleText(mActivity.getString(R.string.data_center_engagement_data))
                    setTitleViewVisibility(View.VISIBLE)
                    setContentText(
                        String.format(
                            mActivity.getString(R.string.data_center_instagram_data_attention),
                            v.findViewById<AppCompatTextView>(R.id.timeView).text,
                        )
                    )
                    show()
                }
            }
        }
    }

    /**
     * Maps presenter.period back onto the date dialog: "week" to 4, "days_28" to 5 and "day" to 3,
     * each with its preset label. Any other period value matches no branch and leaves the dialog's
     * type and the label unchanged.
     */
    override fun setTime(time: String) {
        when (mActivity.mPresenter.period) {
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
            "day" -> {
                timeDialog.setType(3)
                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                timeDialog.setDataTime(mActivity.getString(R.string.fragment_index_data_change_yesterday))
            }
            "customize" -> {
                // The label is read before the assignment further down replaces it; the month
                // label means type 6, and any other text means a free range, type -1.
                when (v.findViewById<AppCompatTextView>(R.id.timeView).text) {
                    mActivity.getString(R.string.fragment_index_data_change_month) -> {
                        timeDialog.setType(6)
                    }
                    else -> {
                        timeDialog.setType(-1)
                    }
                }

                // For custom periods the label and the dialog text both take the passed time
                // string.
                v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                timeDialog.setDataTime(time)
            }
        }
        // Copies back whatever type the dialog now holds, so the field matches the dialog even
        // when no branch above ran.
        type = timeDialog.getType()
    }

    /**
     * Redraws one of the two shared series charts: type 1 targets chartView and type 2 targets
     * dataLayoutInteractionsChartView; any other type changes nothing. A null list leaves the old
     * drawing in place but still reaches the visibility step.
     */
    private fun changeAggregationChart(
        chartData: ArrayList<ChartDataInfo>?,
        type: Int,
    ) {

        when (type) {
            1 -> {
                val chartView = v.findViewById<LineChart>(R.id.chartView)
                if (chartData != null) {

                    // Old values are cleared and the chart notified before clear(), so no points,
                    // ranges or formatter from the previous series remain; an exception thrown by
                    // clearValues is printed and the redraw carries on.
                    if (chartView.data != null) {
                        try {
                            chartView.data.clearValues()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        chartView.notifyDataSetChanged()
                    }
                    chartView.clear()
                    if (chartData.isNotEmpty()) {
                        val dataSets = arrayListOf<ILineDataSet>()
                        val values = ArrayList<Entry>()
                        // minY starts at 0, so the left axis starts at the smaller of zero and the
                        // lowest value. Example: values 3, -2, 5 give an axis starting at -2,
                        // while 3, 4, 5 give 0.
                        var minY = 0f
                        // Each point's x is its list index and the label travels as entry data:
                        // ChartMarkViewData holds 0, the item's x text and its rate.
                        chartData.forEachIndexed { index, chartDataInfo ->
                            minY = Math.min(chartDataInfo.y, minY)
                            values.add(
                                Entry(
                                    index.toFloat(),
                                    chartDataInfo.y,
                                    ChartMarkViewData(
                                        0,
                                        chartDataInfo.x,
                                        chartDataInfo.rate,
                                    )
                                )
                            )
                        }
                        val lineDataSet = LineDataSet(values, "")
                        lineDataSet.mode = LineDataSet.Mode.LINEAR
                        lineDataSet.fillDrawable =
                            mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        lineDataSet.color = Color.parseColor("#BCB1F4")
                        lineDataSet.lineWidth = 2.0f
                        lineDataSet.setDrawFilled(true)
                        // Circles are drawn only for seven points or fewer: a seven-day range
                        // shows dots, while 28 or 30 points show only the line.
                        if (lineDataSet.entryCount > 7) {
                            lineDataSet.setDrawCircles(false)
                        } else {
                            lineDataSet.setDrawCircles(true)
                        }
                        lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                        lineDataSet.circleRadius = 5.0f
                        lineDataSet.circleHoleRadius = 4.0f
                        lineDataSet.setCircleColor(Color.WHITE)
                        lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                        lineDataSet.enableDashedHighlightLine(6.0f, 4.0f, 0.0f)
                        dataSets.add(lineDataSet)
                        val lineData = LineData(*dataSets.toTypedArray())
                        lineData.setValueTextSize(9f)
                        lineData.setDrawValues(false)
                        chartView.data = lineData
                        val xAxis = chartView.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")
                        // Up to four labels, and the count is not forced, so the library may place
                        // fewer; a two-point series asks for two.
                        xAxis.setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                        xAxis.granularity = 1f
                        // The x range is exactly 0 to size minus one, so a single point gives 0 to
                        // 0 and ten points give 0 to 9.
                        xAxis.axisMinimum = 0f
                        xAxis.axisMaximum = chartData.size.toFloat() - 1
                        xAxis.setDrawLabels(true)
                        // Labels come from the item at the truncated index, so 3.6 reads item 3;
                        // an index outside the list gives an empty label.
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartData.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        val leftAxis = chartView.axisLeft
                        leftAxis.setDrawGridLines(false)
                        leftAxis.setDrawZeroLine(true) // draw a zero line
                        leftAxis.granularity = 1f // interval 1 here
                        leftAxis.axisMinimum = minY
                        leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        leftAxis.textColor = Color.parseColor("#999999")
                        leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                    }
                    // The data, then the chart, are told about the new values, and invalidate
                    // draws them.
                    chartView.data?.notifyDataChanged()
                    chartView.notifyDataSetChanged()
                    chartView.invalidate()
                }
                // This value is true only when the list has items; null or empty hides the chart
                // with INVISIBLE, which keeps its space, and shows the empty placeholder.
                val isEmpty = if (chartData != null) {
                    chartData.isNotEmpty()
                } else {
                    null
                }
                if (isEmpty != true) {
                    chartView.visibility = View.INVISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.VISIBLE
                } else {
                    chartView.visibility = View.VISIBLE
                    v.findViewById<View>(R.id.chartViewEmptyView).visibility = View.GONE
                }
            }
            // Builds the type 2 chart with the same steps and styling as type 1.
            2 -> {
                val interactionsChartView =
                    v.findViewById<LineChart>(R.id.dataLayoutInteractionsChartView)
                if (chartData != null) {

                    if (interactionsChartView.data != null) {
                        try {
                            interactionsChartView.data.clearValues()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        interactionsChartView.notifyDataSetChanged()
                    }
                    interactionsChartView.clear()
                    if (chartData.isNotEmpty()) {
                        val dataSets = arrayListOf<ILineDataSet>()
                        val values = ArrayList<Entry>()
                        var minY = 0f
                        chartData.forEachIndexed { index, chartDataInfo ->
                            minY = Math.min(chartDataInfo.y, minY)
                            values.add(
                                Entry(
                                    index.toFloat(),
                                    chartDataInfo.y,
                                    ChartMarkViewData(
                                        0,
                                        chartDataInfo.x,
                                        chartDataInfo.rate,
                                    )
                                )
                            )
                        }
                        val lineDataSet = LineDataSet(values, "")
                        lineDataSet.mode = LineDataSet.Mode.LINEAR
                        lineDataSet.fillDrawable =
                            mActivity.getDrawable(R.drawable.interactions_chart_fill)
                        lineDataSet.color = Color.parseColor("#BCB1F4")
                        lineDataSet.lineWidth = 2.0f
                        lineDataSet.setDrawFilled(true)
                        if (lineDataSet.entryCount > 7) {
                            lineDataSet.setDrawCircles(false)
                        } else {
                            lineDataSet.setDrawCircles(true)
                        }
                        lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                        lineDataSet.circleRadius = 5.0f
                        lineDataSet.circleHoleRadius = 4.0f
                        lineDataSet.setCircleColor(Color.WHITE)
                        lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                        lineDataSet.enableDashedHighlightLine(6.0f, 4.0f, 0.0f)
                        dataSets.add(lineDataSet)
                        val lineData = LineData(*dataSets.toTypedArray())
                        lineData.setValueTextSize(9f)
                        lineData.setDrawValues(false)
                        interactionsChartView.data = lineData
                        val xAxis = interactionsChartView.xAxis
                        xAxis.setDrawGridLines(false)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")
                        xAxis.setLabelCount(if (chartData.size > 4) 4 else chartData.size, false)
                        xAxis.granularity = 1f
                        xAxis.axisMinimum = 0f
                        xAxis.axisMaximum = chartData.size.toFloat() - 1
                        xAxis.setDrawLabels(true)
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return chartData.getOrNull(value.toInt())?.x ?: ""
                            }
                        }
                        val leftAxis = interactionsChartView.axisLeft
                        leftAxis.setDrawGridLines(false)
                        leftAxis.setDrawZeroLine(true) // draw a zero line
                        leftAxis.granularity = 1f // interval 1 here
                        leftAxis.axisMinimum = minY
                        leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        leftAxis.textColor = Color.parseColor("#999999")
                        leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                    }
                    interactionsChartView.data?.notifyDataChanged()
                    interactionsChartView.notifyDataSetChanged()
                    interactionsChartView.invalidate()
                }
                // The interactions chart has no placeholder; a null or empty list removes it from
                // the layout with GONE.
                if (if (chartData != null)
                        chartData.isNotEmpty() else false
                ) {
                    interactionsChartView.visibility = View.VISIBLE
                } else {
                    interactionsChartView.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Writes each named total and its change rate into the matching counter; names outside this
     * list are ignored, and counters missing from the response keep their old text.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        mChartEntity.data?.forEach {
            when (it.name) {

                "postCount" -> {
                    // A null or empty value shows "-"; otherwise the text must be a plain integer,
                    // because String.toInt throws on text such as "12.5" or "1,200".
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    val rateView = v.findViewById<AppCompatTextView>(R.id.pushCountPercentView)
                    setPercentViewData(rate, rateView)
                }

                "fansGrowth" -> {
                    // Same integer parsing as postCount; the rate goes through setPercentViewData,
                    // which hides the rate view when there is no rate.
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    val rateView = v.findViewById<AppCompatTextView>(R.id.fansCountPercentView)
                    setPercentViewData(rate, rateView)
                }

                "reach" -> {
                    // Reach and profile views are shown as the raw text, with no parsing, so
                    // decimals or pre-formatted numbers appear unchanged.
                    v.findViewById<AppCompatTextView>(R.id.overrideCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value
                    val rate = it.rate
                    val rateView = v.findViewById<AppCompatTextView>(R.id.overrideCountPercentChartView)
                    setPercentViewData(rate, rateView)
                }

                "profileViews" -> {
                    v.findViewById<AppCompatTextView>(R.id.lookCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value
                    val rate = it.rate
                    val rateView = v.findViewById<AppCompatTextView>(R.id.lookCountPercentChartView)
                    setPercentViewData(rate, rateView)
                }

                "engagement" -> {
                    // Same integer parsing rule as the other group 1 counters.
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    val rateView = v.findViewById<AppCompatTextView>(R.id.interactionsCountPercentView)
                    setPercentViewData(rate, rateView)
                }

                "favouriteCount" -> {
                    // The praise, comment and share totals parse their value as an integer as
                    // well.
                    v.findViewById<AppCompatTextView>(R.id.praiseCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    val rateView = v.findViewById<AppCompatTextView>(R.id.praiseCountPercentView)
                    setPercentViewData(rate, rateView)
                }

                "commentCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.commentCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    val rateView = v.findViewById<AppCompatTextView>(R.id.commentCountPercentView)
                    setPercentViewData(rate, rateView)
                }

                "shareCount" -> {
                    v.findViewById<AppCompatTextView>(R.id.shareCountView).text =
                        if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    val rate = it.rate
                    val rateView = v.findViewById<AppCompatTextView>(R.id.shareCountPercentView)
                    setPercentViewData(rate, rateView)
                }
            }
        }
    }

    /**
     * Only reach and profileViews are drawn directly. The other series are stored in
     * aggregationChartDataMap and drawn when their count layout is clicked. Each load replaces
     * the map's entries.
     */
    override fun setLineChartData(chartData: ChartEntity) {
        // Emptying the map first means a series missing from this response reads as null when its
        // layout is clicked, instead of showing data from an earlier range.
        aggregationChartDataMap.clear()
        chartData.data?.forEach {
            when (it.name) {

                "postCount" -> {//发贴量
                    // Cached only; it is drawn when pushCountLayout is clicked.
                    aggregationChartDataMap["postCount"] = it.chartData
                }

                "fansGrowth" -> {//粉丝增量
                    aggregationChartDataMap["fansGrowth"] = it.chartData
                    // The click runs after the series is stored, and it draws the fans series and
                    // tints the fans layout, so each load resets group 1 to fans whatever was
                    // selected before.
                    v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).callOnClick()
                }

                "reach" -> {//覆盖
                    // Reach is drawn at once with the same build steps as changeAggregationChart
                    // type 1, but no visibility is changed here; a null chartData leaves the
                    // previous drawing as it was.
                    val chartView = v.findViewById<LineChart>(R.id.overrideCountChartView)
                    if (it.chartData != null) {

                        if (chartView.data != null) {
                            try {
                                chartView.data.clearValues()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            chartView.notifyDataSetChanged()
                        }
                        chartView.clear()
                        // An empty list stops after clear(), so the chart shows its no-data text.
                        if (it.chartData.isNotEmpty()) {
                            val dataSets = arrayListOf<ILineDataSet>()
                            val values = ArrayList<Entry>()
                            var minY = 0f
                            it.chartData.forEachIndexed { index, chartDataInfo ->
                                minY = Math.min(chartDataInfo.y, minY)
                                values.add(
                                    Entry(
                                        index.toFloat(),
                                        chartDataInfo.y,
                                        ChartMarkViewData(
                                            0,
                                            chartDataInfo.x,
                                            chartDataInfo.rate
                                        )
                                    )
                                )
                            }
                            val lineDataSet = LineDataSet(values, "")
                            lineDataSet.mode = LineDataSet.Mode.LINEAR
                            lineDataSet.fillDrawable =
                                mActivity.getDrawable(R.drawable.interactions_chart_fill)
                            lineDataSet.color = Color.parseColor("#BCB1F4")
                            lineDataSet.lineWidth = 2.0f
                            lineDataSet.setDrawFilled(true)
                            if (lineDataSet.entryCount > 7) {
                                lineDataSet.setDrawCircles(false)
                            } else {
                                lineDataSet.setDrawCircles(true)
                            }
                            lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSet.circleRadius = 5.0f
                            lineDataSet.circleHoleRadius = 4.0f
                            lineDataSet.setCircleColor(Color.WHITE)
                            lineDataSet.highLightColor = Color.parseColor("#BCB1F4")

                            lineDataSet.enableDashedHighlightLine(6.0f, 4.0f, 0.0f)

                            dataSets.add(lineDataSet)

                            val lineData = LineData(*dataSets.toTypedArray())

                            lineData.setValueTextSize(9f)
                            lineData.setDrawValues(false)
                            chartView.data = lineData
                            val xAxis = chartView.xAxis
                            xAxis.setDrawGridLines(false)
                            xAxis.position = XAxis.XAxisPosition.BOTTOM
                            xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            xAxis.textColor = Color.parseColor("#999999")
                                xAxis.setLabelCount(
                                if (it.chartData.size > 4) 4 else it.chartData.size,
                                false
                            )
                            xAxis.granularity = 1f
                            xAxis.axisMinimum = 0f
                            xAxis.axisMaximum = it.chartData.size.toFloat() - 1
                            xAxis.setDrawLabels(true)
                            // The list is held in a local so the formatter keeps the list from
                            // this load rather than reading the lambda parameter.
                            val reachData = it.chartData
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return reachData.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                            val leftAxis = chartView.axisLeft
                            leftAxis.setDrawGridLines(false)
                            leftAxis.setDrawZeroLine(true) // draw a zero line
                            leftAxis.granularity = 1f // interval 1 here
                            leftAxis.axisMinimum = minY
                            leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            leftAxis.textColor = Color.parseColor("#999999")
                            leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                        chartView.data?.notifyDataChanged()
                        chartView.notifyDataSetChanged()
                        chartView.invalidate()
                    }
                }

                "profileViews" -> {//查看
                    // Profile views follow the same immediate draw path as reach, into
                    // lookCountChartView.
                    val chartView = v.findViewById<LineChart>(R.id.lookCountChartView)
                    if (it.chartData != null) {

                        if (chartView.data != null) {
                            try {
                                chartView.data.clearValues()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            chartView.notifyDataSetChanged()
                        }
                        chartView.clear()
                        if (it.chartData.isNotEmpty()) {
                            val dataSets = arrayListOf<ILineDataSet>()
                            val values = ArrayList<Entry>()
                            var minY = 0f
                            it.chartData.forEachIndexed { index, chartDataInfo ->
                                minY = Math.min(chartDataInfo.y, minY)
                                values.add(
                                    Entry(
                                        index.toFloat(),
                                        chartDataInfo.y,
                                        ChartMarkViewData(
                                            0,
                                            chartDataInfo.x,
                                            chartDataInfo.rate
                                        )
                                    )
                                )
                            }
                            val lineDataSet = LineDataSet(values, "")
                            lineDataSet.mode = LineDataSet.Mode.LINEAR
                            lineDataSet.fillDrawable =
                                mActivity.getDrawable(R.drawable.interactions_chart_fill)
                            lineDataSet.color = Color.parseColor("#BCB1F4")
                            lineDataSet.lineWidth = 2.0f
                            lineDataSet.setDrawFilled(true)
                            if (lineDataSet.entryCount > 7) {
                                lineDataSet.setDrawCircles(false)
                            } else {
                                lineDataSet.setDrawCircles(true)
                            }
                            lineDataSet.circleHoleColor = Color.parseColor("#BCB1F4")
                            lineDataSet.circleRadius = 5.0f
                            lineDataSet.circleHoleRadius = 4.0f
                            lineDataSet.setCircleColor(Color.WHITE)
                            lineDataSet.highLightColor = Color.parseColor("#BCB1F4")
                            lineDataSet.enableDashedHighlightLine(6.0f, 4.0f, 0.0f)
                            dataSets.add(lineDataSet)
                            val lineData = LineData(*dataSets.toTypedArray())
                            lineData.setValueTextSize(9f)
                            lineData.setDrawValues(false)
                            chartView.data = lineData
                            val xAxis = chartView.xAxis
                            xAxis.setDrawGridLines(false)
                            xAxis.position = XAxis.XAxisPosition.BOTTOM
                            xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            xAxis.textColor = Color.parseColor("#999999")
                                xAxis.setLabelCount(
                                if (it.chartData.size > 4) 4 else it.chartData.size,
                                false
                            )
                            xAxis.granularity = 1f
                            xAxis.axisMinimum = 0f
                            xAxis.axisMaximum = it.chartData.size.toFloat() - 1
                            xAxis.setDrawLabels(true)
                            // Captured for the label formatter so later loads, which install a new
                            // formatter, do not change this one.
                            val profileViewsData = it.chartData
                            xAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return profileViewsData.getOrNull(value.toInt())?.x ?: ""
                                }
                            }
                            val leftAxis = chartView.axisLeft
                            leftAxis.setDrawGridLines(false)
                            leftAxis.setDrawZeroLine(true) // draw a zero line
                            leftAxis.granularity = 1f // interval 1 here
                            leftAxis.axisMinimum = minY
                            leftAxis.axisLineColor = Color.parseColor("#DDDDDD")
                            leftAxis.textColor = Color.parseColor("#999999")
                            leftAxis.zeroLineColor = Color.parseColor("#DDDDDD")
                        }
                        chartView.data?.notifyDataChanged()
                        chartView.notifyDataSetChanged()
                        chartView.invalidate()
                    }
                }

                "engagement" -> {//互动量
                    // Cached only; drawn when interactionsCountLayout is clicked.
                    aggregationChartDataMap["engagement"] = it.chartData
                }

                "favouriteCount" -> {//点赞量
                    aggregationChartDataMap["favouriteCount"] = it.chartData
                    // Stored first, then clicked, so group 2 shows the praise series after each
                    // load.
                    v.findViewById<LinearLayoutCompat>(R.id.praiseCountLayout).callOnClick()
                }

                "commentCount" -> {//评论量
                    aggregationChartDataMap["commentCount"] = it.chartData
                }

                "shareCount" -> {//分享量
                    aggregationChartDataMap["shareCount"] = it.chartData
                }
            }
        }
    }


    /**
     * Handles only the "age_gender" item: it builds the grouped age bars, then the gender pie,
     * then decides whether the shared empty placeholder is shown.
     */
    override fun setGroupBarChartData(chartData: ChartEntity) {
        chartData.data?.forEach {
            when (it.name) {
                "age_gender" -> {
                    val barChart = v.findViewById<BarChart>(R.id.ageChartView)
                    // True only when the group list has items; null gives null and an empty list
                    // gives false, and both skip the bar build.
                    val isEmpty = if (it.chartData != null) {
                        it.chartData.isNotEmpty()
                    } else
                        null
                    if (isEmpty == true) {

                        val entries = ArrayList<IBarDataSet>()
                        // One bar set per group, in response order, with its group name as the set
                        // label.
                        it.chartData?.forEach { groupData ->
                            val values = ArrayList<BarEntry>()
                            // Bar y is the value text without "%" as a float, so "12.5%" becomes
                            // 12.5, and non-numeric text throws. The marker payload codes male as
                            // 1, female as 0 and other groups as -1. A category such as "18-24"
                            // gets the age suffix after each part; a single part keeps its first
                            // two characters and gets the "and above" suffix, so a part shorter
                            // than two characters throws.
                            groupData.data?.forEachIndexed { index, chartDataInfo ->
                                values.add(
                                    BarEntry(
                                        index.toFloat(),
                                        chartDataInfo.value.replace("%", "").toFloat(),
                                        ChartMarkViewData(
                                            if (groupData.groupName == "male") 1 else if (groupData.groupName == "female") 0 else -1,
                                            String.format(
                                                mActivity.getString(R.string.age_chart_mark_hint),
                                                chartDataInfo.category.split("-")
                                                    .let { item ->
                                                        if (item.size > 1) {
                                                            "${item[0]}岁-${item[1]}岁"
                                                        } else {
                                                            "${
                                                                item[0].substring(
                                                                    0,
                                                                    2
                                                                )
                                                            }岁以上"
                                                        }
                                                    }
                                            ),
                                            ""
                                        )
                                    )
                                )
                            }

                            // Only male and female get colours: the bar colour from resources and
                            // a white highlight at alpha 127, about half opacity. Other groups
                            // keep the library's default colour and highlight.
                            val barDataSet = BarDataSet(values, groupData.groupName)

                            if (groupData.groupName == "male") {
                                barDataSet.highLightColor = mActivity.resources.getColor(R.color.white)
                                barDataSet.highLightAlpha = 127
                                barDataSet.color = mActivity.resources.getColor(R.color.pie_chart_man)
                            } else if (groupData.groupName == "female") {
                                barDataSet.highLightColor = mActivity.resources.getColor(R.color.white)
                                barDataSet.color = mActivity.resources.getColor(R.color.pie_chart_woman)
                                barDataSet.highLightAlpha = 127
                            }
                            entries.add(barDataSet)
                        }
                        // Width is shared by every set; with the space values below, two sets fill
                        // 0.96 of each x unit.
                        val data = BarData(entries.toList())
                        val groupSpace = 0.24f
                        val barSpace = 0.01f // x2 dataset
                        val barWidth = 0.35f // x2 dataset
                        data.barWidth = barWidth

                        // Values are not printed on the bars; the marker view shows them on tap.
                        data.setDrawValues(false)
                        barChart.data = (data)


                        val xAxis = barChart.xAxis
                        xAxis.axisLineColor = Color.parseColor("#DDDDDD")
                        xAxis.textColor = Color.parseColor("#999999")

                        xAxis.setDrawGridLines(false)
                        xAxis.setCenterAxisLabels(true)
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.granularity = 1f
                        // Starts at 1 to match the fromX passed to groupBars below, so the first
                        // group sits at the left edge.
                        xAxis.axisMinimum = 1f
                        // The axis width is taken as 7 groups of the computed width after the
                        // start at 1, 1 + 0.96 × 7 = 7.72 with two sets. The 7 is a fixed count
                        // and is not taken from the data.
                        xAxis.axisMaximum = 1f + barChart.barData.getGroupWidth(groupSpace, barSpace) * 7
                        // Axis labels are the truncated x position; centred labels put one under
                        // each group.
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                return value.toInt().toString()
                            }
                        }
                        // groupBars must run after the data and barWidth are set, since it moves
                        // every entry's x, starting from 1 and stepping by the group width. It
                        // needs at least two sets.
                        if (entries.size > 1) barChart.groupBars(1f, groupSpace, barSpace);
                        barChart.invalidate();
                    }
                    // The bar chart is hidden when there was no group data or the built data holds
                    // no bars; the check on entryCount is only reached when data was just set.
                    if (isEmpty != true || barChart.data.entryCount == 0) {
                        barChart.visibility = View.GONE
                    } else {
                        barChart.visibility = View.VISIBLE
                    }

                    // The pie is rebuilt only when chartData is non-null; a null list leaves the
                    // old pie, which the visibility check below then hides.
                    val pieChartView = v.findViewById<PieChart>(R.id.genderChartView)
                    if (it.chartData != null) {
                        pieChartView.clear()
                        val entries = ArrayList<PieEntry>()
                        // Slices come from each group's rate without "%", such as "61.3%" becoming
                        // 61.3; groups with an empty rate are skipped, and non-numeric text
                        // throws.
                        it.chartData.forEach { groupData ->
                            if (groupData.rate.isNotEmpty())
                                entries.add(
                                    PieEntry(
                                        groupData.rate.replace("%", "").toFloat(),
                                        groupData.groupName
                                    )
                                )
                        }
                        // The label is empty and value drawing is turned off below, so slices
                        // carry no text on the chart itself.
                        val dataSet = PieDataSet(entries, "")
                        // resetColors drops the library's default colour, so the list holds only
                        // the colours added next, in group order. Groups other than male and
                        // female add the default colour.
                        val otherColor = dataSet.color
                        dataSet.resetColors()
                        // Uses the same empty-rate skip as the slice loop, so the n-th colour
                        // belongs to the n-th slice.
                        it.chartData.forEach { groupData ->
                            if (groupData.rate.isEmpty()) return@forEach
                            if (groupData.groupName == "male") {
                                dataSet.addColor(mActivity.resources.getColor(R.color.pie_chart_man))
                            } else if (groupData.groupName == "female") {
                                dataSet.addColor(mActivity.resources.getColor(R.color.pie_chart_woman))
                            } else {
                                dataSet.addColor(otherColor)
                            }
                        }
                        val pieData = PieData(dataSet)
                        pieData.setDrawValues(false)
                        pieChartView.data = pieData

                        // Legend sits at the top left, stacked vertically, and its entries are
                        // replaced with custom ones.
                        pieChartView.legend.apply {
                            horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                            verticalAlignment = Legend.LegendVerticalAlignment.TOP
                            orientation = Legend.LegendOrientation.VERTICAL
                            textSize = 11f

                            val l = ArrayList<LegendEntry>()
                            // Only male and female get legend rows, each labelled with the group's
                            // rate text and coloured like its slice; other groups have slices but
                            // no legend row.
                            it.chartData.forEach { groupData ->
                                if (groupData.groupName == "male") {
                                    l.add(
                                        LegendEntry(
                                            "男性 ${groupData.rate}", // name:String
                                            Legend.LegendForm.DEFAULT, // shape:Form
                                            Float.NaN, // formSize:Float (default: NaN)
                                            Float.NaN, // formLineWidth:Float (default: NaN)
                                            null, // formLineDashEffect:DashPathEffect (default: null)
                                            mActivity.resources.getColor(R.color.pie_chart_man), // formColor:Int
                                        )
                                    )
                                } else if (groupData.groupName == "female") {
                                    l.add(
                                        LegendEntry(
                                            "女性 ${groupData.rate}", // name:String
                                            Legend.LegendForm.DEFAULT, // shape:Form
                                            Float.NaN, // formSize:Float (default: NaN)
                                            Float.NaN, // formLineWidth:Float (default: NaN)
                                            null, // formLineDashEffect:DashPathEffect (default: null)
                                            mActivity.resources.getColor(R.color.pie_chart_woman), // formColor:Int
                                        )
                                    )
                                }
                            }
                            // setCustom makes the legend use this list instead of entries the
                            // library would build from the data set.
                            setCustom(l)
                        }
                        pieChartView.invalidate()
                    }

                    // Null when the list is null or the pie has no data, otherwise the slice
                    // count; the pie is shown only for a count above zero.
                    val legend = if (it.chartData != null) pieChartView.data?.getEntryCount() else null

                    if (legend != null && legend != 0) {
                        pieChartView.visibility = View.VISIBLE
                    } else {
                        pieChartView.visibility = View.GONE
                    }

                    // The shared placeholder shows only when both the bar chart and the pie ended
                    // up GONE.
                    if (v.findViewById<BarChart>(R.id.ageChartView).visibility == View.GONE &&
                        v.findViewById<PieChart>(R.id.genderChartView).visibility == View.GONE
                    ) {
                        v.findViewById<View>(R.id.ageAndGenderChartEmptyView).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<View>(R.id.ageAndGenderChartEmptyView).visibility =
                            View.GONE
                    }

                }
            }
        }
    }

    /**
     * Fills the city and country ranking lists; other item names are ignored.
     */
    override fun setBarChartData(chartData: ChartEntity) {
        chartData.data?.forEach {
            when (it.name) {
                "fans_city" -> {
                    //城市
                    val isEmpty = if (it.chartData != null) {
                        // A new adapter is set only when the list has items; for an empty or null
                        // list the previous adapter stays attached but the list is hidden behind
                        // its empty view.
                        if (it.chartData.isNotEmpty()) {
                            v.findViewById<RecyclerView>(R.id.cityRankingListView).adapter =
                                DataCenterRankingAdapter(it.chartData, mActivity, 0)
                            true
                        } else
                            false
                    } else
                        null
                    if (isEmpty != true) {
                        v.findViewById<RecyclerView>(R.id.cityRankingListView).visibility =
                            View.GONE
                        v.findViewById<View>(R.id.cityRankingEmptyView).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.cityRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<View>(R.id.cityRankingEmptyView).visibility =
                            View.GONE
                    }
                }

                "fans_country" -> {
                    //国家
                    val isEmpty = if (it.chartData != null) {
                        if (it.chartData.isNotEmpty()) {
                            v.findViewById<RecyclerView>(R.id.countryRankingListView).adapter =
                                DataCenterRankingAdapter(it.chartData, mActivity, 0).apply {
                                    // The inner it is each ranking item, which shadows the outer
                                    // response item; every item's proportion is set to its value
                                    // text after the adapter has been built with this list.
                                    it.chartData.forEach {
                                        it.proportion = it.value
                                    }
                                }
                            true
                        } else
                            false
                    } else
                        null
                    if (isEmpty != true) {
                        v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility =
                            View.GONE
                        v.findViewById<View>(R.id.countryRankingEmptyView).visibility =
                            View.VISIBLE
                    } else {
                        v.findViewById<RecyclerView>(R.id.countryRankingListView).visibility =
                            View.VISIBLE
                        v.findViewById<View>(R.id.countryRankingEmptyView).visibility =
                            View.GONE
                    }
                }
            }
        }
    }

    /**
     * An empty list hides the RecyclerView and shows the placeholder, keeping the old adapter; a
     * non-empty list gets a new adapter on each call.
     */
    override fun setPostList(data: ArrayList<CommentToPostDetailModel>) {
        if (data.isEmpty()) {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility =
                View.GONE
            v.findViewById<View>(R.id.postEmptyView).visibility =
                View.VISIBLE
        } else {
            v.findViewById<RecyclerView>(R.id.postRecyclerView).visibility =
                View.VISIBLE
            v.findViewById<View>(R.id.postEmptyView).visibility =
                View.GONE
            v.findViewById<RecyclerView>(R.id.postRecyclerView).adapter =
                OauthPostListAdapter(data, mActivity)
        }
    }

    override fun setHotPost(data: ArrayList<CommentToPostDetailModel>) {

    }

    // 设置热门贴文, key: 贴文数据
    override fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {

        // Clearing the slot first keeps repeated loads from stacking posts; each of the three
        // slots, keyed "engagement", "favouriteCount" and "commentCount", follows the same steps.
        v.findViewById<FrameLayout>(R.id.engagementMostPostLayout).removeAllViews()
        val engagementPost = hostPostData["engagement"]
        // A missing key hides the slot and shows its empty view; the visibility checked at the end
        // of this method depends on this.
        if (engagementPost == null) {
            v.findViewById<FrameLayout>(R.id.engagementMostPostLayout).visibility =
                View.GONE
            v.findViewById<View>(R.id.engagementMostPostEmptyView).visibility =
                View.VISIBLE
        } else {
            v.findViewById<FrameLayout>(R.id.engagementMostPostLayout).visibility =
                View.VISIBLE
            v.findViewById<View>(R.id.engagementMostPostEmptyView).visibility =
                View.GONE
            val engagementLayout =
                v.findViewById<FrameLayout>(R.id.engagementMostPostLayout)
            val engagementView =
                mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
            val engagementPost = hostPostData["engagement"]
            engagementView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                engagementPost?.message ?: ""
            // Cover URL is the first attachment's url, or "" when there are no attachments or the
            // url is null; Glide then shows the error image.
            val engagementImgUrl =
                if (engagementPost?.storyAttachments.isNullOrEmpty()) ""  else engagementPost?.storyAttachments?.get(0)?.url ?: ""
            // The post type decides which cover, play icon and fallback text are shown; a null or
            // unknown type hides the cover and both play views.
            when (engagementPost?.type) {
                "share" -> {
                    engagementView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.GONE
                    engagementView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.GONE
                    engagementView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    // Shares show no cover, and their text is the message after a fixed prefix.
                    engagementView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                        "【转发贴文】${engagementPost.message ?: ""}"
                }
                "photo", "album" -> {
                    engagementView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.VISIBLE
                    engagementView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.GONE
                    engagementView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    // Placeholder and error both use the default image, so a slow or failed load
                    // leaves the same picture.
                    Glide.with(engagementView)
                        .load(engagementImgUrl)
                        .error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(engagementView.findViewById<AppCompatImageView>(R.id.coverView))
                    // The message set above is replaced with fixed text only when it is null or
                    // empty.
                    if (engagementPost.message.isNullOrEmpty()) {
                        engagementView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "图片贴文"
                    }
                }
                "video", "reels" -> {
                    engagementView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.VISIBLE
                    engagementView.findViewById<View>(R.id.playIconBgView).visibility =
                        View.VISIBLE
                    engagementView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.VISIBLE
                    // Video and reels use the default video image for placeholder and error and
                    // show the play icon over the cover.
                    Glide.with(engagementView)
                        .load(engagementImgUrl)
                        .error(R.mipmap.icon_default_video)
                        .placeholder(R.mipmap.icon_default_video)
                        .into(engagementView.findViewById<AppCompatImageView>(R.id.coverView))
                    if (engagementPost.message.isNullOrEmpty()) {
                        engagementView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "视频贴文"
                    }
                }
                else -> {
                    engagementView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.GONE
                    engagementView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.GONE
                    engagementView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                }
            }
            // Time is the formatted text from the model; the metric falls back to "0" when
            // metricData or its value is null.
            engagementView.findViewById<AppCompatTextView>(R.id.postTimeView).text =
                engagementPost?.formatTime ?: ""
            engagementView.findViewById<AppCompatTextView>(R.id.statisticsView).text =
                "互动量：${engagementPost?.metricData?.engagement ?: "0"}"
            engagementLayout.addView(engagementView)
        }



        // The praise slot uses the same steps as the engagement slot, with the favouriteCount
        // metric.
        v.findViewById<FrameLayout>(R.id.praiseMostPostLayout).removeAllViews()
        val favouriteCountPost = hostPostData["favouriteCount"]
        if (favouriteCountPost == null) {
            v.findViewById<View>(R.id.praiseMostPostEmptyView).visibility = View.VISIBLE
            v.findViewById<FrameLayout>(R.id.praiseMostPostLayout).visibility = View.GONE
        } else {
            v.findViewById<View>(R.id.praiseMostPostEmptyView).visibility = View.GONE
            v.findViewById<FrameLayout>(R.id.praiseMostPostLayout).visibility = View.VISIBLE

            val praiseLayout =
                v.findViewById<FrameLayout>(R.id.praiseMostPostLayout)
            val praiseView =
                mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
            val praisePost = hostPostData["favouriteCount"]
            praiseView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                praisePost?.message ?: ""
            // A null attachment list gives "" through the outer elvis; an empty list gives ""
            // directly, and a null first url also ends as "".
            val praiseImgUrl =
                praisePost?.storyAttachments?.let {
                    if (it.isNullOrEmpty()) ""  else praisePost.storyAttachments?.get(0)?.url
                } ?: ""
            when (praisePost?.type) {
                "share" -> {
                    praiseView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.GONE
                    praiseView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.GONE
                    praiseView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    praiseView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                        "【转发贴文】${praisePost.message ?: ""}"
                }
                "photo", "album" -> {
                    praiseView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.VISIBLE
                    praiseView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.GONE
                    praiseView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    Glide.with(praiseView)
                        .load(praiseImgUrl)
                        .error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(praiseView.findViewById<AppCompatImageView>(R.id.coverView))
                    if (praisePost.message.isNullOrEmpty()) {
                        praiseView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "图片贴文"
                    }
                }
                "video", "reels" -> {
                    praiseView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.VISIBLE
                    praiseView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.VISIBLE
                    praiseView.findViewById<View>(R.id.playIconBgView).visibility =
                        View.VISIBLE
                    Glide.with(praiseView)
                        .load(praiseImgUrl)
                        .error(R.mipmap.icon_default_video)
                        .placeholder(R.mipmap.icon_default_video)
                        .into(praiseView.findViewById<AppCompatImageView>(R.id.coverView))
                    if (praisePost.message.isNullOrEmpty()) {
                        praiseView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "视频贴文"
                    }
                }
                else -> {
                    praiseView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.GONE
                    praiseView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.GONE
                    praiseView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                }
            }
            praiseView.findViewById<AppCompatTextView>(R.id.postTimeView).text =
                praisePost?.formatTime ?: ""
            // The label shows favouriteCount, or "0" when it is missing.
            praiseView.findViewById<AppCompatTextView>(R.id.statisticsView).text =
                "点赞数：${praisePost?.metricData?.favouriteCount ?: "0"}"
            praiseLayout.addView(praiseView)
        }


        // The comment slot follows the same steps, with the commentCount metric.
        v.findViewById<FrameLayout>(R.id.commentMostPostLayout).removeAllViews()
        val commentCountPost = hostPostData["commentCount"]
        if (commentCountPost == null) {
            v.findViewById<FrameLayout>(R.id.commentMostPostLayout).visibility =
                View.GONE
            v.findViewById<View>(R.id.commentMostPostEmptyView).visibility =
                View.VISIBLE
        } else {
            v.findViewById<FrameLayout>(R.id.commentMostPostLayout).visibility =
                View.VISIBLE
            v.findViewById<View>(R.id.commentMostPostEmptyView).visibility =
                View.GONE
            val commentLayout =
                v.findViewById<FrameLayout>(R.id.commentMostPostLayout)
            val commentView =
                mActivity.infalter.inflate(R.layout.item_data_center_post, null, false)
            val commentPost = hostPostData["commentCount"]
            commentView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                commentPost?.message ?: ""
            // Same URL rule as the other slots: first attachment's url, otherwise "".
            val commentImgUrl = if (commentPost?.storyAttachments.isNullOrEmpty()) "" else commentPost?.storyAttachments?.get(0)?.url ?: ""
            when (commentPost?.type) {
                "share" -> {
                    commentView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.GONE
                    commentView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.GONE
                    commentView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    commentView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                        "【转发贴文】${commentPost.message ?: ""}"
                }
                "photo", "album" -> {
                    commentView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.VISIBLE
                    commentView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.GONE
                    commentView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                    Glide.with(commentView)
                        .load(commentImgUrl)
                        .error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(commentView.findViewById<AppCompatImageView>(R.id.coverView))
                    if (commentPost.message.isNullOrEmpty()) {
                        commentView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "图片贴文"
                    }
                }
                "video", "reels" -> {
                    commentView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.VISIBLE
                    commentView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.VISIBLE
                    commentView.findViewById<View>(R.id.playIconBgView).visibility =
                        View.VISIBLE
                    Glide.with(commentView)
                        .load(commentImgUrl)
                        .error(R.mipmap.icon_default_video)
                        .placeholder(R.mipmap.icon_default_video)
                        .into(commentView.findViewById<AppCompatImageView>(R.id.coverView))
                    if (commentPost.message.isNullOrEmpty()) {
                        commentView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).text =
                            "视频贴文"
                    }
                }
                else -> {
                    commentView.findViewById<AppCompatImageView>(R.id.coverView).visibility =
                        View.GONE
                    commentView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                        View.GONE
                    commentView.findViewById<View>(R.id.playIconBgView).visibility = View.GONE
                }
            }
            commentView.findViewById<AppCompatTextView>(R.id.postTimeView).text =
                commentPost?.formatTime ?: ""
            // The label shows commentCount, or "0" when it is missing.
            commentView.findViewById<AppCompatTextView>(R.id.statisticsView).text =
                "评论数：${commentPost?.metricData?.commentCount ?: "0"}"
            commentLayout.addView(commentView)
        }

        // The divider is hidden only when all three slots are GONE, that is when none of the three
        // keys was in the map.
        if (v.findViewById<FrameLayout>(R.id.commentMostPostLayout).visibility == View.GONE &&
            v.findViewById<FrameLayout>(R.id.praiseMostPostLayout).visibility == View.GONE &&
            v.findViewById<FrameLayout>(R.id.engagementMostPostLayout).visibility == View.GONE
        ) {
            v.findViewById<View>(R.id.line01).visibility = View.GONE
        } else {
            v.findViewById<View>(R.id.line01).visibility = View.VISIBLE
        }
    }

    /**
     * 设置文本和箭头样式
     * @param value 文本内容
     * @param view 文本视图
     */
    private fun setPercentViewData(value: String?, view: AppCompatTextView) {
        // A missing rate or the "-" placeholder hides the view with INVISIBLE, so the counter
        // beside it keeps its place in the layout.
        if (value.isNullOrEmpty() || value == "-") {
            view.visibility = View.INVISIBLE
            return
        }

        // Every "-" is removed, so "-12.5%" shows as "12.5%" and the direction is carried by the
        // arrow instead of a sign.
        view.text = value.replace("-", "")
        view.visibility = View.VISIBLE
        view.compoundDrawablePadding = mActivity.dp2px(2f)
        view.setTextColor(Color.parseColor("#999999"))

        // Any zero form, signed or not, shows as "0%" with no arrow; setCompoundDrawablesRelative
        // with nulls clears an arrow left from an earlier value.
        if (value == "0%" || value == "0.0%" ||
            value == "-0%" || value == "-0.0%"
        ) {
            view.setCompoundDrawablesRelative(null, null, null, null)
            view.text = "0%"
        } else if (value.contains("-")) {
            // setCompoundDrawables draws a drawable only with the bounds it already has, so each
            // arrow gets bounds set to its intrinsic size first; without them the arrow would not
            // show.
            val arrowDown = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            view.setCompoundDrawables(arrowDown, null, null, null)
        } else {
            // Any other non-empty value, such as "8%", gets the up arrow with the same bounds set.
            val arrowUp = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            view.setCompoundDrawables(arrowUp, null, null, null)
        }
    }
}
