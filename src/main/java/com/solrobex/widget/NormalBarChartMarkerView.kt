package com.solrobex.widget

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.solrobex.R
import com.solrobex.api.ChartMarkViewData
import java.text.NumberFormat

/**
 * Marker of the plain (single-series) bar charts: the bar's value and its date. The layout holds
 * tvContent, tvTime, tvGender and legendBgView; the last two stay hidden here.
 */
class NormalBarChartMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val tvContent: TextView = findViewById(R.id.tvContent)
    private val tvTime: TextView = findViewById(R.id.tvTime)

    init {
        findViewById<View>(R.id.tvGender).visibility = View.GONE
        findViewById<View>(R.id.legendBgView).visibility = View.GONE
    }

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        tvContent.text = NumberFormat.getInstance().format(e.y)
        tvTime.text = (e.data as? ChartMarkViewData)?.date ?: ""
        super.refreshContent(e, highlight)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        drawInsideChart(canvas, posX, posY)
    }
}
