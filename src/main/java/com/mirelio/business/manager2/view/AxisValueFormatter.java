package com.mirelio.business.manager2.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * X-axis labels of the month chart: the entries' x is the day of the month (1..daysInMonth) and
 * each day is labelled "month/day", e.g. "3/15". Values outside the month get no label.
 */
public class AxisValueFormatter extends ValueFormatter {
    private final int daysInMonth;
    private final int month;

    public AxisValueFormatter(int daysInMonth, int month) {
        this.daysInMonth = daysInMonth;
        this.month = month;
    }

    @Override
    public String getFormattedValue(float value) {
        int day = Math.round(value);
        if (day < 1 || day > daysInMonth) {
            return "";
        }
        return month + "/" + day;
    }
}
