package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieDataSet (v2 API; not served by Maven Central): the entries of
 * a pie. Its colours are not drawn.
 */
public class PieDataSet {
    private final List<Entry> yVals;

    /**
     * The label is dropped here; MPAndroidChart keeps it as the data set's legend label.
     */
    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(int[] colors) {
    }
}
