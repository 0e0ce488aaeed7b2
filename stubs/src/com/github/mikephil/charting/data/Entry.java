/*
 * Stand-in: replaces MPAndroidChart 3.x (com.github.mikephil.charting), which is not served.
 * Written from this app's callers (TongjiFragment, view/MyMarkerView, view/AxisValueFormatter):
 * one point of a line, x and y.
 */
package com.github.mikephil.charting.data;

/**
 * One point of a data set: x (here the day of the month) and y (the value).
 */
public class Entry {

    private final float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
