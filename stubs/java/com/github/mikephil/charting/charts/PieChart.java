package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart's PieChart (v2 API; the library is not served by Maven Central),
 * with only the members the app calls. It shows its entries plainly: the description, then one
 * line per entry with its label and formatted value. The hole, the circle and the legend are not
 * drawn, and no entry is ever selected.
 */
public class PieChart extends TextView {
    private final Legend legend = new Legend();
    private PieData data;
    private String description = "";

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        data = null;
        show();
    }

    public void setData(PieData data) {
        this.data = data;
        show();
    }

    public void setDescription(String description) {
        this.description = description;
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder(description);
        if (data != null) {
            for (Entry entry : data.getDataSet().getYVals()) {
                text.append('\n').append(data.getXVals().get(entry.getXIndex())).append(": ")
                        .append(data.getValueFormatter().getFormattedValue(entry.getVal()));
            }
        }
        setText(text);
    }

    /**
     * Ignored here; MPAndroidChart shows or hides the pie's centre hole.
     */
    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setTransparentCircleRadius(float radius) {
    }

    public void setHoleRadius(float radius) {
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Dropped here, so never called; MPAndroidChart calls it when a slice is tapped or deselected.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }
}
