/*
 * Stand-in: replaces MPAndroidChart 3.x (com.github.mikephil.charting), which is not served.
 * Written from this app's callers (TongjiFragment, view/MyMarkerView, view/AxisValueFormatter):
 * the description text, which this stand-in does not draw.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's description; not drawn by this stand-in.
 */
public class Description extends ComponentBase {
}
