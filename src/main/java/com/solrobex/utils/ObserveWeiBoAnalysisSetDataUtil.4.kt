package com.solrobex.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.chart.oauth.OauthChartActivity
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

/**
 * Click handling for the Weibo observe analysis screen. v is the root that all views are looked up
 * in. mActivity supplies strings, the window for the time dialog and the presenter that holds the
 * selected date range.
 */
class ObserveWeiBoAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) : BaseAnalysisSetDataUtil() {

    //<editor-fold desc="数据">
    private val aggregationChartDataMap = HashMap<String, ArrayList<ChartDataInfo>>()

    /**
     * The last period returned by the time dialog. -1 means a custom range, and 3 to 6 are the
     * preset ranges handled below.
     */
    private var type = 0

    /**
     * The fixed GMT+8 zone makes "yesterday" and the preset start dates the same on every device,
     * whatever its local zone. The "(+08:00)" text in the read-count hint relies on this zone.
     */
    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT+8")

    /**
     * Each flag starts true, meaning the series is shown. A click on the matching point view flips
     * it and then redraws the chart that series belongs to.
     */
    private var influenceLegendLayoutIsCheck = true
    private var livenessLegendLayoutIsCheck = true
    private var propagationLegendLayoutIsCheck = true
    private var coverageLegendLayoutIsCheck = true
    private var videoPlayPersonLegendLayoutIsCheck = true
    private var videoPlayLegendIsCheck = true
    private var linkClickLegendLayoutIsCheck = true
    private var picClickLegendLayoutIsCheck = true
    private var clickLegendLayoutIsCheck = true
    private var readCountLegendLayoutIsCheck = true
    private var readPersonCountLegendLayoutIsCheck = true
    private var commentLegendLayoutIsCheck = true
    private var engagementLegendLayoutIsCheck = true
    private var shareLegendLayoutIsCheck = true
    private var praiseLegendLayoutIsCheck = true
    //</editor-fold>

