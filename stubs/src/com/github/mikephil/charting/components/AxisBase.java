/*
 * Stand-in: replaces MPAndroidChart 3.x (com.github.mikephil.charting), which is not served.
 * Written from this app's callers (TongjiFragment, view/MyMarkerView, view/AxisValueFormatter):
 * an axis: its range, label count and label formatter.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis. A minimum or maximum set by the caller is kept and used for drawing; otherwise the
 * chart fills in the range of its data before each draw. Five labels by default.
 */
public abstract class AxisBase extends ComponentBase {

    private ValueFormatter valueFormatter;
    private final int labelCount = 5;
    private boolean customAxisMin;
    private boolean customAxisMax;
    private float axisMinimum;
    private float axisMaximum;

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /**
     * The formatter set by the caller, or null.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /**
     * Called by the chart with the range of its data; ends set by the caller stay.
     */
    public void calculate(float dataMin, float dataMax) {
        if (!customAxisMin) {
            axisMinimum = dataMin;
        }
        if (!customAxisMax) {
            axisMaximum = dataMax;
        }
        if (axisMaximum == axisMinimum) {
            axisMaximum += 1f;
            if (!customAxisMin) {
                axisMinimum -= 1f;
            }
        }
    }

    // Styles of a full renderer; this stand-in draws no grid.

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
