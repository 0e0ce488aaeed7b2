/*
 * Shows one month's daily net takings or net transaction counts for the selected shops as a line
 * chart, with an optional second month drawn over it for comparison and a two-row summary list
 * below. getData posts a month and the shop ids, and its success callback stores the per-day
 * records in mLeftList or mRightList. setLeftData then builds chart series 0 for the main month,
 * and setRightData builds series 1 for the comparison month; both feed their extremes into
 * setYMax, which scales the shared left axis. setWindowData then fills the marker's upper and
 * lower blocks for the day at markIndex. Refreshing, or receiving new shop ids through setData,
 * drops the comparison month and reloads the main one.
 */
package com.mirelio.business.manager2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.inject.ViewUtils;
import com.android.library.util.SharedUtil;
import com.android.library.util.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.activity.ChoiceShopActivity;
import com.mirelio.business.manager2.activity.DataDetailActivity;
import com.mirelio.business.manager2.activity.TongJiDetailActivity;
import com.mirelio.business.manager2.adapter.DataAdapter;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.ChartBean;
import com.mirelio.business.manager2.bean.TJBean;
import com.mirelio.business.manager2.dialog.DateDialog;
import com.mirelio.business.manager2.utils.Utils;
import com.mirelio.business.manager2.view.AxisValueFormatter;
import com.mirelio.business.manager2.view.MyMarkerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for the unit radio group, chart point selection, summary-row clicks and
 * pull-to-refresh, so every user action comes back into this fragment's methods.
 */
public class TongjiFragment extends BFragment implements RadioGroup.OnCheckedChangeListener, OnChartValueSelectedListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener{

    @ViewInject(R.id.view)
    View mview;
    @ViewInject(R.id.name)
    TextView mTextName;

    @ViewInject(R.id.unit)
    TextView mTextUnit;
    @ViewInject(R.id.chart1)
    LineChart chart;
    @ViewInject(R.id.radiomoney)
    RadioButton mRadioMoney;
    @ViewInject(R.id.radiocount)
    RadioButton mRadioConut;
    @ViewInject(R.id.radiogroup)
    RadioGroup mRadioGroup;
    /**
     * Lower block of the chart marker, used for the comparison month; it is shown only while
     * comparison data is charted.
     */
    private View mButtonLayout;

    private TextView mButtomData;
    private TextView mTopData;
    private TextView mTopDate;
    private TextView mButtomDate;

    /**
     * Per-day records for the main month and the comparison month, parsed from the response's
     * "list" array. mRightList is null whenever no comparison month is loaded.
     */
    private List<ChartBean> mLeftList;
    private List<ChartBean> mRightList;

    @ViewInject(R.id.leftmonth)
    TextView mTextLeftMonth;
    @ViewInject(R.id.leftday)
    TextView mTextLeftDay;

    @ViewInject(R.id.rightmonth)
    TextView mTextRightMonth;
    @ViewInject(R.id.addpkdate)
    TextView mTextRightDay;

    @ViewInject(R.id.dayyear)
    TextView mTextDayYear;

    /**
     * Formats today's date as year-month, which is the form the request's btime and every later
     * split("-") expect.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");

    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    private DataAdapter mDataAdapter;

    /**
     * The main month and the comparison month in year-month form; end is null while no comparison
     * month is chosen.
     */
    private String begin;
    private String end;
    private DateDialog mDateDialog;
    /**
     * The extremes only ever move outward as values are scanned. Min starts at Float.MAX_VALUE so
     * the first real value replaces it. Each redraw in another unit, and each month loaded, resets
     * them first.
     */
    private float maxLeftData = 0;
    private float maxRightData = 0;
    private float minLeftData = Float.MAX_VALUE;
    private float minRightData = Float.MAX_VALUE;

    /**
     * Zero-based day index of the selected chart point. It starts at 0, so before any tap the
     * marker describes day 01.
     */
    private int markIndex;

