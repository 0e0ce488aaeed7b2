/*
 * Stand-in: replaces MPAndroidChart 3.x (com.github.mikephil.charting), which is not served.
 * Written from this app's callers (TongjiFragment, view/MyMarkerView, view/AxisValueFormatter):
 * a plain line chart view. It keeps what the code sets and reads, draws each data set as a
 * line in its colour with the axis labels, and reports a tapped point to the listener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;

/**
 * A line chart: the left axis labels on the left, the x labels below, one straight-segment line
 * per data set. A touch (down or up) selects the entry nearest in x (of the data sets with an
 * entry at that x, the one nearest in y), reports it to the OnChartValueSelectedListener and
 * shows the marker over it. Setting new data clears the selection.
 */
public class LineChart extends View implements LineDataProvider {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Never drawn: onDraw only labels the left axis, whereas MPAndroidChart also draws the right
     * axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    /**
     * Both are kept only so callers can set them up; neither is drawn here, while MPAndroidChart
     * draws the description text and the legend by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private String noDataText = "No chart data available.";

    private Highlight highlight;

    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("#.##");
    private final RectF content = new RectF();
    private float minX;
    private float maxX;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(10 * density);
    }

    // ---- data ----

    /**
     * Shows this data; any selection is cleared.
     */
    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /**
     * Removes every data set from the current data (the data object stays) and the selection.
     */
    public void clearValues() {
        if (data != null) {
            data.clearValues();
        }
        highlight = null;
        invalidate();
    }

    /**
     * Nothing is cached from the data; the next draw reads it afresh.
     */
    public void notifyDataSetChanged() {
    }

    // ---- parts ----

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    // Behaviour of a full renderer (gestures, animation, grid); this stand-in ignores them.

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void animateX(int durationMillis) {
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasEntries()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            selectAt(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * Selects the entry nearest to this touch point (in pixels) and reports it.
     */
    private void selectAt(float touchX, float touchY) {
        computeLayout();
        float xValue = xValueAt(touchX);
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(e.getX() - xValue);
                float dy = Math.abs(yPixel(e.getY()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null) {
            return;
        }
        highlight = new Highlight(best.getX(), bestSet);
        if (selectionListener != null) {
            selectionListener.onValueSelected(best, highlight);
        }
        if (marker != null) {
            marker.refreshContent(best, highlight);
        }
        invalidate();
    }

    // ---- drawing ----

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            if (data.getDataSetByIndex(i).getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works out the x range, fills in the axis ranges not set by the caller and the plot area.
     */
    private void computeLayout() {
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (maxX <= minX) {
            maxX = minX + 1f;
        }
        xAxis.calculate(minX, maxX);
        // The y range is exactly the data range here, so the lines touch the plot's top and
        // bottom; MPAndroidChart's YAxis adds 10% space above and below by default.
        axisLeft.calculate(minY, maxY);

        float pad = 8 * density;
        float labelWidth = 0;
        int count = axisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            labelWidth = Math.max(labelWidth, textPaint.measureText(label(axisLeft, yLabelValue(i, count))));
        }
        float textHeight = textPaint.getFontSpacing();
        content.set(pad + labelWidth + pad, pad + textHeight / 2, getWidth() - pad, getHeight() - pad - textHeight - pad);
    }

    private float yLabelValue(int i, int count) {
        float min = axisLeft.getAxisMinimum();
        float max = axisLeft.getAxisMaximum();
        return min + (max - min) * i / (count - 1);
    }

    private float xPixel(float x) {
        return content.left + (x - minX) / (maxX - minX) * content.width();
    }

    private float xValueAt(float px) {
        return minX + (px - content.left) / content.width() * (maxX - minX);
    }

    private float yPixel(float y) {
        float min = axisLeft.getAxisMinimum();
        float max = axisLeft.getAxisMaximum();
        return content.bottom - (y - min) / (max - min) * content.height();
    }

    private String label(AxisBase axis, float value) {
        ValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getAxisLabel(value, axis) : defaultFormat.format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        computeLayout();
        drawAxisLabels(canvas);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawLine(canvas, data.getDataSetByIndex(i));
        }
        drawMarker(canvas);
    }

    private void drawAxisLabels(Canvas canvas) {
        if (axisLeft.isEnabled()) {
            textPaint.setColor(axisLeft.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            int count = axisLeft.getLabelCount();
            for (int i = 0; i < count; i++) {
                float value = yLabelValue(i, count);
                canvas.drawText(label(axisLeft, value), content.left - 8 * density,
                        yPixel(value) + textPaint.getTextSize() / 3, textPaint);
            }
        }
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Labels at whole x values, spread so that about getLabelCount() of them fit.
            float step = (float) Math.max(1, Math.ceil((maxX - minX) / (xAxis.getLabelCount() - 1)));
            float baseline = content.bottom + 8 * density + textPaint.getTextSize();
            for (float x = (float) Math.ceil(minX); x <= maxX; x += step) {
                canvas.drawText(label(xAxis, x), xPixel(x), baseline, textPaint);
            }
        }
    }

    /**
     * Draws straight segments only and writes no value labels, unlike MPAndroidChart, which
     * honours setMode and by default writes each entry's value next to its point.
     */
    private void drawLine(Canvas canvas, ILineDataSet set) {
        if (set.getEntryCount() == 0) {
            return;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getLineWidth() * density);
        Path path = new Path();
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            if (j == 0) {
                path.moveTo(xPixel(e.getX()), yPixel(e.getY()));
            } else {
                path.lineTo(xPixel(e.getX()), yPixel(e.getY()));
            }
        }
        canvas.drawPath(path, linePaint);
        if (set.isDrawCirclesEnabled()) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(set.getCircleColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                canvas.drawCircle(xPixel(e.getX()), yPixel(e.getY()), set.getCircleRadius() * density, linePaint);
            }
        }
    }

    /**
     * Draws the marker over the selected x of the selected data set, at the entry's current value
     * (the values may have changed since the tap).
     */
    private void drawMarker(Canvas canvas) {
        if (highlight == null) {
            return;
        }
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        Entry entry = null;
        for (int j = 0; set != null && j < set.getEntryCount(); j++) {
            if (set.getEntryForIndex(j).getX() == highlight.getX()) {
                entry = set.getEntryForIndex(j);
                break;
            }
        }
        if (entry == null) {
            return;
        }
        float px = xPixel(entry.getX());
        float py = yPixel(entry.getY());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
        // Always a light grey vertical line; MPAndroidChart draws both vertical and horizontal
        // highlight lines in the data set's highlight colour, which setHighLightColor ignores in
        // this stub.
        canvas.drawLine(px, content.top, px, content.bottom, linePaint);
        if (marker != null) {
            marker.draw(canvas, px, py);
        }
    }
}
