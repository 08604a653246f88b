package com.solrobex.utils

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.formatterNumber
import com.solrobex.R
import com.solrobex.api.ChartEntity

// Fills the Weibo observation text views from the chart entities in setAggregationData.
class ObserveWeiBoAnalysisSetDataUtil(private val v: View) : BaseAnalysisSetDataUtil() {
    /**
     * Entries are matched by name only. A null data list updates nothing, and unknown names are
     * skipped. Views with no matching entry keep their previous text. If two entries share a name,
     * the later one sets the text last. Every id used below must exist inside v. findViewById
     * returns null for a missing id, and setting text on that null throws.
     */
    override fun setAggregationData(mChartEntity: ChartEntity){
        val dataList = mChartEntity.data
        dataList?.forEach {
            when(it.name){
                "fansActiveHour" -> {
                    // 粉丝最多活跃时段
                    val view = v.findViewById<AppCompatTextView>(R.id.fansHourMostActiveCountView)
                    // Hour and day averages are shown as sent, with no number formatting, so
                    // non-numeric text cannot throw here. Only null or empty becomes "-".
                    view.text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveAvgDay" -> {
                    // 天最活跃粉丝平均
                    val view = v.findViewById<AppCompatTextView>(R.id.fansDayMostActiveCountView)
                    // Shown as sent; only null or empty becomes "-".
                    view.text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveHourAvg" -> {
                    // 小时最活跃粉丝平均
                    val view = v.findViewById<AppCompatTextView>(R.id.fansHourActiveCountView)
                    // Shown as sent; only null or empty becomes "-".
                    view.text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveDayAvg" -> {
                    // 天活跃粉丝平均
                    val view = v.findViewById<AppCompatTextView>(R.id.fansDayActiveCountView)
                    // Shown as sent; only null or empty becomes "-".
                    view.text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "postCount" -> {
                    // 发布数
                    val view = v.findViewById<AppCompatTextView>(R.id.pushCountView)
                    // Count fields go through toInt, so value must be a whole-number string within
                    // Int range. "12.5", " 3" or "3000000000" throw NumberFormatException. That
                    // stops the loop, so entries after this one are never applied. Only null or
                    // empty values become "-".
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    // The rate is passed on even when value is null or empty, so the percent view
                    // is still set while the count shows "-".
                    val view1 = v.findViewById<AppCompatTextView>(R.id.pushCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "fansCount" -> {
                    // 粉丝总量、粉丝总量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.fansTotalCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.fansTotalPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "fansGrowth" -> {
                    // fansGrowth fills two view pairs from one entry: this pair and the
                    // net-increase pair below. Both get the same value and rate.
                    val view = v.findViewById<AppCompatTextView>(R.id.fansCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.fansCountPercentView)
                    setPercentViewData(it.rate, view1)
                    // 粉丝净增量、粉丝净增量环比
                    val view2 = v.findViewById<AppCompatTextView>(R.id.fansNetIncreaseCountView)
                    // Same text as view above; the two count views always match for one entry.
                    view2.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view3 = v.findViewById<AppCompatTextView>(R.id.fansNetIncreaseCountPercentView)
                    setPercentViewData(it.rate, view3)
                }
                "fansInc" -> {
                    // 粉丝增加量、粉丝增加量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.fansIncreaseCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.fansIncreaseCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "fansDec" -> {
                    // 粉丝下降量、粉丝下降量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.fansReduceCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.fansReduceCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "liveness" -> {
                    // 活跃度、活跃度环比
                    val view = v.findViewById<AppCompatTextView>(R.id.activationCountView)
                    // liveness uses toFloat and the Float overload of formatterNumber, so a
                    // decimal such as "0.35" is accepted here, unlike the toInt fields.
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toFloat())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.activationCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "postImpression" -> {
                    // 阅读量、阅读量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.readCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.readCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "postImpressionUnique" -> {
                    // 阅读人数、阅读人数环比
                    val view = v.findViewById<AppCompatTextView>(R.id.readPersonCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.readPersonCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "propagation" -> {
                    // 传播力、传播力环比
                    val view = v.findViewById<AppCompatTextView>(R.id.propagateCountView)
                    // Decimal value, parsed with toFloat like liveness.
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toFloat())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.propagateCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "influence" -> {
                    // 影响力、影响力环比
                    val view = v.findViewById<AppCompatTextView>(R.id.effectCountLayoutCountView)
                    // Decimal value, parsed with toFloat like liveness.
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toFloat())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.effectCountLayoutPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "commentCount" -> {
                    // 评论量、评论量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.dataCommentCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.dataCommentCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "shareCount" -> {
                    // 分享量、分享量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.dataShareCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.dataShareCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "favouriteCount" -> {
                    // 点赞量、点赞量环比
                    val view = v.findViewById<AppCompatTextView>(R.id.dataPraiseCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.dataPraiseCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "coverage" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.coverageCountView)
                    // Decimal value, parsed with toFloat like liveness.
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toFloat())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.coverageCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "fansUnfollow" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.fansTakeOffCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.fansTakeOffCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "clickCount" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.clickCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.clickCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "playCount" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.playCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.playCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "linkClicksCount" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.videoClickCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.videoClickCountPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "playCountCnt" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.playPersonCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.playPersonPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "picClicksCount" -> {
                    val view = v.findViewById<AppCompatTextView>(R.id.imageClickCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.imageClickPercentView)
                    setPercentViewData(it.rate, view1)
                }
                "engagement" -> {
                    // engagement, like fansGrowth, writes one entry into two view pairs: the
                    // interactions pair and the data-interactions pair below.
                    val view = v.findViewById<AppCompatTextView>(R.id.interactionsCountView)
                    view.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view1 = v.findViewById<AppCompatTextView>(R.id.interactionsCountPercentView)
                    setPercentViewData(it.rate, view1)
                    // Same value and rate as the pair above, so both interaction counts stay
                    // equal.
                    val view2 = v.findViewById<AppCompatTextView>(R.id.dataInteractionsCountView)
                    view2.text = if (it.value.isNullOrEmpty()) "-" else formatterNumber(it.value.toInt())
                    val view3 = v.findViewById<AppCompatTextView>(R.id.dataInteractionsCountPercentView)
                    setPercentViewData(it.rate, view3)
                }
            }
        }
    }

}
