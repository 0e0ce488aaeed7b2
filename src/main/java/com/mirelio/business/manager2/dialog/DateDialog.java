/*
 * Bottom dialog with two wheel pickers for picking a year and a month. init finds the views, fills
 * the year wheel with last year and this year and the month wheel with 01 to 12, and preselects
 * the current year and month from a Calendar read once there. Confirming dismisses and hands the
 * listener the year, a hyphen and the two-digit month. setDay moves both wheels to a given
 * year-month string and relies on the views and calendar that init set.
 */
package com.mirelio.business.manager2.dialog;

import android.content.Context;
import android.view.View;

import com.android.library.view.BaseButtomDialog;
import com.android.library.wheeliview.WheelPicker;
import com.mirelio.business.manager2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateDialog extends BaseButtomDialog {
    WheelPicker year, month;
    List<Integer> listyear = new ArrayList<>();
    List<String> listmonth = new ArrayList<>();
    Calendar calendar;

    public DateDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        year = findViewById(R.id.year);
        month = findViewById(R.id.month);
        calendar = Calendar.getInstance();

        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.comit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismisses before reporting; the listener is optional, and nothing is reported
                // when none is set.
                if (mOnDayComit != null)
                    mOnDayComit.Day(listyear.get(year.getCurrentItemPosition()) + "-" + listmonth.get(month.getCurrentItemPosition()));
            }
        });
        setYear();
        setMonth();
    }

    public void setDay(String yearMonth) {
        // Needs at least two hyphen-separated numeric parts: a missing part throws
        // ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException.
        String[] parts = yearMonth.split("-");
        int y = Integer.parseInt(parts[0]);
        int m = Integer.parseInt(parts[1]);
        // Index 0 holds last year, so for current year y passing y gives 1 and y-1 gives 0; any
        // other year gives an index with no entry.
        year.setSelectedItemPosition(y - (calendar.get(Calendar.YEAR) - 1));
        month.setSelectedItemPosition(m - 1);
    }

    private void setYear() {
        listyear.clear();
        int y = calendar.get(Calendar.YEAR);
        // The upper bound is exclusive, so the list holds exactly two years, y-1 and y, and
        // indexOf(y) below is 1.
        for (int i = y - 1; i < y + 1; i++) {
            listyear.add(i);
        }
        year.setData(listyear);
        year.setSelectedItemPosition(listyear.indexOf(y));
    }

    private void setMonth() {
        listmonth.clear();
        for (int i = 1; i <= 12; i++) {
            // Zero-padded so the committed string always has a two-digit month, e.g. 3 becomes 03.
            listmonth.add(String.format("%02d", i));
        }
        month.setData(listmonth);
        // Calendar.MONTH is zero-based, which lines up with index 0 holding 01.
        month.setSelectedItemPosition(calendar.get(Calendar.MONTH));
    }

    public interface OnDayComit {
        void Day(String s);
    }

    private OnDayComit mOnDayComit;

    public void setOnDayComitListener(OnDayComit onDayComit) {
        mOnDayComit = onDayComit;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_date;
    }
}
