/*
 * A bottom-sheet picker that lets the user choose a begin and an end moment on wheels, and returns
 * them as formatted strings. The year, month and day wheels (plus hour, minute and second in All)
 * are backed by lists, and a wheel's position maps to a value in its list. Each wheel selection
 * calls setDate, which rewrites beginDate or endDate depending on which tab is selected. Tapping a
 * tab moves the wheels to the string stored for that side. The next button checks the pair, then
 * dismisses the dialog and calls OnDateCommit. The range helpers compare the stored strings with
 * each other, or with the Calendar captured in init.
 */
package com.mirelio.business.manager2.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.library.util.ToastUtil;
import com.android.library.view.BaseButtomDialog;
import com.android.library.wheeliview.WheelPicker;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateDialog2 extends BaseButtomDialog implements View.OnClickListener {
    private TextView mTextCancle;
    private View mLayout;
    private TextView mTextTitle;
    Context context;
    /**
     * These are the wheel backing lists. A wheel's current position indexes the matching list, so
     * list order must stay in step with the positions set by setBegin, setEnd and the setX
     * fillers.
     */
    List<Integer> listyear = new ArrayList<>();
    List<Integer> listmonth = new ArrayList<>();
    List<Integer> listday = new ArrayList<>();
    List<String> listHour = new ArrayList<>();
    List<String> listMinute = new ArrayList<>();
    List<String> listSecond = new ArrayList<>();
    /**
     * hour, minute and seconds are looked up only in All. In the other modes they stay null, so
     * any code that touches them must be guarded by the state.
     */
    WheelPicker year, month, day, hour, minute, seconds;
    TextView mTextBegin, mTextEnd;
    /**
     * The picked values are held as text. They take the form "yyyy-MM-dd" in YEARMONTHDAY,
     * "yyyy-MM-dd HH:mm:ss" in All, and "yyyy-MM" for beginDate in YEARMONTH. endDate stays null
     * until the end tab is first opened or a setInitial method supplies it.
     */
    private String beginDate, endDate;
    View mViewBegin, mViewEnd;
    /**
     * This is a snapshot of the moment init ran. It seeds the default selections and serves as
     * "now" for isExceedNowTime and isExceedNowDay, and nothing refreshes it afterwards.
     */
    Calendar calendar;
    /**
     * These patterns must match what the setBeginDate and setEndDate builders produce, so a change
     * to one needs the same change to the other.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    SimpleDateFormat simpleDateFormat_hour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public enum State {All, YEARMONTH, YEARMONTHDAY}//YEARMONTH只能选择年月,YEARMONTHDAY只能选择年月日，ALL可以年月日时分秒
    /**
     * The two-argument constructor leaves this at YEARMONTHDAY; the three-argument one overrides
     * it.
     */
    private State state = State.YEARMONTHDAY;

    private OnDateCommit mOnDateCommit;
    private OnDateCancle mOnDateCancle;

    public interface OnDateCommit {
        void DateCommit(String begin, String end);
    }

    public interface OnDateCancle {
        void DateCancle();
    }
    public DateDialog2(Context context, OnDateCommit mOnDateCommit) {
        super(context);
        this.context = context;
        this.mOnDateCommit = mOnDateCommit;
    }

    public DateDialog2(Context context, State state, OnDateCommit mOnDateCommit) {
        this(context, mOnDateCommit);
        this.state = state;
    }


    @Override
    public void init() {
        mLayout = findViewById(R.id.beginlayout);
        mTextTitle = findViewById(R.id.title);

        mViewBegin = findViewById(R.id.beginview);
        // The begin tab starts selected. Every wheel listener passes mTextBegin.isSelected() to
        // setDate, so this flag decides which string a wheel change rewrites.
        mViewBegin.setSelected(true);
        mViewEnd = findViewById(R.id.endview);
        mTextBegin = findViewById(R.id.begin);
        mTextBegin.setSelected(true);
        mTextEnd = findViewById(R.id.end);
        mTextBegin.setOnClickListener(this);
        mTextEnd.setOnClickListener(this);
        mTextCancle = findViewById(R.id.cancle);
        mTextCancle.setOnClickListener(this);

        findViewById(R.id.next).setOnClickListener(this);
        calendar = Calendar.getInstance();
        year = findViewById(R.id.year);
        month = findViewById(R.id.month);
        day = findViewById(R.id.day);
        // The year and month wheels must be filled before the setDay call below reads their
        // current positions.
        setYear();
        setMonth();
        // YEARMONTH hides the begin/end tabs and the day wheel. As a result only beginDate is ever
        // written, and setDay returns at once.
        if (state == State.YEARMONTH) {
            mTextTitle.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.GONE);
            day.setVisibility(View.GONE);
        } else if (state == State.All) {
            hour = findViewById(R.id.hour);
            minute = findViewById(R.id.minute);
            seconds = findViewById(R.id.seconds);
            hour.setVisibility(View.VISIBLE);
            minute.setVisibility(View.VISIBLE);
            seconds.setVisibility(View.VISIBLE);
            setHour();
            setMinute();
            setSecond();
            hour.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolled(int offset) {

                }

                @Override
                public void onWheelSelected(int position) {
                    setDate(mTextBegin.isSelected());
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }
            });
            minute.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolled(int offset) {

                }

                @Override
                public void onWheelSelected(int position) {
                    setDate(mTextBegin.isSelected());
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }
            });
            seconds.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolled(int offset) {

                }

                @Override
                public void onWheelSelected(int position) {
                    setDate(mTextBegin.isSelected());
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }
            });
        }
        // This builds the day list for the current month and selects today, e.g. on the 15th of
        // the month it selects position 14.
        setDay(listmonth.get(month.getCurrentItemPosition()), listyear.get(year.getCurrentItemPosition()), true);

        year.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            // A different year can change February's length, so the day list is rebuilt before
            // setDate reads the day position.
            @Override
            public void onWheelSelected(int position) {
                setDay(listmonth.get(month.getCurrentItemPosition()), listyear.get(position), false);
                setDate(mTextBegin.isSelected());
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        month.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // A month change rebuilds the day list to the new month's length, e.g. from 31 to
                // 30 entries, while keeping the current day position.
                setDay(listmonth.get(position), listyear.get(year.getCurrentItemPosition()), false);
                setDate(mTextBegin.isSelected());
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        day.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                setDate(mTextBegin.isSelected());
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        // This seeds beginDate with today as yyyy-MM-dd. setDate(true) then rewrites it from the
        // wheels in the current state's format, so YEARMONTH gets "yyyy-MM" and All gains the time
        // part.
        setBeginDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        setDate(true);
    }


    /**
     * Only the previous and current year are offered, and the current year lands at position 1.
     * setBegin and setEnd depend on this two-entry layout when they turn a year into a position.
     */
    private void setYear() {
        listyear.clear();
        int year = calendar.get(Calendar.YEAR);
        for (int i = year - 1; i <= year; i++) {
            listyear.add(i);
        }
        this.year.setData(listyear);
        this.year.setSelectedItemPosition(listyear.indexOf(year));
    }

    /**
     * Calendar.MONTH is zero-based, so it is directly the position of the current month in the
     * 1..12 list; for example, MONTH 2 selects 3.
     */
    private void setMonth() {
        listmonth.clear();
        for (int i = 1; i <= 12; i++) {
            listmonth.add(i);
        }
        this.month.setData(listmonth);
        this.month.setSelectedItemPosition(calendar.get(Calendar.MONTH));
    }

    /**
     * This rebuilds the day list with as many entries as Utils.getDaysInMonth returns. With
     * isDefault it selects today's day; otherwise it re-applies the wheel's current position. In
     * YEARMONTH it does nothing, so listday stays empty there.
     */
    private void setDay(int month, int year, boolean isDefault) {
        if (state == State.YEARMONTH) {
            return;
        }
        listday.clear();
        int length = Utils.getDaysInMonth(month, year);
        for (int i = 1; i <= length; i++) {
            listday.add(i);
        }
        this.day.setData(listday);
        Log.e("xx", listday.size() + "," + month + "," + year);
        if (isDefault) {
            this.day.setSelectedItemPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        } else {
            this.day.setSelectedItemPosition(this.day.getCurrentItemPosition());
        }
    }

    /**
     * This works like setDay but has no state check. It reads the day position before setData
     * replaces the list and applies that position again afterwards, so a day chosen by setBegin or
     * setEnd survives the rebuild.
     */
    private void setMaxDay(int month, int year) {
        int day = this.day.getCurrentItemPosition();
        listday.clear();
        int length = Utils.getDaysInMonth(month, year);
        for (int i = 1; i <= length; i++) {
            listday.add(i);
        }
        this.day.setData(listday);
        this.day.setSelectedItemPosition(day);
    }


    /**
     * Entries are two-digit strings, so position equals value ("07" sits at 7) and HOUR_OF_DAY can
     * be selected directly. setMinute and setSecond follow the same rule for 0..59.
     */
    private void setHour() {
        listHour.clear();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                listHour.add("0" + i);
            } else {
                listHour.add(i + "");
            }
        }
        hour.setData(listHour);
        hour.setSelectedItemPosition(calendar.get(Calendar.HOUR_OF_DAY));
    }

    private void setMinute() {
        listMinute.clear();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                listMinute.add("0" + i);
            } else {
                listMinute.add(i + "");
            }
        }
        minute.setData(listMinute);
        minute.setSelectedItemPosition(calendar.get(Calendar.MINUTE));
    }

    private void setSecond() {
        listSecond.clear();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                listSecond.add("0" + i);
            } else {
                listSecond.add(i + "");
            }
        }
        seconds.setData(listSecond);
        seconds.setSelectedItemPosition(calendar.get(Calendar.SECOND));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next://下一步
                // YEARMONTH has no end side. It commits beginDate with an empty end and skips
                // every check.
                if (state == State.YEARMONTH) {
                    dismiss();
                    mOnDateCommit.DateCommit(beginDate, "");
                    return;
                }
                // endDate is null until the end tab has been opened or set from outside, so the
                // dialog stays open with a prompt.
                if (TextUtils.isEmpty(endDate)) {
                    ToastUtil.show(context, "请选择结束日期");
                    return;
                }
                // Equal begin and end values pass. If the check fails, the dialog stays open so
                // the user can correct either side.
                if (!isEndNotBeforeBegin(this.beginDate, this.endDate)) {
                    ToastUtil.show(context, "开始时间不能大于结束时间");
                } else {
                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closed.
                    dismiss();
                    mOnDateCommit.DateCommit(beginDate, endDate);
                }
                break;
            case R.id.begin:
                // The begin tab is marked selected first, so any wheel events that setBegin
                // triggers write beginDate and not endDate.
                initTextSeletedState();
                setBegin();
                break;
            case R.id.end:
                seletedEnd();
                break;
            case R.id.cancle:
                dismiss();
                // The cancel callback is optional and is null-checked, unlike mOnDateCommit.
                if (mOnDateCancle != null) {
                    mOnDateCancle.DateCancle();
                }
                break;
        }
    }


    /**
     * This preloads both strings and shows the begin side. Both strings must have the state's
     * shape, because setBegin parses them. init must have run first, since the views it finds are
     * used here.
     */
    public void setInitialBegin(String begin, String end){
        this.beginDate = begin;
        this.endDate = end;
        initTextSeletedState();
        setBegin();
    }

    /**
     * This preloads both strings and shows the end side. A non-empty end is applied as given; an
     * empty one is replaced by the date the wheels show.
     */
    public void setInitialEnd(String begin, String end){
        this.beginDate = begin;
        this.endDate = end;
        seletedEnd();
    }

    private void seletedEnd() {
        mTextBegin.setSelected(false);
        mTextEnd.setSelected(true);
        mViewBegin.setVisibility(View.GONE);
        mViewEnd.setVisibility(View.VISIBLE);
        // On first opening with no end, endDate is seeded with today. setDate(false) then
        // overwrites it in YEARMONTHDAY and All with the date the wheels currently show, so the
        // end starts where the begin was left.
        if (TextUtils.isEmpty(endDate)) {
            setEndDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            setDate(false);
        }
        setEnd();
    }

    private void setBegin() {
        // The year position is the offset from last year: with current year Y, Y-1 maps to 0 and Y
        // maps to 1. Month and day positions are the value minus one. A string of the wrong shape
        // makes parseInt or the array indexing throw.
        if (state == State.YEARMONTHDAY) {
            String[] date = beginDate.split("-");
            int year = Integer.parseInt(date[0]);
            int month = Integer.parseInt(date[1]);
            int day = Integer.parseInt(date[2]);
            this.year.setSelectedItemPosition(year - (calendar.get(Calendar.YEAR) - 1));
            this.month.setSelectedItemPosition(month - 1);
            this.day.setSelectedItemPosition(day - 1);
        } else if (state == State.All) {
            // The All format splits on the space into a date part and a "HH:mm:ss" part. Each time
            // field's numeric value is its wheel position.
            String[] dateall = beginDate.split(" ");
            String[] date = dateall[0].split("-");
            int year = Integer.parseInt(date[0]);
            int month = Integer.parseInt(date[1]);
            int day = Integer.parseInt(date[2]);
            this.year.setSelectedItemPosition(year - (calendar.get(Calendar.YEAR) - 1));
            this.month.setSelectedItemPosition(month - 1);
            this.day.setSelectedItemPosition(day - 1);
            String[] time = dateall[1].split(":");
            int hour = Integer.parseInt(time[0]);
            int minute = Integer.parseInt(time[1]);
            int second = Integer.parseInt(time[2]);
            this.hour.setSelectedItemPosition(hour);
            this.minute.setSelectedItemPosition(minute);
            this.seconds.setSelectedItemPosition(second);
        }
        // The day position was set against the old month's list. Rebuilding for the newly selected
        // month and year makes the list fit that month while keeping the position.
        setMaxDay(listmonth.get(month.getCurrentItemPosition()), listyear.get(year.getCurrentItemPosition()));
    }

    private void setEnd() {
        // This mirrors setBegin and reads endDate. The same two-year offset and value-minus-one
        // positions apply.
        if (state == State.YEARMONTHDAY) {
            String[] date = endDate.split("-");
            int year = Integer.parseInt(date[0]);
            int month = Integer.parseInt(date[1]);
            int day = Integer.parseInt(date[2]);
            this.year.setSelectedItemPosition(year - (calendar.get(Calendar.YEAR) - 1));
            this.month.setSelectedItemPosition(month - 1);
            this.day.setSelectedItemPosition(day - 1);
        } else if (state == State.All) {
            String[] dateall = endDate.split(" ");
            String[] date = dateall[0].split("-");
            int year = Integer.parseInt(date[0]);
            int month = Integer.parseInt(date[1]);
            int day = Integer.parseInt(date[2]);
            this.year.setSelectedItemPosition(year - (calendar.get(Calendar.YEAR) - 1));
            this.month.setSelectedItemPosition(month - 1);
            this.day.setSelectedItemPosition(day - 1);
            String[] time = dateall[1].split(":");
            int hour = Integer.parseInt(time[0]);
            int minute = Integer.parseInt(time[1]);
            int second = Integer.parseInt(time[2]);
            this.hour.setSelectedItemPosition(hour);
            this.minute.setSelectedItemPosition(minute);
            this.seconds.setSelectedItemPosition(second);
        }
        // The day list is rebuilt for the end's month and year, just as setBegin does for the
        // begin.
        setMaxDay(listmonth.get(month.getCurrentItemPosition()), listyear.get(year.getCurrentItemPosition()));
    }

    /**
     * This shows mViewBegin and hides mViewEnd. The selected flag on mTextBegin is what routes
     * later wheel changes to beginDate.
     */
    public void initTextSeletedState() {
        mTextBegin.setSelected(true);
        mTextEnd.setSelected(false);
        mViewBegin.setVisibility(View.VISIBLE);
        mViewEnd.setVisibility(View.GONE);
    }



    private void setDate(boolean isBegin) {
        // Values come from the backing lists by wheel position, not from the positions themselves,
        // e.g. year position 1 yields the current year.
        int year = listyear.get(this.year.getCurrentItemPosition());
        int month = listmonth.get(this.month.getCurrentItemPosition());
        if (state == State.YEARMONTH) {
            // In YEARMONTH isBegin is ignored and beginDate is always written.
            setBeginDate(year, month);
        } else if (state == State.YEARMONTHDAY) {
            int day = listday.get(this.day.getCurrentItemPosition());
            if (isBegin) {
                setBeginDate(year, month, day);
            } else {
                setEndDate(year, month, day);
            }
        } else if (state == State.All) {
            int day = listday.get(this.day.getCurrentItemPosition());
            String hour = listHour.get(this.hour.getCurrentItemPosition());
            String minute = listMinute.get(this.minute.getCurrentItemPosition());
            String second = listSecond.get(this.seconds.getCurrentItemPosition());
            if (isBegin) {
                setBeginDate(year, month, day, hour, minute, second);
            } else {
                setEndDate(year, month, day, hour, minute, second);
            }
        }

    }

    /**
     * Month and day are zero-padded to two digits: (Y, 3, 7) gives "Y-03-07", while (Y, 11, 12)
     * gives "Y-11-12".
     */
    private void setBeginDate(int year, int month, int day) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(year);
        buffer.append("-");
        if (month < 10) {
            buffer.append("0");
            buffer.append(month);
        } else {
            buffer.append(month);
        }
        buffer.append("-");
        if (day < 10) {
            buffer.append("0");
            buffer.append(day);
        } else {
            buffer.append(day);
        }
        this.beginDate = buffer.toString();
    }

    /**
     * The same padding applies here. The hour, minute and second strings are already two digits
     * from their wheel lists, so the result is "yyyy-MM-dd HH:mm:ss".
     */
    private void setBeginDate(int year, int month, int day, String hour, String minute, String second) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(year);
        buffer.append("-");
        if (month < 10) {
            buffer.append("0");
            buffer.append(month);
        } else {
            buffer.append(month);
        }
        buffer.append("-");
        if (day < 10) {
            buffer.append("0");
            buffer.append(day);
        } else {
            buffer.append(day);
        }
        buffer.append(" ");
        buffer.append(hour);
        buffer.append(":");
        buffer.append(minute);
        buffer.append(":");
        buffer.append(second);
        this.beginDate = buffer.toString();
    }

    /**
     * "yyyy-MM" is used only by YEARMONTH, which never reaches isEndNotBeforeBegin or the range checks.
     */
    private void setBeginDate(int year, int month) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(year);
        buffer.append("-");
        if (month < 10) {
            buffer.append("0");
            buffer.append(month);
        } else {
            buffer.append(month);
        }
        this.beginDate = buffer.toString();
    }

    /**
     * This builds the same shape as the three-argument setBeginDate but stores it in endDate.
     */
    private void setEndDate(int year, int month, int day) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(year);
        buffer.append("-");
        if (month < 10) {
            buffer.append("0");
            buffer.append(month);
        } else {
            buffer.append(month);
        }
        buffer.append("-");
        if (day < 10) {
            buffer.append("0");
            buffer.append(day);
        } else {
            buffer.append(day);
        }
        this.endDate = buffer.toString();
    }

    /**
     * This builds the same full date-time shape as its begin counterpart but stores it in endDate.
     */
    private void setEndDate(int year, int month, int day, String hour, String minute, String second) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(year);
        buffer.append("-");
        if (month < 10) {
            buffer.append("0");
            buffer.append(month);
        } else {
            buffer.append(month);
        }
        buffer.append("-");
        if (day < 10) {
            buffer.append("0");
            buffer.append(day);
        } else {
            buffer.append(day);
        }
        buffer.append(" ");
        buffer.append(hour);
        buffer.append(":");
        buffer.append(minute);
        buffer.append(":");
        buffer.append(second);
        this.endDate = buffer.toString();
    }

    @Override
    public int getLayoutId() {
        // The layout must provide every id that init looks up, including hour, minute and seconds
        // when the state is All.
        return R.layout.dialog_money_date;
    }


    public void setCancleText() {
        // This replaces the cancel button's label. It needs init to have run so that mTextCancle
        // is set.
        mTextCancle.setText("取消对比");
    }


    public boolean isEndNotBeforeBegin(String beginTime, String endTime) {
        // The parser is chosen by state and the times are compared in milliseconds. Any exception
        // is caught and yields false, which onClick treats as begin after end; that includes a
        // failed parse or no parser being chosen.
        boolean flag = false;
        Date begin;
        Date end;
        try {
            SimpleDateFormat simpleDateFormat = null;
            if (state == State.YEARMONTHDAY) {
                simpleDateFormat = this.simpleDateFormat;
            } else if (state == State.All) {
                simpleDateFormat = this.simpleDateFormat_hour;
            }
            begin = simpleDateFormat.parse(beginTime);
            end = simpleDateFormat.parse(endTime);
            if (end.getTime() >= begin.getTime()) {
                flag = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return flag;
    }
    //终止时间是否超过当前的时间
    public boolean isExceedNowTime(){
        // endDate is compared with the Calendar snapshot from init, not with the clock at call
        // time. endDate must carry the time part, because a date-only string fails to parse and
        // the method returns false.
        Date now = calendar.getTime();
        try {
            Date end = simpleDateFormat_hour.parse(endDate);
            if (end.getTime() > now.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    //终止时间是否超过当前天
    public boolean isExceedNowDay(){
        // Only the date is parsed, so endDate counts as midnight of its day: an end of today is
        // not after the init moment, while tomorrow is. DateFormat.parse(String) ignores trailing
        // text, so an All string also parses, with its time dropped.
        Date now = calendar.getTime();
        try {
            Date end = simpleDateFormat.parse(endDate);
            if (end.getTime() > now.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    //是否超过90天
    public boolean isExceed90() {
        try {
            // The format follows the state, so in All the span is measured to the second.
            SimpleDateFormat format = state == State.All ? simpleDateFormat_hour : simpleDateFormat;
            Date end = format.parse(endDate);
            Date start = format.parse(beginDate);
            // The L suffix keeps the product long: 90 × 86 400 000 = 7 776 000 000 ms, past int
            // range. A span of exactly 90 days passes.
            if (end.getTime() - start.getTime() > 90 * 86400000L) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    //是否超过30天
    public boolean isExceed30() {
        try {
            // Only the date is parsed here, so in All the time parts are ignored. A span of
            // exactly 30 days passes.
            Date end = simpleDateFormat.parse(endDate);
            Date start = simpleDateFormat.parse(beginDate);
            if (end.getTime() - start.getTime() > 30 * 86400000L) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This is optional; cancel still dismisses the dialog without it.
     */
    public void setOnDateCancle(OnDateCancle dateCancle) {
        this.mOnDateCancle = dateCancle;
    }
}
