/*
 * Stand-in: replaces MPAndroidChart 3.x (com.github.mikephil.charting), which is not served.
 * Written from this app's callers (TongjiFragment, view/MyMarkerView, view/AxisValueFormatter):
 * turns axis values into label text.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

/**
 * Turns a value into the text of an axis label. Subclasses override getFormattedValue or
 * getAxisLabel; the chart asks getAxisLabel for each label it draws.
 */
public abstract class ValueFormatter {

    private final DecimalFormat defaultFormat = new DecimalFormat("#.##");

    public String getFormattedValue(float value) {
        return defaultFormat.format(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
