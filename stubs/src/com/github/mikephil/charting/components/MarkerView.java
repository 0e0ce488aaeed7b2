/*
 * Stand-in: replaces MPAndroidChart 3.x (com.github.mikephil.charting), which is not served.
 * Written from this app's callers (TongjiFragment, view/MyMarkerView, view/AxisValueFormatter):
 * a view from a layout drawn by the chart over the tapped point.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The marker: a layout that the chart measures, lays out and draws centred above the selected
 * point, kept inside the chart's bounds.
 */
public class MarkerView extends RelativeLayout {

    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /**
     * The chart whose bounds the marker stays in.
     */
    public void setChartView(LineChart chart) {
        chartView = chart;
    }

    /**
     * Called when an entry is selected, before the marker is drawn; measures and lays out the
     * marker for its current content.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    void measureAndLayout() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Draws the marker with its bottom centre at (posX, posY), moved as needed to stay inside the
     * chart.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        measureAndLayout();
        float left = posX - getWidth() / 2f;
        float top = posY - getHeight();
        if (chartView != null) {
            left = Math.max(0, Math.min(left, chartView.getWidth() - getWidth()));
            if (top < 0) {
                top = posY;
            }
            top = Math.min(top, Math.max(0, chartView.getHeight() - getHeight()));
        }
        int saveId = canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
