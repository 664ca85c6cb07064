package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (not served by Maven Central): the stand-in PieChart
 * selects no entry, so it carries nothing.
 */
public class Highlight {
}