    //<editor-fold desc="点击事件">
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.timeView -> {
                // The current label is read here, before the dialog callback replaces it.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                timeDialog.show(mActivity.window.decorView) { period, time ->
                    val calendar = Calendar.getInstance(timeZone)
                    // A negative add on DAY_OF_MONTH rolls back across month and year boundaries,
                    // so the formatted fields are always a valid date.
                    calendar.add(Calendar.DAY_OF_MONTH, -1)
                    // Calendar.MONTH is zero-based, so 1 is added. A month index of 2 becomes
                    // "03", and a day of 5 becomes "05". The zero padding keeps this string
                    // comparable with the parsed custom range below.
                    val yesterday: String = "${calendar.get(Calendar.YEAR)}-${if ((calendar.get(Calendar.MONTH) + 1) >= 10) (calendar.get(Calendar.MONTH) + 1) else "0${calendar.get(Calendar.MONTH) + 1}"}-${if (calendar.get(Calendar.DAY_OF_MONTH) >= 10) calendar.get(Calendar.DAY_OF_MONTH) else "0${calendar.get(Calendar.DAY_OF_MONTH)}"}"

                    val calendarWeekAgo = Calendar.getInstance(timeZone)
                    calendarWeekAgo.add(Calendar.DAY_OF_MONTH, -7)
                    val weekAgo: String = "${calendarWeekAgo.get(Calendar.YEAR)}-${if ((calendarWeekAgo.get(Calendar.MONTH) + 1) >= 10) (calendarWeekAgo.get(Calendar.MONTH) + 1) else "0${calendarWeekAgo.get(Calendar.MONTH) + 1}"}-${if (calendarWeekAgo.get(Calendar.DAY_OF_MONTH) >= 10) calendarWeekAgo.get(Calendar.DAY_OF_MONTH) else "0${calendarWeekAgo.get(Calendar.DAY_OF_MONTH)}"}"

                    val calendar28DayAgo = Calendar.getInstance(timeZone)
                    calendar28DayAgo.add(Calendar.DAY_OF_MONTH, -28)
                    val days28Ago: String = "${calendar28DayAgo.get(Calendar.YEAR)}-${if ((calendar28DayAgo.get(Calendar.MONTH) + 1) >= 10) (calendar28DayAgo.get(Calendar.MONTH) + 1) else "0${calendar28DayAgo.get(Calendar.MONTH) + 1}"}-${if (calendar28DayAgo.get(Calendar.DAY_OF_MONTH) >= 10) calendar28DayAgo.get(Calendar.DAY_OF_MONTH) else "0${calendar28DayAgo.get(Calendar.DAY_OF_MONTH)}"}"

                    val calendar30DayAgo = Calendar.getInstance(timeZone)
                    calendar30DayAgo.add(Calendar.DAY_OF_MONTH, -30)
                    val days30Ago: String = "${calendar30DayAgo.get(Calendar.YEAR)}-${if ((calendar30DayAgo.get(Calendar.MONTH) + 1) >= 10) (calendar30DayAgo.get(Calendar.MONTH) + 1) else "0${calendar30DayAgo.get(Calendar.MONTH) + 1}"}-${if (calendar30DayAgo.get(Calendar.DAY_OF_MONTH) >= 10) calendar30DayAgo.get(Calendar.DAY_OF_MONTH) else "0${calendar30DayAgo.get(Calendar.DAY_OF_MONTH)}"}"

                    // The dialog's text is applied before the when block, because the custom
                    // branch may replace it with a preset label.
                    v.findViewById<AppCompatTextView>(R.id.timeView).text = time
                    // The period is stored before the when block because the branch is chosen from
                    // the stored value.
                    type = period

                    // -1: custom range given as "y.M.d - y.M.d"; 3 to 6: preset ranges ending yesterday
                    when (type) {
                        -1 -> {
                            // A custom range arrives as "y.M.d - y.M.d". It is split on " - " and
                            // then on ".". A single-digit month or day gets a leading zero, so "3"
                            // and "7" become "03" and "07". This gives the same yyyy-MM-dd form as
                            // the presets, so the string comparisons below can match. Input
                            // without the separator or with a non-numeric part throws here.
                            mActivity.mPresenter.calendarStartTime = time.split(" - ")[0].split(".").let {
                                "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0${it[1]}"}-${if (it[2].toInt() >= 10) it[2] else "0${it[2]}"}"
                            }
                            mActivity.mPresenter.calendarEndTime = time.split(" - ")[1].split(".").let {
                                "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0${it[1]}"}-${if (it[2].toInt() >= 10) it[2] else "0${it[2]}"}"
                            }

                            // A custom range equal to a preset is switched to that preset's period
                            // and label, so the request matches the one made when the preset is
                            // picked. The checks run in order, so yesterday-to-yesterday becomes
                            // "day" before any longer range is tested.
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
                                // Any other range keeps the dialog's own text, already set on
                                // timeView above, and is sent as "customize" with the parsed start
                                // and end dates.
                                mActivity.mPresenter.period = "customize"
                            }
                        }

                        // Every preset ends yesterday. 3 is one day, 4 starts seven days back, 5
                        // starts 28 days back and 6 starts 30 days back. With a start 7 days back
                        // and an end 1 day back, the week covers seven calendar days, inclusive.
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

                        6 -> {
                            mActivity.mPresenter.calendarStartTime = days30Ago
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "days_30"
                        }
                    }
                    // The fetch runs for every dialog result. A period outside -1 and 3 to 6
                    // leaves the presenter's dates and period unchanged, so the previous range is
                    // fetched again.
                    mActivity.mPresenter.getObserveAggregationData()
                }
            }

            R.id.timeArrowView -> {
                // The arrow only forwards to timeView's click listener, so both views go through
                // the same dialog path.
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }

            //互动量
            R.id.interactionsCountLayout -> {
                // interactionsCount, pushCount, fansCount and fansTotalCount form one exclusive
                // group. The tapped layout gets the tint and the other three are cleared, then the
                // aggregation chart is drawn in mode 1.
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.TRANSPARENT)
                // A key that is not yet in aggregationChartDataMap gives null, and that null is
                // passed on to changeAggregationChart as is.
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
                // fansCountLayout and fansNetIncreaseCountLayout both read "fansGrowth". They
                // differ only in their highlight group and chart mode (1 here, 2 there).
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }

            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.TRANSPARENT)
                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)
            }

            //净增关注
            R.id.fansNetIncreaseCountLayout -> {
                // fansNetIncrease, fansIncrease, fansReduce and fansTakeOff form a second
                // exclusive group. It is drawn in aggregation chart mode 2, and selecting here
                // does not clear the first group's highlight.
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(
                    Color.parseColor("#207D7AF7")
                )
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(Color.TRANSPARENT)
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(Color.TRANSPARENT)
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
            R.id.influencePointView -> {
                // The same toggle is used for every legend. When the series is shown, a click
                // hides it and greys its marker and label to #cccccc. A second click restores the
                // series colour and the #666666 label. The redraw always comes after the flag
                // change.
                if (influenceLegendLayoutIsCheck) {
                    influenceLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend02).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    // The first series of a chart also has a separate dot view, which switches
                    // between the normal and the disabled circle drawable.
                    v.findViewById<View>(R.id.legend01).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend03).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    influenceLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend02).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend01).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend03).setTextColor(Color.parseColor("#666666"))
                }

                // Influence, liveness, propagation and coverage all redraw the effect chart.
                changeEffectChart()
            }

            R.id.livenessPointView -> {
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

            R.id.propagationPointView -> {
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

            R.id.coveragePointView -> {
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

            R.id.clickPointView -> {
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

                // Click, picture click and link click all redraw the click chart.
                changeClickChart()
            }

            R.id.picClickPointView -> {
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

            R.id.linkClickPointView -> {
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

            R.id.videoPlayPointView -> {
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

                // Video play and video play person both redraw the video play chart.
                changeVideoPlayChartView()
            }

            R.id.videoPlayPersonPointView -> {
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

            R.id.commentPointView -> {
                if (commentLegendLayoutIsCheck) {
                    commentLegendLayoutIsCheck = false

                    v.findViewById<View>(R.id.legend20).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend21).setTextColor(Color.parseColor("#cccccc"))
                } else {
                    commentLegendLayoutIsCheck = true

                    v.findViewById<View>(R.id.legend20).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC75C"))
                    v.findViewById<AppCompatTextView>(R.id.legend21).setTextColor(Color.parseColor("#666666"))
                }

                // Comment, engagement, share and praise all redraw the interactions chart.
                changeDataInteractionsChart()
            }

            R.id.engagementPointView -> {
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

            R.id.sharePointView -> {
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

            R.id.praisePointView -> {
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

            R.id.readCountPointView -> {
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

                // Read count and read person count both redraw the post impression chart.
                changePostImpressionChart()
            }

            R.id.readPersonCountPointView -> {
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
            R.id.effectTitleView -> {
                // Some hint branches set the title visibility and others do not. A branch that
                // does not set it keeps whatever visibility the previous hint left.
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_influence_attention_index_description))
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_effect_attention))
                hintDialog.show()
            }

            // This branch does not set title visibility, so the title shows only if an earlier
            // hint left it visible.
            R.id.effectTextView -> {
                hintDialog.setTitleText("影响力数据指标说明")
                hintDialog.setContentText(
                    String.format(mActivity.getString(R.string.data_center_weibo_effect_attention), "微博")
                )
                hintDialog.show()
            }

            R.id.postImpressionInfoBtn,
            R.id.postImpressionTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("微博阅读数据")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_read_observe))
                hintDialog.show()
            }

            R.id.postImpressionTextView -> {
                hintDialog.setTitleText("内容数据指标说明")
                hintDialog.setContentText(
                    String.format(mActivity.getString(R.string.data_center_weibo_data_attention), "微博", v.findViewById<AppCompatTextView>(R.id.timeView).text)
                )
                hintDialog.show()
            }

            R.id.videoPlayInfoBtn,
            R.id.videoPlayTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("视频播放数据")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_play_observe))
                hintDialog.show()
            }

            R.id.interactionsInfoBtn,
            R.id.interactionsTextView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("微博互动")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_interactions))
                hintDialog.show()
            }

            R.id.clickInfoBtn,
            R.id.clickTextView -> {
                // The click and post hints hide the title view while still setting the title text,
                // so the text is only seen if a later hint that does not set visibility makes it
                // visible.
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setTitleText("点击趋势分析")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_click))
                hintDialog.show()
            }

            R.id.postInfoBtn,
            R.id.postTextView -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setTitleText("近7日微博TOP10")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_post))
                hintDialog.show()
            }

            R.id.readCountInfoBtn -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // When start equals end, a single date is shown. Otherwise "start - end" is shown.
                // Dashes become slashes in both cases, and the "(+08:00)" suffix matches the zone
                // used to build the dates.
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

            R.id.fansAttentionTextView -> {
                // As with effectTextView, the title visibility is not set here and is carried over
                // from the last hint shown.
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_fans_attention_index_description))
                hintDialog.setContentText(
                    String.format(mActivity.getString(R.string.data_center_weibo_fans_attention), "微博")
                )
                hintDialog.show()
            }

            R.id.fansDataInfoBtn,
            R.id.fansDataTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_fans_data))
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_data_observe))
                hintDialog.show()
            }

            R.id.fansDayActiveInfoBtn,
            R.id.fansDayActiveTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("近7日粉丝活跃按天分布")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_fans_day_active_info))
                hintDialog.show()
            }

            R.id.fansHourActiveInfoBtn,
            R.id.fansHourActiveTitleView -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("近7日粉丝活跃按小时分布")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_fans_hour_active_info))
                hintDialog.show()
            }
        }
    }
    //</editor-fold>

}
