/*
 * Stand-in: replaces MPAndroidChart 3.x (com.github.mikephil.charting), which is not served.
 * Written from this app's callers (TongjiFragment, view/MyMarkerView, view/AxisValueFormatter):
 * turns axis values into label text.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns a value into the text of an axis label. Subclasses give getFormattedValue; the chart asks
 * getAxisLabel for each label it draws.
 */
public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
