// Part of the MPAndroidChart stand-in (com.github.mikephil.charting is not served by any registry;
// see charts/Chart.java): written from the app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart on x/y axes: bars and lines of its data scaled into the area inside the axis labels, the y
 * range from 0 (or the lowest value) to the highest value unless the left axis fixes it.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * These scale, drag and pinch flags are only stored and never change what the chart does;
     * unlike MPAndroidChart, no gesture ever zooms or drags the chart.
     */
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    /**
     * Auto-scaling is only stored: the y range is never refitted to the entries in view, as
     * MPAndroidChart would do while scrolling.
     */
    private boolean autoScaleMinMax;
    /**
     * The maximum visible x range is only stored: the whole x range is always drawn, where
     * MPAndroidChart would show at most this much and let the rest scroll into view.
     */
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    private final RectF area = new RectF();
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return autoScaleMinMax;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** The bar part of the data, if any. */
    protected BarData barData() {
        return null;
    }

    /** The line sets of the data. */
    protected abstract List<ILineDataSet> lineSets();

    private List<IDataSet<?>> allSets() {
        List<IDataSet<?>> sets = new ArrayList<>();
        for (Object set : data.getDataSets()) sets.add((IDataSet<?>) set);
        return sets;
    }

    private void computeRange() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (IDataSet<?> set : allSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        BarData bars = barData();
        if (bars != null && bars.getEntryCount() > 0) {
            xMin -= bars.getBarWidth() / 2f;
            xMax += bars.getBarWidth() / 2f;
        }
        if (xAxis.isAxisMinCustom()) xMin = xAxis.getAxisMinimum();
        if (xAxis.isAxisMaxCustom()) xMax = xAxis.getAxisMaximum();
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax = xMin + 1f;
        }
        // The y range is stretched down to 0 and hugs the data with no margin, unlike
        // MPAndroidChart, which by default leaves 10% of the range free above and below.
        yMin = Math.min(0f, yMin);
        if (axisLeft.isAxisMinCustom()) yMin = axisLeft.getAxisMinimum();
        if (axisLeft.isAxisMaxCustom()) yMax = axisLeft.getAxisMaximum();
        if (yMax <= yMin) yMax = yMin + 1f;

        float left = getPaddingLeft() + dp(getExtraLeftOffset()) + dp(axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? 36f : 8f);
        // The right axis only reserves room for labels here; its labels, grid and line are never
        // drawn, whereas MPAndroidChart draws an enabled right axis.
        float right = getWidth() - getPaddingRight() - dp(getExtraRightOffset()) - dp(axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? 36f : 8f);
        float top = getPaddingTop() + dp(getExtraTopOffset()) + dp(8f);
        float bottom = getHeight() - getPaddingBottom() - dp(getExtraBottomOffset()) - dp(xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? 20f : 8f);
        area.set(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));
    }

    protected float px(float x) {
        return area.left + (x - xMin) / (xMax - xMin) * area.width();
    }

    protected float py(float y) {
        return area.bottom - (y - yMin) / (yMax - yMin) * area.height();
    }

    /**
     * Only the grid, the left and x axes, bars and lines are painted; the legend and description
     * kept in Chart are never drawn, unlike MPAndroidChart.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        computeRange();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        BarData bars = barData();
        if (bars != null) drawBars(canvas, bars);
        for (ILineDataSet set : lineSets()) drawLine(canvas, set);
    }

    /**
     * A formatter that throws gives an empty label here instead of letting the exception escape
     * the draw, as it would in MPAndroidChart.
     */
    private static String label(AxisBase axis, float value) {
        try {
            return axis.labelOf(value);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void drawYAxis(Canvas canvas) {
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        textPaint.setColor(axisLeft.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        int count = axisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = yMin + (yMax - yMin) * i / (count - 1);
            float y = py(value);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
            if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
                canvas.drawText(label(axisLeft, value), area.left - dp(4f), y + dp(3f), textPaint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawZeroLineEnabled() && yMin <= 0f && yMax >= 0f) {
            paint.setColor(axisLeft.getZeroLineColor());
            canvas.drawLine(area.left, py(0f), area.right, py(0f), paint);
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
        }
    }

    /** Labels at the x of the first data set's entries, at most the axis' label count of them. */
    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        }
        List<IDataSet<?>> sets = allSets();
        if (sets.isEmpty()) return;
        IDataSet<?> first = sets.get(0);
        int entries = first.getEntryCount();
        if (entries == 0) return;
        int step = Math.max(1, (int) Math.ceil(entries / (double) xAxis.getLabelCount()));
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries; i += step) {
            float value = first.getEntryForIndex(i).getX();
            float x = px(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                canvas.drawText(label(xAxis, value), x, area.bottom + dp(14f), textPaint);
            }
        }
    }

    private void drawBars(Canvas canvas, BarData bars) {
        paint.setStyle(Paint.Style.FILL);
        float half = bars.getBarWidth() / 2f;
        for (IBarDataSet set : bars.getDataSets()) {
            if (!set.isVisible()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = px(e.getX() - half);
                float right = px(e.getX() + half);
                float[] stack = e.getYVals();
                if (stack == null) {
                    paint.setColor(color(set, i));
                    canvas.drawRect(left, Math.min(py(0f), py(e.getY())), right, Math.max(py(0f), py(e.getY())), paint);
                } else {
                    float base = 0f;
                    for (int s = 0; s < stack.length; s++) {
                        paint.setColor(color(set, s));
                        canvas.drawRect(left, py(base + stack[s]), right, py(base), paint);
                        base += stack[s];
                    }
                }
                drawValue(canvas, set, e, (left + right) / 2f, py(e.getY()) - dp(3f));
            }
        }
    }

    private void drawLine(Canvas canvas, ILineDataSet set) {
        if (!set.isVisible() || set.getEntryCount() == 0) return;
        LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
            else path.lineTo(px(e.getX()), py(e.getY()));
        }
        if (line != null && line.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), area.bottom);
            fill.lineTo(px(set.getEntryForIndex(0).getX()), area.bottom);
            fill.close();
            Drawable drawable = line.getFillDrawable();
            int saved = canvas.save();
            canvas.clipPath(fill);
            if (drawable != null) {
                drawable.setBounds((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
                drawable.draw(canvas);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color(set, 0));
                paint.setAlpha(85);
                canvas.drawRect(area, paint);
                paint.setAlpha(255);
            }
            canvas.restoreToCount(saved);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color(set, 0));
        paint.setStrokeWidth(dp(line == null ? 1f : line.getLineWidth()));
        canvas.drawPath(path, paint);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (line != null && line.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getCircleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(line.getCircleRadius()), paint);
                paint.setColor(line.getCircleHoleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(line.getCircleHoleRadius()), paint);
            }
            drawValue(canvas, set, e, px(e.getX()), py(e.getY()) - dp(5f));
        }
    }

    private void drawValue(Canvas canvas, IDataSet<?> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text(set.getValueFormatter(), e), x, y, textPaint);
    }

    private static int color(IDataSet<?> set, int index) {
        return set.getColors().isEmpty() ? Color.BLACK : set.getColor(index);
    }

    @Override
    protected Entry entryFor(Highlight h) {
        if (data == null) return null;
        Object set = data.getDataSetByIndex(h.getDataSetIndex());
        if (!(set instanceof IDataSet)) return null;
        IDataSet<?> dataSet = (IDataSet<?>) set;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            Entry e = dataSet.getEntryForIndex(i);
            if (e.getX() == h.getX()) return e;
        }
        return null;
    }

    @Override
    protected float[] pointOf(Highlight h, Entry entry) {
        return new float[]{px(entry.getX()), py(entry.getY())};
    }

    /** The entry whose x is nearest the tap. */
    @Override
    protected Highlight pick(float x, float y) {
        computeRange();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<IDataSet<?>> sets = allSets();
        for (int s = 0; s < sets.size(); s++) {
            IDataSet<?> set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(px(e.getX()) - x) + Math.abs(py(e.getY()) - y) / 4f;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }
}
