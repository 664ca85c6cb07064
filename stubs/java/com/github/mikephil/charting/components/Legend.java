package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (not served by Maven Central); the stand-in PieChart draws
 * none.
 */
public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
