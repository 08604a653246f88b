package com.solrobex.utils

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.formatterNumber
import com.solrobex.R
import com.solrobex.api.ChartEntity

/**
 * Fills the Weibo analysis views under v from one ChartEntity. Every id looked up here must exist
 * in v's layout, because each findViewById result is used without a null check.
 */
@SuppressLint("SetTextI18n")
class WeiBoAnalysisSetDataUtil(private val v: View) : BaseAnalysisSetDataUtil() {
    /**
     * A null data list leaves every view unchanged. Metric names not matched below are ignored. If
     * a name appears twice, the later entry overwrites the earlier one's text and percentage.
     */
    override fun setAggregationData(mChartEntity: ChartEntity) {
        mChartEntity.data?.forEach {
            // Empty values are shown as "-", numbers are formatted
            when (it.name) {
                "shareCount" -> { //转发量
                    // A non-empty value must be integer text. toInt() throws NumberFormatException
                    // on text like "12.5", which aborts the loop and leaves the remaining metrics
                    // unset.
                    v.findViewById<AppCompatTextView>(R.id.dataShareCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.dataShareCountPercentView))
                }
                "commentCount" -> { //评论量
                    v.findViewById<AppCompatTextView>(R.id.dataCommentCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.dataCommentCountPercentView))
                }
                "engagement" -> { //总互动量
                    // Total engagement feeds two separate view pairs, so both get the same number
                    // and rate.
                    v.findViewById<AppCompatTextView>(R.id.interactionsCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.interactionsCountPercentView))
                    v.findViewById<AppCompatTextView>(R.id.dataInteractionsCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.dataInteractionsCountPercentView))
                }
                "favouriteCount" -> { //点赞量
                    v.findViewById<AppCompatTextView>(R.id.dataPraiseCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.dataPraiseCountPercentView))
                }
                "postCount" -> {//发帖量
                    v.findViewById<AppCompatTextView>(R.id.pushCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.pushCountPercentView))
                }
                "postImpression" -> {//曝光量
                    v.findViewById<AppCompatTextView>(R.id.readCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.readCountPercentView))
                }
                "postImpressionUnique" -> { //曝光人数
                    v.findViewById<AppCompatTextView>(R.id.readPersonCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.readPersonCountPercentView))
                }
                "playCount" -> {//视频播放量
                    v.findViewById<AppCompatTextView>(R.id.playCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.playCountPercentView))
                }
                "playCountCnt" -> {//视频播放人数
                    v.findViewById<AppCompatTextView>(R.id.playPersonCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.playPersonPercentView))
                }
                "linkClicksCount" -> {//视频点击量
                    v.findViewById<AppCompatTextView>(R.id.videoClickCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.videoClickCountPercentView))
                }
                "clickCount" -> { //点击量
                    v.findViewById<AppCompatTextView>(R.id.clickCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.clickCountPercentView))
                }
                "picClicksCount" -> {//图文点击量
                    v.findViewById<AppCompatTextView>(R.id.imageClickCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.imageClickPercentView))
                }
                "fansDec" -> {//掉粉
                    v.findViewById<AppCompatTextView>(R.id.fansReduceCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansReduceCountPercentView))
                }
                "fansInc" -> {//涨粉
                    v.findViewById<AppCompatTextView>(R.id.fansIncreaseCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansIncreaseCountPercentView))
                }
                "fansUnfollow" -> {//取关量
                    v.findViewById<AppCompatTextView>(R.id.fansTakeOffCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansTakeOffCountPercentView))
                }
                "fansCount" -> {//总粉丝
                    v.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansTotalPercentView))
                }
                "fansGrowth" -> {//净增粉丝
                    // Net fan growth is also written to two view pairs with identical value and
                    // rate. Any text change must be made in both places.
                    v.findViewById<AppCompatTextView>(R.id.fansCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansCountPercentView))
                    v.findViewById<AppCompatTextView>(R.id.fansNetIncreaseCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toInt().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.fansNetIncreaseCountPercentView))
                }
                "fansActiveHourAvg" -> {//小时活跃均值
                    // The four fan-activity values are shown as received, with no number
                    // formatting and no percentage view. That is why they never go through
                    // toInt().
                    v.findViewById<AppCompatTextView>(R.id.fansHourActiveCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveDayAvg" -> {//天活跃均值
                    v.findViewById<AppCompatTextView>(R.id.fansDayActiveCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveAvgDay" -> {//最活跃日
                    v.findViewById<AppCompatTextView>(R.id.fansDayMostActiveCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "fansActiveHour" -> {//最活跃时段
                    v.findViewById<AppCompatTextView>(R.id.fansHourMostActiveCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value
                }
                "coverage" -> { //传播覆盖
                    // Coverage, scale, depth and liveness are parsed with toFloat(), so these four
                    // accept decimal text such as "3.75". The metrics that use toInt() would throw
                    // on the same input.
                    v.findViewById<AppCompatTextView>(R.id.coverageCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toFloat().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.coverageCountPercentView))
                }
                "influence" -> { //传播规模
                    v.findViewById<AppCompatTextView>(R.id.effectCountLayoutCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toFloat().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.effectCountLayoutPercentView))
                }

                "propagation" -> {//传播深度
                    v.findViewById<AppCompatTextView>(R.id.propagateCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toFloat().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.propagateCountPercentView))
                }
                "liveness" -> {//传播活跃度
                    v.findViewById<AppCompatTextView>(R.id.activationCountView).text = if (it.value.isNullOrEmpty()) "-" else it.value.toFloat().formatterNumber()
                    setPercentViewData(it.rate, v.findViewById(R.id.activationCountPercentView))
                }
            }
        }
    }
}
