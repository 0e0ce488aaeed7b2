/*
 * Stand-in: replaces MPAndroidChart 3.x (com.github.mikephil.charting), which is not served.
 * Written from this app's callers (TongjiFragment, view/MyMarkerView, view/AxisValueFormatter):
 * a y axis (the left one is drawn, labels on the left).
 */
package com.github.mikephil.charting.components;

/**
 * A y axis.
 */
public class YAxis extends AxisBase {
}
