// Part of the MPAndroidChart stand-in (com.github.mikephil.charting is not served by any registry;
// see charts/Chart.java): written from the app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Collections;
import java.util.List;

/** Bars with lines over them. */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return data == null ? null : data.getBarData();
    }

    @Override
    protected BarData barData() {
        return getBarData();
    }

    @Override
    protected List<ILineDataSet> lineSets() {
        return data.getLineData() == null ? Collections.emptyList() : data.getLineData().getDataSets();
    }
}