    /**
     * Shop ids sent as "shopids". The list starts with the single stored B_NDID value, or 0 if
     * none is stored, and setData replaces it.
     */
    private List<Integer> mListIds = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run here, before onActivityCreated, because every annotated view field is
        // read there.
        View rootView = inflater.inflate(R.layout.fragment_tongji, container, false);
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizes the spacer view to the status bar height so the content starts below the status
        // bar.
        mview.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(mContext);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);

        int ndid = SharedUtil.getInstance(mContext).getInt("B_NDID", 0);
        mListIds.add(ndid);

        mTextName.setText(SharedUtil.getInstance(mContext).getString("B_SHOP_NAME", ""));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mDataAdapter = new DataAdapter();
        mDataAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mDataAdapter);

        // For a year-month value, split("-")[1] is the two-digit month, so the label reads, for
        // example, "03月".
        begin = simpleDateFormat.format(new Date());
        mTextLeftMonth.setText(begin.split("-")[1] + "月");
        mTextLeftDay.setText(begin);
        // The money button is checked before the listener is registered. This keeps
        // onCheckedChanged from running now, before initchart has taken the marker views that
        // setWindowData touches.
        mRadioMoney.setChecked(true);
        mRadioGroup.setOnCheckedChangeListener(this);

        // The chart and its marker views must exist before the first response arrives, because the
        // callback draws series and fills the marker.
        initchart();
        getData(true);
    }

    /**
     * Routes taps on the two month labels to the date dialog, choosing main or comparison month,
     * and taps on the shop name to the shop chooser.
     */
    @OnClick({R.id.leftday, R.id.addpkdate, R.id.name})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.leftday:
                showDay(true);
                break;
            case R.id.addpkdate:
                showDay(false);
                break;
                case R.id.name:
                 startActivity(new Intent(mContext,ChoiceShopActivity.class));
                break;
        }
    }

    /**
     * Applies a new shop selection from an Intent whose "list" extra holds the ids. It drops the
     * comparison month and its summary figures, then reloads the main month with the loading
     * dialog shown.
     */
    public void setData(Intent data) {
        mListIds = (List<Integer>) data.getSerializableExtra("list");
        resetRightMonth();
        mDataAdapter.setList(null);
        showBDialog();
        getData(true);
    }

    /**
     * Returns the screen to single-month mode. It clears end, the comparison label, the right
     * extremes, the lower marker block and mRightList, then removes series 1 from the chart. The
     * label is hidden before setYMax runs, so the axis is rescaled from the left extremes alone.
     */
    private void resetRightMonth(){
        end = null;
        mTextRightMonth.setVisibility(View.GONE);
        mTextRightDay.setText("加入对比月份");
        maxRightData = 0;
        minRightData = Float.MAX_VALUE;
        mButtonLayout.setVisibility(View.GONE);
        mRightList = null;

        // Line data is null until the first main-month response has been drawn, and then there is
        // no series to remove.
        LineData lineData = chart.getLineData();
        if(lineData != null){
            ArrayList<ILineDataSet> iLineDataSets = (ArrayList<ILineDataSet>) lineData.getDataSets();
            if(iLineDataSets.size() >1){
                iLineDataSets.remove(1);
            }

            setYMax();

            chart.setData(lineData);
            chart.invalidate();
        }
    }

    /**
     * Opens a fresh DateDialog. The chosen year-month becomes begin (isleft) or end, updates that
     * side's labels, and immediately requests that month's data.
     */
    private void showDay(final boolean isleft) {
        mDateDialog = new DateDialog(mContext);
        mDateDialog.setOnDayComitListener(new DateDialog.OnDayComit() {
            @Override
            public void Day(String day) {
                if (isleft) {
                    begin = day;
                    mTextLeftDay.setText(day);
                    mTextLeftMonth.setText(begin.split("-")[1] + "月");

                } else {
                    end = day;
                    mTextRightMonth.setVisibility(View.VISIBLE);
                    mTextRightMonth.setText(end.split("-")[1] + "月");
                    mTextRightDay.setText(day);
                }
                showBDialog();
                getData(isleft);
            }
        });
        mDateDialog.show();
        // Presets the dialog to the current choice. The comparison label holds a dash only after a
        // month was picked, so the placeholder text is never passed to the dialog.
        if (isleft){
            mDateDialog.setDay(mTextLeftDay.getText().toString());
        }else if(mTextRightDay.getText().toString().contains("-")){
            mDateDialog.setDay(mTextRightDay.getText().toString());
        }
    }

    /**
     * Loads one month's report for the selected shops; isLeft decides whether begin or end is sent
     * and which side the response fills. The loading dialog and the refresh header are closed on
     * both success and error.
     */
    private void getData(final boolean isLeft) {
        BParams params = new BParams(mContext);
        params.setUrl("https://api.example/merchant/tj/month/report");
        params.put("btime", isLeft ? begin : end);
        params.put("shopids",mListIds);
        HttpUtil.post(mContext, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                smartRefreshLayout.finishRefresh();
                closeBDialog();
                if (isLeft) {
                    // Resets the left extremes before drawing, so the axis fits the new month and
                    // not a maximum carried over from an earlier one.
                    String list = object.optJSONArray("list").toString();
                    mLeftList = new Gson().fromJson(list, new TypeToken<List<ChartBean>>() {
                    }.getType());
                    // A new month's extremes start afresh, so the axis fits the new series.
                    maxLeftData = 0;
                    minLeftData = Float.MAX_VALUE;
                    setLeftData();
                    String day = mTextLeftDay.getText().toString();
                    // Turns the year-month label into the heading: characters 0–3 are the year and
                    // 5–6 the month, giving "yyyy年MM月".
                    mTextDayYear.setText(day.substring(0, 4) + "年" + day.substring(5, 7) + "月");
                    // The main month replaces the adapter rows. A comparison response below
                    // instead attaches its totals through setList, together with a "较MM月同期"
                    // caption.
                    mDataAdapter.replaceData(getTongList(object.optJSONArray("allcount").toString()));

                } else {
                    String list = object.optJSONArray("list").toString();
                    mRightList = new Gson().fromJson(list, new TypeToken<List<ChartBean>>() {
                    }.getType());
                    maxRightData = 0;
                    minRightData = Float.MAX_VALUE;
                    String day = mTextRightDay.getText().toString();
                    mDataAdapter.setDay("较" + day.substring(5, 7) + "月同期");
                    mDataAdapter.setList(getTongList(object.optJSONArray("allcount").toString()));
                    mDataAdapter.notifyDataSetChanged();
                    // Drawn after the adapter update. setRightData itself returns early if the
                    // main series has not been drawn yet.
                    setRightData();
                }

                // Runs after either branch, so the marker shows the new values for the day at
                // markIndex.
                setWindowData();
            }

            @Override
            public void onError(JSONObject object) {
                smartRefreshLayout.finishRefresh();
                closeBDialog();
            }
        });
    }

    /**
     * Totals every record in the "allcount" JSON array into two summary beans with type 0 and type
     * 1, which hold identical sums. For example, receive values 100 and 250 give receive 350 in
     * both. The type field alone decides which detail screen onItemClick opens.
     */
    private List<TJBean> getTongList(String s){
        List<TJBean> list = new Gson().fromJson(s, new TypeToken<List<TJBean>>(){}.getType());
        List<TJBean> data = new ArrayList<>();
        for(int i= 0;i<2;i++){
            TJBean bean = new TJBean();
            bean.type = i;
            // Amount totals are summed as long and counts as int.
            long countReceive= 0, countRefund= 0,countlReceive= 0, countlRefund= 0;
            int rc= 0,rf= 0,lrc= 0,lrf= 0;
            for(TJBean b:list){
                countReceive += b.receive;
                rc += b.receivec;
                countRefund += b.refund;
                rf += b.refundc;
                countlReceive += b.lreceive;
                lrc += b.lreceivec;
                countlRefund += b.lrefund;
                lrf +=b.lrefundc;
            }
            bean.receive = countReceive;
            bean.receivec = rc;
            bean.refund = countRefund;
            bean.refundc = rf;
            bean.lreceive = countlReceive;
            bean.lreceivec = lrc;
            bean.lrefund = countlRefund;
            bean.lrefundc = lrf;
            data.add(bean);
        }
        return data;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Money and count values use different scales, so all extremes are reset before either
        // series is rebuilt. Without this, for example, a money maximum of 5000 would keep a count
        // axis stretched to 5000.
        maxLeftData = 0;
        maxRightData = 0;

        minLeftData = Float.MAX_VALUE;
        minRightData = Float.MAX_VALUE;
        if (checkedId == R.id.radiomoney) {
            mTextUnit.setText("单位(元)");
            if(chart.getData() != null){
                // After clearValues the chart keeps its data object but with no data sets, so
                // setLeftData takes its branch that builds a new series 0, and setRightData then
                // appends series 1.
                chart.clearValues();
                // A visible comparison-month label is what marks comparison mode here, so both
                // series are redrawn in the new unit.
                if(mTextRightMonth.getVisibility() == View.VISIBLE){
                    setLeftData();
                    setRightData();
                }else {
                    setLeftData();
                }
            }

        }
        if (checkedId == R.id.radiocount) {
            mTextUnit.setText("单位(笔)");
            if(chart.getData() != null){
                chart.clearValues();
                if(mTextRightMonth.getVisibility() == View.VISIBLE){
                    setLeftData();
                    setRightData();
                }else {
                    setLeftData();
                }
            }
        }

        setWindowData();
    }

    /**
     * Sets up the chart once: a white background, no description, no legend form, taps enabled and
     * routed to onValueSelected, dragging and scaling off, grey axis text, and a 1.5-second x
     * animation.
     */
    private void initchart() {
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawGridBackground(false);

        MyMarkerView mv = new MyMarkerView(mContext, R.layout.chart_markview);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // Keeps references to the marker's text views so setWindowData can fill them outside the
        // marker's own drawing.
        mButtonLayout = mv.getmButtonLayout();
        mButtomData = mv.getmButtomData();
        mButtomDate = mv.getmButtomDate();
        mTopData = mv.getmTopData();
        mTopDate = mv.getmTopDate();

        chart.setDragEnabled(false);// 是否可以拖拽
        chart.setScaleEnabled(false);// 是否可以缩放

        chart.setPinchZoom(true);
        chart.setNoDataText("没有数据呢(⊙o⊙)");

        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.color_686868));

        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis is used; both series share it, and setYMax sets its range.
        rightAxis.setEnabled(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(ContextCompat.getColor(mContext, R.color.color_686868));

        chart.animateX(1500);
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.NONE);
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Entries are placed at x = day number starting from 1, so x 5 gives markIndex 4, which
        // indexes day 5 in a series' value list.
        markIndex = (int) e.getX() - 1;
        setWindowData();
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Builds series 0 from mLeftList, with one entry per calendar day of the main month. The daily
     * value is (receive − refund) / 100 in money mode, or receivec − refundc in count mode. While
     * scanning, it widens the left extremes and then rescales the axis.
     */
    private void setLeftData() {
        if(mLeftList == null) return;
        ArrayList<Entry> values1 = new ArrayList<>();
        String s = mTextLeftDay.getText().toString();
        String[] split = s.split("-");
        // The label holds year-month, so split[1] is the month and split[0] the year, passed to
        // Utils.getDaysInMonth in that order.
        int daysInMonth = Utils.getDaysInMonth(Integer.parseInt(split[1]), Integer.parseInt(split[0]));

        chart.getXAxis().setValueFormatter(new AxisValueFormatter(daysInMonth, Integer.parseInt(split[1])));
        // Every day starts at 0, so days without a record are drawn at zero rather than left as
        // gaps.
        for (int i = 1; i <= daysInMonth; i++) {
            values1.add(new Entry(i, 0));
        }
        if (mLeftList.size() > 0) {
            for (int j = 1; j <= values1.size(); j++) {
                // Builds "yyyy-MM-dd" with a two-digit day, for example "-07", to match the
                // record's time field. Only the first matching record for a day is used, because
                // the search stops at the break.
                String time = mTextLeftDay.getText().toString() + "-" + String.format("%02d", j);
                for (int k = 0; k < mLeftList.size(); k++) {
                    if (mLeftList.get(k).time.equals(time)) {
                        if (mRadioMoney.isChecked()) {
                            // For example, receive 12345 and refund 345 give 12000 / 100 = 120 on
                            // the chart.
                            float value = (float) Utils.div(mLeftList.get(k).receive - mLeftList.get(k).refund, 100);

                            if(maxLeftData<value)
                                maxLeftData = value;

                            if(minLeftData > value)
                                minLeftData = value;

                            values1.get(j - 1).setY(value);

                        } else {
                            float value = mLeftList.get(k).receivec - mLeftList.get(k).refundc;

                            if(maxLeftData<value)
                                maxLeftData = value;

                            if(minLeftData > value)
                                minLeftData = value;

                            values1.get(j - 1).setY(value);

                        }
                        break;
                    }
                }

            }
            // Days without an entry stay at 0, so they count for the minimum too.
            for (Entry e : values1) minLeftData = Math.min(minLeftData, e.getY());
        } else {
            // An empty month leaves every day at 0, so both left extremes end at 0.
            minLeftData = 0;
        }

        setYMax();

        // When series 0 already exists, its values are replaced in place, so series 1 and the
        // chart's styling stay as they are; otherwise a new orange series and a new LineData are
        // created.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet)chart.getData().getDataSetByIndex(0);
            set1.setValues(values1);
            set1.notifyDataSetChanged();

            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();

        } else {

            LineDataSet set1 = new LineDataSet(values1, "");

            set1.setDrawValues(false);
            //选中的高亮区域
            set1.setHighLightColor(Color.WHITE);

            set1.setDrawIcons(false);

            set1.setDrawCircles(true);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            set1.setColor(ContextCompat.getColor(mContext, R.color.color_ff7700));
            set1.setCircleColor(ContextCompat.getColor(mContext, R.color.color_ff7700));
            set1.setLineWidth(1f);
            set1.setCircleRadius(1.5f);
            set1.setDrawCircleHole(false);

            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));

            set1.setFormSize(15.f);

            set1.setValueTextSize(9f);

            //选中的线段引线
            set1.enableDashedHighlightLine(10f, 5f, 0f);

            set1.setDrawFilled(false);
            // The fill formatter anchors any fill to the axis minimum; filling is switched off on
            // the line above, though.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return chart.getAxisLeft().getAxisMinimum();
                }
            });
            set1.setFillColor(Color.BLACK);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);

            chart.setData(data);
        }
    }

    /**
     * Sets the left axis range from the extremes of the main month, or from both months when the
     * comparison label is visible. The top gets one step of headroom, equal to the value range
     * divided by the label count and rounded up. For example, max 95, min 0 and 5 labels give a
     * step of 19, so the axis runs 0..114.
     */
    private void setYMax(){
        YAxis leftAxis = chart.getAxisLeft();
        float max = 0;
        float min = 0;
        if(mTextRightMonth.getVisibility() == View.VISIBLE){
            max = maxLeftData > maxRightData?maxLeftData:maxRightData;
            min = minLeftData < minRightData?minLeftData:minRightData;
        }else {
            max = maxLeftData;
            min = minLeftData;
        }
        // Small values in money mode keep their fraction: max 0.5 and min -2.3 with 5 labels give
        // ceil(0.56)=1, so the axis runs -3..2. Count mode tops out at 1 and reaches down to 0,
        // or to a negative count.
        if(max <= 1){
            if(mRadioMoney.isChecked()){
                float v = (max - min)/leftAxis.getLabelCount();
                leftAxis.setAxisMaximum((float) Math.ceil(max)+(float)Math.ceil(v));
                leftAxis.setAxisMinimum((float) Math.floor(min));
            }else{
                leftAxis.setAxisMaximum(1f);
                leftAxis.setAxisMinimum(Math.min(0f, (float) Math.floor(min)));
            }
        }else {
            // A flat series with a zero range would give no step, so the step is taken from max
            // alone and applied on both sides. For example, every day at 10 with 5 labels gives a
            // step of 2 and an axis of 8..12.
            if(max == min){
                float v = max /leftAxis.getLabelCount();
                leftAxis.setAxisMaximum((float) Math.ceil(max)+(float)Math.ceil(v));
                leftAxis.setAxisMinimum((float) Math.floor(min)-(float)Math.ceil(v));
            }else {
                float v = (max - min)/leftAxis.getLabelCount();
                leftAxis.setAxisMaximum((float) Math.ceil(max)+(float)Math.ceil(v));
                leftAxis.setAxisMinimum((float) Math.floor(min));
            }
        }
    }


    /**
     * Builds series 1 from mRightList in the same way setLeftData builds series 0, but in blue. It
     * sets no x-axis formatter, so the axis labels keep following the main month.
     */
    private void setRightData() {
        // Without the left series (its request failed) there is no chart data to compare with.
        if(mRightList == null || chart.getLineData() == null) return;
        ArrayList<Entry> values1 = new ArrayList<>();
        String s = mTextRightDay.getText().toString();
        String[] split = s.split("-");
        int daysInMonth = Utils.getDaysInMonth(Integer.parseInt(split[1]), Integer.parseInt(split[0]));
        // A comparison month with a different length gives series 1 a different number of entries
        // than series 0, which hasEntryAtMarkIndex later checks per series.
        for (int i = 1; i <= daysInMonth; i++) {
            values1.add(new Entry(i, 0));
        }
        if (mRightList.size() > 0) {
            for (int j = 1; j <= values1.size(); j++) {
                String time = "";
                // Days below 10 get a leading zero, for example "-05", so they match the records'
                // time strings.
                if (j < 10) {
                    time = mTextRightDay.getText().toString() + "-0" + j;
                } else {
                    time = mTextRightDay.getText().toString() + "-" + j;
                }
                for (int k = 0; k < mRightList.size(); k++) {
                    if (mRightList.get(k).time.equals(time)) {
                        if (mRadioMoney.isChecked()) {
                            float  value = (float) Utils.div(mRightList.get(k).receive - mRightList.get(k).refund, 100);

                            if(maxRightData<value)
                                maxRightData = value;

                            if(minRightData > value)
                                minRightData = value;
                            values1.get(j - 1).setY(value);
                        } else {
                            float value =  mRightList.get(k).receivec - mRightList.get(k).refundc;
                            if(maxRightData<value)
                                maxRightData = value;

                            if(minRightData > value)
                                minRightData = value;
                            values1.get(j - 1).setY(value);
                        }
                        break;
                    }
                }

            }
            // Days without records stay at 0 and so count toward the minimum.
            for (Entry e : values1) minRightData = Math.min(minRightData, e.getY());

        }else {
            // An empty comparison month draws a flat zero line and contributes 0 as its minimum.
            minRightData = 0;
        }

        setYMax();

        LineDataSet set1 = new LineDataSet(values1, "");
        set1.setDrawValues(false);
        set1.setDrawIcons(false);

        set1.setDrawCircles(true);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        set1.setColor(ContextCompat.getColor(mContext, R.color.color_3897f6));
        set1.setCircleColor(ContextCompat.getColor(mContext, R.color.color_3897f6));

        set1.setLineWidth(1f);
        set1.setCircleRadius(1.5f);
        set1.setDrawCircleHole(false);

        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(15.f);

        set1.setValueTextSize(9f);

        //选中的线段引线
        set1.enableDashedHighlightLine(10f, 5f, 0f);

        set1.setDrawFilled(false);
        set1.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return chart.getAxisLeft().getAxisMinimum();
            }
        });
        set1.setFillColor(Color.BLACK);

        // Series 1 is written into the existing data set list: it replaces the old comparison
        // series, or it is appended after series 0.
        LineData data = chart.getLineData();
        ArrayList<ILineDataSet> iLineDataSets = (ArrayList<ILineDataSet>) data.getDataSets();

        if (iLineDataSets.size() > 1) {
            iLineDataSets.set(1, set1);
        } else {
            iLineDataSets.add(set1);
        }

        chart.setData(data);
        chart.invalidate();
    }

    /**
     * 处理markerview
     */
    private void setWindowData() {
        // Without a comparison month, or without chart data, only the first series (if any) feeds
        // the marker and the lower marker block stays hidden.
        if (mRightList == null || mRightList.size() == 0 || chart.getLineData() == null) {
            // The lower block is hidden whenever there is no comparison data to show.
            mButtonLayout.setVisibility(View.GONE);
            LineData data = chart.getLineData();
            if(data != null){
                ArrayList<ILineDataSet> dataSets = (ArrayList<ILineDataSet>) data.getDataSets();

                // Series 0 is the main month; the upper block shows its date and value for
                // markIndex.
                LineDataSet set = (LineDataSet) dataSets.get(0);
                List<Entry> values = set.getValues();
                // When the selected day is beyond this month's length, the upper rows are hidden
                // instead. For example, markIndex 30 (day 31) after switching to a 28-day month.
                if (hasEntryAtMarkIndex(values)) {
                    mTopData.setVisibility(View.VISIBLE);
                    mTopDate.setVisibility(View.VISIBLE);
                    mTopDate.setText(mTextLeftDay.getText().toString() + "-" + String.format("%02d", markIndex + 1));
                    if (mRadioMoney.isChecked()) {
                        // Money values carry a "￥" prefix; count values are cast to int and
                        // followed by "笔".
                        mTopData.setText("￥" + values.get(markIndex).getY());
                    } else {
                        mTopData.setText((int) values.get(markIndex).getY() + "笔");
                    }
                } else {
                    mTopData.setVisibility(View.GONE);
                    mTopDate.setVisibility(View.GONE);
                }
            }

            return;
        }
        // From here on, comparison data exists, so both blocks are filled, each from its own
        // series.
        mButtonLayout.setVisibility(View.VISIBLE);


        ArrayList<ILineDataSet> iLineDataSets = (ArrayList<ILineDataSet>) chart.getLineData().getDataSets();
        LineDataSet lineDataSet = (LineDataSet) iLineDataSets.get(0);
        List<Entry> values = lineDataSet.getValues();
        if (hasEntryAtMarkIndex(values)) {
            mTopData.setVisibility(View.VISIBLE);

            mTopDate.setVisibility(View.VISIBLE);
            mTopDate.setText(mTextLeftDay.getText().toString() + "-" + String.format("%02d", markIndex + 1));
            if (mRadioMoney.isChecked()) {
                mTopData.setText("￥" + values.get(markIndex).getY());
            } else {
                mTopData.setText((int) values.get(markIndex).getY() + "笔");
            }
        } else {
            mTopData.setVisibility(View.GONE);

            mTopDate.setVisibility(View.GONE);
        }

        // Series 1 holds the comparison month; its date is built from the comparison label with
        // the same day number as the upper block.
        LineDataSet lineDataSet1 = (LineDataSet) iLineDataSets.get(1);
        List<Entry> values1 = lineDataSet1.getValues();
        if (hasEntryAtMarkIndex(values1)) {
            mButtomData.setVisibility(View.VISIBLE);
            mButtomDate.setVisibility(View.VISIBLE);

            mButtomDate.setText(mTextRightDay.getText().toString() + "-" + String.format("%02d", markIndex + 1));
            if (mRadioMoney.isChecked()) {
                mButtomData.setText("￥" + values1.get(markIndex).getY());
            } else {
                mButtomData.setText((int) values1.get(markIndex).getY() + "笔");
            }
        } else {
            mButtomData.setVisibility(View.GONE);
            mButtomDate.setVisibility(View.GONE);
        }
    }

    /**
     * Tells whether a series has a value at the selected day. Months differ in length, so for
     * example index 29 exists in a 30-day month but not in a 28-day one.
     */
    private boolean hasEntryAtMarkIndex(List list) {
        return markIndex < list.size();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

        Intent intent = null;
        // Type 1 rows open DataDetailActivity and type 0 rows open TongJiDetailActivity. Both
        // receive the shop ids and the main month.
        if (mDataAdapter.getData().get(position).type>0){
            intent = new Intent(mContext,DataDetailActivity.class);
        }else {
            intent = new Intent(mContext,TongJiDetailActivity.class);
        }
        intent.putExtra("ids", (Serializable) mListIds);
        intent.putExtra("date",mTextLeftDay.getText().toString());
        startActivity(intent);

    }

    /**
     * Pull-to-refresh drops the comparison month and its adapter figures, then reloads only the
     * main month. The refresh header is finished in getData's callbacks.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        resetRightMonth();
        mDataAdapter.setList(null);
        getData(true);
    }
}
