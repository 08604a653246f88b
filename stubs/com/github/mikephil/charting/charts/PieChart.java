// Part of the MPAndroidChart stand-in (com.github.mikephil.charting is not served by any registry;
// see charts/Chart.java): written from the app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/** Slices of a ring from the top clockwise, each in its set's colour; a highlight's x is a slice index. */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private float entryLabelTextSize = 13f;
    private int entryLabelColor = Color.WHITE;
    private float holeRadius = 50f;
    private int transparentCircleAlpha = 100;
    private boolean rotationEnabled = true;
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    /** Slice values are written as their share of the total, in percent. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In percent of the radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        // The alpha is only stored: drawChart paints no translucent circle around the hole,
        // whereas the library's PieChart draws one there.
        transparentCircleAlpha = alpha;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        // Only stored; taps never turn the ring here, while the library's chart rotates it by
        // touch when this is on.
        rotationEnabled = enabled;
    }

    private float total(PieDataSet set) {
        float total = 0f;
        for (PieEntry e : set.getValues()) total += Math.abs(e.getValue());
        return total;
    }

    private void computeCircle() {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - dp(16f);
        float radius = Math.max(1f, size / 2f);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        if (set == null) return;
        computeCircle();
        float total = total(set);
        if (total <= 0f) return;
        float start = -90f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            paint.setColor(set.getColors().isEmpty() ? Color.BLACK : set.getColor(i));
            canvas.drawArc(circle, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2f);
            float r = circle.width() / 2f * (0.5f + holeRadius / 200f);
            float x = circle.centerX() + (float) (Math.cos(middle) * r);
            float y = circle.centerY() + (float) (Math.sin(middle) * r);
            if (drawEntryLabels && e.getLabel() != null) {
                textPaint.setTextSize(dp(entryLabelTextSize));
                textPaint.setColor(entryLabelColor);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(e.getLabel(), x, y, textPaint);
            }
            if (set.isDrawValuesEnabled()) {
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextAlign(Paint.Align.CENTER);
                Entry shown = usePercentValues ? new Entry(e.getX(), Math.abs(e.getValue()) / total * 100f, e.getData()) : e;
                canvas.drawText(text(set.getValueFormatter(), shown), x, y + dp(set.getValueTextSize() + 2f), textPaint);
            }
            start += sweep;
        }
        if (holeRadius > 0f) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(circle.centerX(), circle.centerY(), circle.width() / 2f * holeRadius / 100f, paint);
        }
    }

    @Override
    protected Entry entryFor(Highlight h) {
        PieDataSet set = data == null ? null : data.getDataSet();
        int index = (int) h.getX();
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }

    @Override
    protected float[] pointOf(Highlight h, Entry entry) {
        return new float[]{circle.centerX(), circle.top};
    }

    /** The slice under the tap. */
    @Override
    protected Highlight pick(float x, float y) {
        PieDataSet set = data.getDataSet();
        if (set == null) return null;
        computeCircle();
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        if (Math.hypot(dx, dy) > circle.width() / 2f) return null;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) + 90f;
        if (angle < 0f) angle += 360f;
        float total = total(set);
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            if (angle >= start && angle < start + sweep) return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            start += sweep;
        }
        return null;
    }
}
