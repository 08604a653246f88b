package com.solrobex.utils

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.solrobex.R

/**
 * Binds the Weibo analysis page rooted at v. It passes itself to setOnClickListener, so the base
 * class must be a View.OnClickListener, and one handler receives every click registered here.
 */
class ObserveWeiBoAnalysisSetDataUtil(model: WeiBoAnalysisSetDataViewModel, v: View) :BaseAnalysisSetDataUtil(){

    /**
     * Holds the root view; each chart or control is looked up from it by id when needed, not
     * cached.
     */
    private val v = v

    /**
     * Passing null to MPAndroidChart's highlightValue drops the current selection, which hides any
     * marker on that chart. Every chart on the page is cleared, so no stale marker stays visible,
     * e.g. when the data shown changes.
     */
    private fun clearChartMarkerView(){
        // Each lookup assumes the id exists under v with the requested chart type; some charts are
        // LineChart or BarChart rather than CombinedChart.
        v.findViewById<CombinedChart>(R.id.effectChartView).run {
            highlightValue(null)
        }
        v.findViewById<CombinedChart>(R.id.readChartView).run {
            highlightValue(null)
        }
        v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).run {
            highlightValue(null)
        }
        v.findViewById<CombinedChart>(R.id.clickChartView).run {
            highlightValue(null)
        }
        v.findViewById<LineChart>(R.id.fansHourActiveChartView).run {
            highlightValue(null)
        }
        v.findViewById<CombinedChart>(R.id.videoPlayChartView).run {
            highlightValue(null)
        }
        v.findViewById<LineChart>(R.id.fansInfoCountChartView).run {
            highlightValue(null)
        }
        v.findViewById<BarChart>(R.id.fansDayActiveChartView).run {
            highlightValue(null)
        }
        v.findViewById<LineChart>(R.id.chartView).run {
            highlightValue(null)
        }
    }

    /**
     * All targets share one listener, so the handler receives the clicked View and must tell the
     * targets apart, for example by id. Adding a target here has no effect until the handler also
     * handles it.
     */
    private fun setOnClickListener(){
        v.findViewById<LinearLayoutCompat>(R.id.fansCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.pushCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.interactionsCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTotalCountLayout).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.view1).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansNetIncreaseCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansIncreaseCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansReduceCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansTakeOffCountLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.overviewAttentionView).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.dataAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.effectAttentionLayout).setOnClickListener(this)
        v.findViewById<LinearLayoutCompat>(R.id.fansAttentionLayout).setOnClickListener(this)
        // Chart legend rows are made clickable.
        v.findViewById<ConstraintLayout>(R.id.readCountLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.readPersonCountLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.commentLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.engagementLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.shareLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.praiseLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.clickLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.picClickLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.linkClickLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.videoPlayLegend).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.videoPlayPersonLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.influenceLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.livenessLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.propagationLegendLayout).setOnClickListener(this)
        v.findViewById<ConstraintLayout>(R.id.coverageLegendLayout).setOnClickListener(this)
        // Each label (view01 and so on) is registered together with the hint icon beside it, so a
        // tap on either one reaches the handler.
        v.findViewById<AppCompatTextView>(R.id.view01).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.fansDataHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view02).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.fansDayActiveInfoHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view03).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.fansHourActiveInfoHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view04).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataAttentionHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view05).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.dataInteractionsCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view06).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.clickCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view10).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.playCountHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view13).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.postHintView).setOnClickListener(this)
        v.findViewById<AppCompatTextView>(R.id.view14).setOnClickListener(this)
        v.findViewById<AppCompatImageView>(R.id.effectHintView).setOnClickListener(this)
    }
}
