/*
 * Stand-in: replaces MPAndroidChart 3.x (com.github.mikephil.charting), which is not served.
 * Written from this app's callers (TongjiFragment, view/MyMarkerView, view/AxisValueFormatter):
 * the x axis (labels drawn below the lines).
 */
package com.github.mikephil.charting.components;

/**
 * The x axis; this stand-in always draws its labels below the plot.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public void setPosition(XAxisPosition position) {
    }
}
