package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieData (v2 API; not served by Maven Central): the labels, the
 * data set and the formatter of its values. The value text size and colour are not drawn.
 */
public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;
    /**
     * Defaults to a percent formatter here, unlike MPAndroidChart, whose default shows the plain
     * number without a percent sign.
     */
    private PercentFormatter valueFormatter = new PercentFormatter();

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public PercentFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(PercentFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
