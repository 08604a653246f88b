/*
 * Fills the marker's two text lines from the highlighted entry on each refresh, then places it
 * with the shared drawInsideChart helper beside the touched point.
 */
package com.solrobex.widget

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.solrobex.R
import com.solrobex.api.ChartMarkViewData

/**
 * Marker of the pie charts: the slice's category and its share. The slice carries them as
 * ChartMarkViewData(type, category, proportion); without it the slice's label and value show.
 */
class PieChartCustomMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val tvContent: TextView = findViewById(R.id.tvContent)
    private val tvTime: TextView = findViewById(R.id.tvTime)

    /**
     * Both views are hidden once here and never shown again, so each highlight changes only tvTime
     * and tvContent.
     */
    init {
        findViewById<View>(R.id.tvGender).visibility = View.GONE
        findViewById<View>(R.id.legendBgView).visibility = View.GONE
    }

    /**
     * ChartMarkViewData wins over the PieEntry fallback; a PieEntry value of 12.5 shows "12.5%".
     * If an entry matches neither case, both lines keep the previous highlight's text.
     */
    override fun refreshContent(e: Entry, highlight: Highlight?) {
        val markData = e.data as? ChartMarkViewData
        if (markData != null) {
            tvTime.text = markData.date
            tvContent.text = markData.percent
        } else if (e is PieEntry) {
            tvTime.text = e.label ?: ""
            tvContent.text = "${e.value}%"
        }
        // The base call comes after the texts are set, so the marker is measured and laid out with
        // the new text.
        super.refreshContent(e, highlight)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        drawInsideChart(canvas, posX, posY)
    }
}
