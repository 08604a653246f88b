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

class WeiBoAnalysisSetDataUtil : BaseAnalysisSetDataUtil() {
    /**
     * Root that all id lookups search; every id used below has to belong to this layout.
     */
    private val v: View

    /**
     * Clears the highlighted entry on every chart under v. In MPAndroidChart, highlightValue(null)
     * removes the highlight and hides any marker view drawn for it. Each id must exist in v's
     * layout, or the call on the null result throws NullPointerException.
     */
    private fun clearChartMarkerView(){
        v.findViewById<CombinedChart>(R.id.effectChartView).highlightValue(null)
        v.findViewById<CombinedChart>(R.id.readChartView).highlightValue(null)
        v.findViewById<CombinedChart>(R.id.dataInteractionsChartView).highlightValue(null)
        v.findViewById<CombinedChart>(R.id.clickChartView).highlightValue(null)
        // LineChart and BarChart accept the same null highlight as CombinedChart because the
        // method comes from their shared chart base.
        v.findViewById<LineChart>(R.id.fansHourActiveChartView).highlightValue(null)
        v.findViewById<CombinedChart>(R.id.videoPlayChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.fansInfoCountChartView).highlightValue(null)
        v.findViewById<BarChart>(R.id.fansDayActiveChartView).highlightValue(null)
        v.findViewById<LineChart>(R.id.chartView).highlightValue(null)
    }


    /**
     * Every view here uses the same listener, this, so the click handler has to tell the source
     * view apart, for example by its id. A view added here does nothing distinct until the handler
     * recognizes it.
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
        //图例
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

        // Each label and the hint icon beside it are registered as a pair, so a tap on either
        // reaches the same handler.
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
