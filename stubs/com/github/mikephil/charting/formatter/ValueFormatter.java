// Part of the MPAndroidChart stand-in (com.github.mikephil.charting is not served by any registry;
// see charts/Chart.java): written from the app's calls only.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

/**
 * Turns values into the text drawn for them. Java, so the app's overrides may declare the axis
 * nullable or not. By default every text is getFormattedValue(value).
 */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /** Text of a value drawn next to its point or bar. */
    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }
}
