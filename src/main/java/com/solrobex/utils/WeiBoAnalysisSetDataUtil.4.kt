package com.solrobex.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.solrobex.R
import com.solrobex.api.ChartDataInfo
import com.solrobex.chart.oauth.OauthChartActivity
import java.util.Calendar
import java.util.TimeZone

/**
 * Click handler for the Weibo analysis page. Every view is looked up through v by id on each
 * click, so v must be the inflated layout that holds all of these ids.
 */
class WeiBoAnalysisSetDataUtil(val mActivity: OauthChartActivity, val v: View) : BaseAnalysisSetDataUtil() {
    // 时间选择弹窗返回的时间类型
    private var type: Int = 0
    /**
     * Aggregation series are keyed by metric name: "engagement", "postCount", "fansGrowth",
     * "fansCount", "fansInc", "fansDec" and "fansUnfollow". A missing key passes null to
     * changeAggregationChart.
     */
    private val aggregationChartDataMap: HashMap<String, ArrayList<ChartDataInfo>> = HashMap()
    /**
     * Preset dates are computed in GMT+08:00, not the device zone, so "yesterday" matches the
     * "(+08:00) 北京时间" text in the overview hint. For example, at 20:00 UTC the date in +08:00 is
     * already the next day.
     */
    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT+08:00")
    /**
     * Legend visibility flags. true means the series is shown, and each starts out shown. A legend
     * click flips its flag before calling that chart's redraw.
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

    override fun onClick(view: View?) {
        when (view?.id) {
            // 聚合图切换
            R.id.interactionsCountLayout -> {
                // Only one tab in this group is highlighted. "#207D7AF7" is ARGB with alpha 0x20,
                // a light tint, and the others are reset to 0 (transparent). The second argument,
                // 1, marks this four-tab group.
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["engagement"], 1)
            }
            R.id.pushCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["postCount"], 1)
            }
            R.id.fansCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 1)
            }
            R.id.fansTotalCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansCount"], 1)
            }
            // The second group passes 2 to changeAggregationChart. "fansGrowth" is also shown by
            // fansCountLayout in the first group, with argument 1.
            R.id.fansNetIncreaseCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansGrowth"], 2)
            }
            R.id.fansIncreaseCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansInc"], 2)
            }
            R.id.fansReduceCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansDec"], 2)
            }
            R.id.fansTakeOffCountLayout -> {
                v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setBackgroundColor(Color.parseColor("#207D7AF7"))
                v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setBackgroundColor(0)
                v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setBackgroundColor(0)
                changeAggregationChart(aggregationChartDataMap["fansUnfollow"], 2)
            }
            // 概览指标说明
            R.id.timeIcon -> {
                // hintDialog is shared by every help branch, so title visibility stays as the last
                // branch set it. That is why it is set here explicitly.
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_overview_index_description))
                // When start and end are equal, one date is shown; otherwise a range is. "-" is
                // replaced with "/" so a stored yyyy-MM-dd shows as yyyy/MM/dd.
                if (mActivity.mPresenter.calendarStartTime == mActivity.mPresenter.calendarEndTime) {
                    // The date text, then the platform name twice, fill the placeholders of the
                    // string resource.
                    hintDialog.setContentText(String.format(
                        mActivity.getString(R.string.data_center_platform_overview_attention_weibo),
                        mActivity.mPresenter.calendarStartTime.replace("-", "/")+" (+08:00) 北京时间",
                        "微博",
                        "微博"
                    ))
                }else{
                    hintDialog.setContentText(String.format(
                        mActivity.getString(R.string.data_center_platform_overview_attention_weibo),
                        mActivity.mPresenter.calendarStartTime.replace("-", "/")+" - "+mActivity.mPresenter.calendarEndTime.replace("-", "/")+" (+08:00) 北京时间",
                        "微博",
                        "微博"
                    ))
                }

                hintDialog.show()
            }
            // 微博互动说明
            R.id.MicroblogInteractiveHelp,R.id.domLikeIcon -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("微博互动")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_interactions))
                hintDialog.show()
            }
            // 微博阅读说明
            R.id.weiBoReadHelp ,R.id.domCommentIcon-> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("微博阅读数据")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_read))
                hintDialog.show()
            }
            // 点击分析说明
            R.id.clickGraphBtn ,R.id.clickChartIcon-> {
                // The title row is hidden for this hint. The next branch that sets visibility
                // restores it.
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setTitleText("点击趋势分析")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_click))
                hintDialog.show()
            }
            // 视频播放说明
            R.id.videoPlayChart ,R.id.videoPlayIcon-> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("视频播放数据")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_play))
                hintDialog.show()
            }
            // 近期微博说明
            R.id.TopRecentHelp,R.id.TopRecentIcon -> {
                hintDialog.setTitleViewVisibility(View.GONE)
                hintDialog.setTitleText("近7日微博TOP10")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_data_attention_post))
                hintDialog.show()
            }
            // 粉丝数据说明
            R.id.followerAttentionHelp,R.id.followAttentionIcon -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_fans_data))
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_data))
                hintDialog.show()
            }
            // 粉丝活跃度图表说明
            R.id.fansHourActiveChartBtn,R.id.fansHourActiveChartIcon -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("近7日粉丝活跃按小时分布")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_fans_hour_active_info))
                hintDialog.show()
            }
            // Day-distribution hint. It mirrors the hourly hint above with a different title and
            // text.
            R.id.fansDayActiveChartBtn,R.id.fansDayActiveChartIcon -> {
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText("近7日粉丝活跃按天分布")
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_fans_attention_fans_day_active_info))
                hintDialog.show()
            }
            // 影响力说明
            R.id.effectChartHelp ->{
                // Title visibility is not set here, so it stays as the previously shown hint left
                // it.
                hintDialog.setTitleText("影响力数据指标说明")
                hintDialog.setContentText(String.format(
                    mActivity.getString(R.string.data_center_weibo_effect_attention), "微博"
                ))
                hintDialog.show()
            }
            // Uses the influence index title with the raw effect text, without the String.format
            // step that effectChartHelp applies.
            R.id.visitorHelp,R.id.visitor->{
                hintDialog.setTitleViewVisibility(View.VISIBLE)
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_influence_attention_index_description))
                hintDialog.setContentText(mActivity.getString(R.string.data_center_weibo_effect_attention))
                hintDialog.show()
            }
            // 粉丝概括说明
            R.id.fansHelp->{
                // Title visibility is not set here, so it stays as the previously shown hint left
                // it.
                hintDialog.setTitleText(mActivity.getString(R.string.data_center_fans_attention_index_description))
                hintDialog.setContentText(String.format(
                    mActivity.getString(R.string.data_center_weibo_fans_attention), "微博"
                ))
                hintDialog.show()
            }
            // 内容数据说明
            R.id.tableHelp->{
                // Title visibility is not set here, so it stays as the previously shown hint left
                // it.
                hintDialog.setTitleText("内容数据指标说明")
                // The format arguments are the platform name and the current timeView label, so
                // the text describes the range being shown.
                hintDialog.setContentText(String.format(
                    mActivity.getString(R.string.data_center_weibo_data_attention), "微博",v.findViewById<AppCompatTextView>(R.id.timeView).text
                ))
                hintDialog.show()
            }
            R.id.changeTimeBtn-> {
                // Forwards to the timeView click, so both entry points share one selection path.
                v.findViewById<AppCompatTextView>(R.id.timeView).callOnClick()
            }
            R.id.timeView -> {
                // Seeds the time dialog with the label currently shown before it opens.
                setTime(v.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
                timeDialog.show(mActivity.window.decorView) { dataType, s->
                    // 昨天
                    val calendar = Calendar.getInstance(timeZone)
                    calendar.add(Calendar.DAY_OF_MONTH, -1)
                    val month: Int = calendar.get(Calendar.MONTH) + 1
                    val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                    val yesterday = "${calendar.get(Calendar.YEAR)}-${ if (month < 10) "0$month" else month}-${ if (day < 10) "0$day" else day}"

                    // 七天时间
                    val calendar1 = Calendar.getInstance(timeZone)
                    // From -7 to yesterday (-1) is 7 days inclusive.
                    calendar1.add(Calendar.DAY_OF_MONTH, -7)
                    val m1 : Int = calendar1.get(Calendar.MONTH)+1
                    val d1 : Int = calendar1.get(Calendar.DAY_OF_MONTH)
                    val sevenDay = "${calendar1.get(Calendar.YEAR)}-${ if (m1 < 10) "0$m1" else m1}-${ if (d1 < 10) "0$d1" else d1}"

                    // 二十八天时间
                    val calendar2 = Calendar.getInstance(timeZone)
                    // From -28 to -1 is 28 days inclusive.
                    calendar2.add(Calendar.DAY_OF_MONTH, -28)
                    val m2 : Int = calendar2.get(Calendar.MONTH)+1
                    val d2 : Int = calendar2.get(Calendar.DAY_OF_MONTH)
                    val twentyEightDay = "${calendar2.get(Calendar.YEAR)}-${ if (m2 < 10) "0$m2" else m2}-${ if (d2 < 10) "0$d2" else d2}"

                    // 三十天时间
                    val calendar3 = Calendar.getInstance(timeZone)
                    // From -30 to -1 is 30 days inclusive.
                    calendar3.add(Calendar.DAY_OF_MONTH, -30)
                    val m3 : Int = calendar3.get(Calendar.MONTH)+1
                    val d3 : Int = calendar3.get(Calendar.DAY_OF_MONTH)
                    val thirtyDay = "${calendar3.get(Calendar.YEAR)}-${ if (m3 < 10) "0$m3" else m3}-${ if (d3 < 10) "0$d3" else d3}"

                    val timeTagView = v.findViewById<AppCompatTextView>(R.id.timeView)

                    // The raw selection text is shown first. The -1 branch may replace it with a
                    // preset label.
                    timeTagView.text = s
                    // Keeps the last selected time type for later use by this instance.
                    type = dataType
                    // dataType -1 means a custom range parsed from s. Types 3 to 6 are presets
                    // that end yesterday. Any other value leaves the presenter dates and period
                    // unchanged, but data is still fetched again.
                    when (dataType) {
                        -1 -> {
                            // s is expected as "Y.M.D - Y.M.D". Month and day get a leading zero
                            // so they match the preset strings. For example, "Y.5.3" becomes
                            // "Y-05-03". A non-numeric part throws NumberFormatException, and a
                            // missing " - " or "." part throws IndexOutOfBoundsException.
                            mActivity.mPresenter.calendarStartTime = s.split(" - ")[0].split(".")
                                .let { "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0" + it[1]}-${if (it[2].toInt() >= 10) it[2] else "0" + it[2]}" }
                            mActivity.mPresenter.calendarEndTime = s.split(" - ")[1].split(".")
                                .let { "${it[0]}-${if (it[1].toInt() >= 10) it[1] else "0" + it[1]}-${if (it[2].toInt() >= 10) it[2] else "0" + it[2]}" }
                            // A custom range equal to a preset is mapped to that preset's period
                            // and label, so the request is the same as picking the preset. Only
                            // the day, week and 28-day ranges are matched; any other range stays
                            // "customize".
                            if (mActivity.mPresenter.calendarStartTime == yesterday && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "day"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_yesterday)
                            }else if (mActivity.mPresenter.calendarStartTime == sevenDay && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "week"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_sevenDay)
                            }else if (mActivity.mPresenter.calendarStartTime == twentyEightDay && mActivity.mPresenter.calendarEndTime == yesterday) {
                                mActivity.mPresenter.period = "days_28"
                                v.findViewById<AppCompatTextView>(R.id.timeView).text =
                                    mActivity.getString(R.string.fragment_index_data_change_thirtyDays)
                            }else{
                                mActivity.mPresenter.period = "customize"
                            }
                        }
                        3 -> {
                            mActivity.mPresenter.calendarStartTime = yesterday
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "day"
                        }
                        4 -> {
                            mActivity.mPresenter.calendarStartTime = sevenDay
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "week"
                        }
                        5 -> {
                            mActivity.mPresenter.calendarStartTime = twentyEightDay
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "days_28"
                        }
                        6 -> {
                            mActivity.mPresenter.calendarStartTime = thirtyDay
                            mActivity.mPresenter.calendarEndTime = yesterday
                            mActivity.mPresenter.period = "days_30"
                        }
                    }
                    // Runs last, so the fetch uses the dates and period set above.
                    mActivity.mPresenter.getAggregationData()
                }
            }
            // 图例切换
            R.id.approvalCountLegendLayout-> {
                // Hiding a series greys its swatch and label with #cccccc. Showing it restores the
                // series color and #666666 text. The redraw below reads the flipped flag.
                praiseLegendLayoutIsCheck = if(praiseLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend22).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend23).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend22).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F56C6C"))
                    v.findViewById<AppCompatTextView>(R.id.legend23).setTextColor(Color.parseColor("#666666"))
                    true
                }
                // The like, comment, share and engagement legends all redraw the interactions
                // chart.
                changeDataInteractionsChart()
            }
            R.id.commentCountLegendLayout -> {
                commentLegendLayoutIsCheck = if(commentLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend20).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend21).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend20).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC75C"))
                    v.findViewById<AppCompatTextView>(R.id.legend21).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeDataInteractionsChart()
            }
            R.id.forwardingCountLegendLayout-> {
                shareLegendLayoutIsCheck = if(shareLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend18).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend19).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend18).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend19).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeDataInteractionsChart()
            }
            R.id.interactiveCountLegendLayout -> {
                // Legends with a line swatch also swap the circle drawable to its "_dis" version
                // while hidden.
                engagementLegendLayoutIsCheck = if(engagementLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend15).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend16).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend17).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend15).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend16).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend17).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeDataInteractionsChart()
            }
            R.id.readCountLegendLayout-> {
                readCountLegendLayoutIsCheck = if(readCountLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend10).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend11).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend12).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend10).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend11).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend12).setTextColor(Color.parseColor("#666666"))
                    true
                }
                // The read count and reader legends redraw the post impression chart.
                changePostImpressionChart()
            }
            R.id.readPersonCountLegendLayout ->{
                readPersonCountLegendLayoutIsCheck = if(readPersonCountLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend13).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend14).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend13).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<AppCompatTextView>(R.id.legend14).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changePostImpressionChart()
            }
            R.id.engagementLegendLayout-> {
                livenessLegendLayoutIsCheck = if(livenessLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend04).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend05).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend04).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend05).setTextColor(Color.parseColor("#666666"))
                    true
                }
                // The liveness, influence, propagation and coverage legends redraw the effect
                // chart.
                changeEffectChart()
            }
            R.id.approvalCountLegendLayout2-> {
                influenceLegendLayoutIsCheck = if(influenceLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend02).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend01).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend03).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend02).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend01).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend03).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeEffectChart()
            }
            R.id.exposureCountLegendLayout -> {
                propagationLegendLayoutIsCheck = if(propagationLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend06).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend07).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend06).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC75C"))
                    v.findViewById<AppCompatTextView>(R.id.legend07).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeEffectChart()
            }
            R.id.arriveCountLegendLayout -> {
                coverageLegendLayoutIsCheck = if(coverageLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend08).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend09).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend08).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F56C6C"))
                    v.findViewById<AppCompatTextView>(R.id.legend09).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeEffectChart()
            }
            R.id.seeCountLegendLayout-> {
                clickLegendLayoutIsCheck = if(clickLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend24).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend25).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend26).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend24).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend25).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend26).setTextColor(Color.parseColor("#666666"))
                    true
                }
                // The click, picture click and link click legends redraw the click chart.
                changeClickChart()
            }
            R.id.sharingCountLegendLayout-> {
                picClickLegendLayoutIsCheck = if(picClickLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend27).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend28).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend27).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend28).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeClickChart()
            }
            R.id.seeCountLegendLayout2-> {
                linkClickLegendLayoutIsCheck = if(linkClickLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend29).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend30).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend29).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC75C"))
                    v.findViewById<AppCompatTextView>(R.id.legend30).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeClickChart()
            }
            R.id.seeCountLegendLayout3-> {
                videoPlayLegendIsCheck = if(videoPlayLegendIsCheck){
                    v.findViewById<View>(R.id.legend31).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<View>(R.id.legend32).setBackgroundResource(R.drawable.bg_circle_blue_white_dis)
                    v.findViewById<AppCompatTextView>(R.id.legend33).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend31).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#BCB1F4"))
                    v.findViewById<View>(R.id.legend32).setBackgroundResource(R.drawable.bg_circle_blue_white)
                    v.findViewById<AppCompatTextView>(R.id.legend33).setTextColor(Color.parseColor("#666666"))
                    true
                }
                // The play and play-person legends redraw the video play chart.
                changeVideoPlayChartView()
            }
            R.id.seeCountLegendLayout4->{
                videoPlayPersonLegendLayoutIsCheck = if(videoPlayPersonLegendLayoutIsCheck){
                    v.findViewById<View>(R.id.legend34).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                    v.findViewById<AppCompatTextView>(R.id.legend35).setTextColor(Color.parseColor("#cccccc"))
                    false
                }else{
                    v.findViewById<View>(R.id.legend34).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#45B0EE"))
                    v.findViewById<AppCompatTextView>(R.id.legend35).setTextColor(Color.parseColor("#666666"))
                    true
                }
                changeVideoPlayChartView()
            }
        }
    }
}
