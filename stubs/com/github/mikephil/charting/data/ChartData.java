// Part of the MPAndroidChart stand-in (com.github.mikephil.charting is not served by any registry;
// see charts/Chart.java): written from the app's calls only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets of one chart; value settings given here apply to every set. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> dataSets;

    public ChartData() {
        dataSets = new ArrayList<>();
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) count += set.getEntryCount();
        return count;
    }

    /** Keeps the data sets but removes their values. */
    public void clearValues() {
        for (T set : dataSets) if (set instanceof DataSet) ((DataSet<?>) set).clear();
    }

    /** Values are read from the sets whenever the chart draws, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : dataSets) if (set instanceof DataSet) ((DataSet<?>) set).setValueFormatter(formatter);
    }

    /** The first set's value text size. */
    public float getValueTextSize() {
        return dataSets.isEmpty() ? 9f : dataSets.get(0).getValueTextSize();
    }

    public void setValueTextSize(float size) {
        for (T set : dataSets) if (set instanceof DataSet) ((DataSet<?>) set).setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        for (T set : dataSets) if (set instanceof DataSet) ((DataSet<?>) set).setValueTextColor(color);
    }

    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) if (set instanceof DataSet) ((DataSet<?>) set).setDrawValues(enabled);
    }
}
