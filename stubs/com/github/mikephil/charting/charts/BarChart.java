// Part of the MPAndroidChart stand-in (com.github.mikephil.charting is not served by any registry;
// see charts/Chart.java): written from the app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Collections;
import java.util.List;

/**
 * Hands its BarData to BarLineChartBase's plain drawing, with no line sets; unlike
 * MPAndroidChart's BarChart, it has no bar renderer of its own.
 */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return data;
    }

    /** See BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) throw new IllegalStateException("You need to set data for the chart before grouping bars.");
        data.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected BarData barData() {
        return data;
    }

    @Override
    protected List<ILineDataSet> lineSets() {
        return Collections.emptyList();
    }
}
