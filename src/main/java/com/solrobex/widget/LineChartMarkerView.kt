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
 * Marker of the line charts: the picked entry's value, its date and, when the entry carries one,
 * its rate of change. The layout holds tvContent, tvTime, tvGender (the rate here) and
 * legendBgView.
 */
class LineChartMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val tvContent: TextView = findViewById(R.id.tvContent)
    private val tvTime: TextView = findViewById(R.id.tvTime)
    private val tvGender: TextView = findViewById(R.id.tvGender)

    init {
        findViewById<View>(R.id.legendBgView).visibility = View.GONE
    }

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        tvContent.text = NumberFormat.getInstance().format(e.y)
        val markData = e.data as? ChartMarkViewData
        tvTime.text = markData?.date ?: ""
        if (markData != null && markData.percent.isNotEmpty()) {
            tvGender.text = markData.percent
            tvGender.visibility = View.VISIBLE
        } else {
            tvGender.visibility = View.GONE
        }
        super.refreshContent(e, highlight)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        drawInsideChart(canvas, posX, posY)
    }
}

/**
 * Draws the marker beside the picked point (right of and below it), or on the other side where
 * it would leave the chart.
 */
internal fun MarkerView.drawInsideChart(canvas: Canvas, posX: Float, posY: Float) {
    val gap = 5 * resources.displayMetrics.density
    val chartWidth = chartView?.width?.toFloat() ?: Float.MAX_VALUE
    val chartHeight = chartView?.height?.toFloat() ?: Float.MAX_VALUE
    var x = if (posX + gap + width > chartWidth) posX - gap - width else posX + gap
    var y = if (posY + gap + height > chartHeight) posY - gap - height else posY + gap
    if (x < 0) x = 0f
    if (y < 0) y = 0f
    val saved = canvas.save()
    canvas.translate(x, y)
    draw(canvas)
    canvas.restoreToCount(saved)
}
