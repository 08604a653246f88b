/*
 * Chart marker that rebuilds its rows from the highlighted entry each time the chart calls
 * refreshContent; drawing goes through drawInsideChart.
 */
package com.solrobex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.solrobex.R
import com.solrobex.api.CombinedChartMarkViewData
import java.text.NumberFormat

/**
 * Marker of the combined (bar and line) charts: the date of the picked point and one line
 * "category：value" for every series the entry carries in its CombinedChartMarkViewData.
 */
class CombinedMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val tvTime: TextView = findViewById(R.id.tvTime)
    private val contentLayout: LinearLayout = findViewById(R.id.markerContentLL)

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        // The marker is reused for every highlight, so old rows must go or they would pile up.
        contentLayout.removeAllViews()
        // An entry without CombinedChartMarkViewData gives an empty list: a blank time and no
        // rows.
        val list = (e.data as? CombinedChartMarkViewData)?.data ?: arrayListOf()
        // The date shown is the first series' x.
        tvTime.text = list.firstOrNull()?.x ?: ""
        for (info in list) {
            contentLayout.addView(AppCompatTextView(context).apply {
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                // Formats with the default locale, so a y of 12345 shows "12,345" in an English
                // locale.
                text = "${info.category}：${NumberFormat.getInstance().format(info.y)}"
            })
        }
        // Called after the rows are added so the base marker measures the new content.
        super.refreshContent(e, highlight)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        drawInsideChart(canvas, posX, posY)
    }
}
