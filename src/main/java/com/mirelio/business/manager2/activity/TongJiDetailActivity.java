/*
 * Shows a report of shop sales for a date range in two lists: a fixed three-row summary and a
 * detail list. onCreate sets up both lists and reads the shop ids and a chosen month from the
 * Intent. It turns the month into a begin and end day, then calls getData. The beginDate and
 * endDate fields are shared: the date dialog in OnClick replaces them and calls getData again.
 * Each getData response rebuilds the summary by grouping the server rows on paytype, and fills the
 * detail list as the server returns it.
 */
package com.mirelio.business.manager2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.NormalUtil;
import com.android.library.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.adapter.TongJiDAdapter;
import com.mirelio.business.manager2.adapter.TongJiDetailAdapter;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.TongJDBean;
import com.mirelio.business.manager2.bean.TongJDetailBean;
import com.mirelio.business.manager2.dialog.DateDialog2;
import com.mirelio.business.manager2.utils.Utils;
import com.mirelio.business.manager2.view.RecyclerSpace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TongJiDetailActivity extends BActivity {

    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.recycler_view2)
    RecyclerView mRecyclerViewDetail;
    @ViewInject(R.id.date)
    TextView mTextDate;
    @ViewInject(R.id.detail)
    TextView mTextDetail;
    private TongJiDAdapter mTongJiDAdapter;
    private TongJiDetailAdapter mTongJiDetailAdapter;
    private DateDialog2 dateDialog;
    /**
     * Shop ids taken from the "ids" Intent extra; getData sends them unchanged as "shopids" on
     * every request.
     */
    private List<Integer> list;
    /**
     * Both are "yyyy-MM-dd" strings. onCreate sets them first, the date dialog overwrites them,
     * and getData reads them as btime and etime.
     */
    private String beginDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_ji_detail);
        back();
        // Turning off nested scrolling lets both lists scroll with their parent instead of on
        // their own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        // Draws a 1-unit divider between summary rows, inset 10dp on the left and right.
        RecyclerSpace space = new RecyclerSpace(mContext, RecyclerView.VERTICAL);
        space.setItemSize(1);
        space.setLeftRight(NormalUtil.dip2px(mContext, 10.0F));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(space);
        mTongJiDAdapter = new TongJiDAdapter();
        mRecyclerView.setAdapter(mTongJiDAdapter);
        list = (List<Integer>) getIntent().getSerializableExtra("ids");

        mRecyclerViewDetail.setNestedScrollingEnabled(false);
        mRecyclerViewDetail.setHasFixedSize(true);
        mRecyclerViewDetail.setLayoutManager(new LinearLayoutManager(mContext));
        mTongJiDetailAdapter = new TongJiDetailAdapter();
        mRecyclerViewDetail.setAdapter(mTongJiDetailAdapter);
        // Binding the adapter to its RecyclerView before setEmptyView lets the adapter inflate
        // R.layout.empty into that view when a response has no detail rows.
        mTongJiDetailAdapter.bindToRecyclerView(mRecyclerViewDetail);
        mTongJiDetailAdapter.setEmptyView(R.layout.empty);

        // The "date" extra is expected as "yyyy-MM", because it is parsed with that pattern and
        // split on "-" into year and month below.
        String date = getIntent().getStringExtra("date");
        beginDate = date + "-01";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        try {
            String thisMonth = simpleDateFormat.format(new Date());
            // Formatting now as "yyyy-MM" and parsing it back cuts the time down to the first
            // instant of the current month. Comparing that with the parsed chosen month therefore
            // tests "same calendar month", not the exact time.
            long thisMonthTime = simpleDateFormat.parse(thisMonth).getTime();
            long chosenMonthTime = simpleDateFormat.parse(date).getTime();
            // For the current month the range ends today, so it never covers days still to come.
            // For any other month it ends on that month's last day.
            if (chosenMonthTime == thisMonthTime) {
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                endDate = date + "-" + dayFormat.format(new Date());
            } else {
                // Utils.getDaysInMonth gets the month number first and the year second, both taken
                // from splitting the "yyyy-MM" string.
                endDate = date + "-" + Utils.getDaysInMonth(Integer.parseInt(date.split("-")[1]), Integer.parseInt(date.split("-")[0]));
            }
            mTextDate.setText(beginDate + "-" + endDate);
        } catch (ParseException e) {
            // On a parse failure the trace is printed and the label is left unset, but getData
            // below still runs with whatever endDate holds.
            e.printStackTrace();
        }
        getData();
    }

    @OnClick({R.id.time})
    public void OnClick(View view) {
        // A new dialog is built on each tap. The callback reads the range checks from this same
        // dialog instance, so the dialog field must stay assigned until DateCommit fires.
        dateDialog = new DateDialog2(mContext, DateDialog2.State.YEARMONTHDAY, new DateDialog2.OnDateCommit() {
            @Override
            public void DateCommit(String beginDate, String endDate) {
                // The two checks run in this order and each returns early. A rejected range leaves
                // the old dates, label and lists unchanged.
                if (dateDialog.isExceedNowDay()) {
                    ToastUtil.show(mContext, "结束时间不能超过当前时间");
                    return;
                }
                if (dateDialog.isExceed90()) {
                    ToastUtil.show(mContext, "仅支持查看90天的订单");
                    return;
                }
                TongJiDetailActivity.this.beginDate = beginDate;
                TongJiDetailActivity.this.endDate = endDate;
                mTextDate.setText(beginDate + "-" + TongJiDetailActivity.this.endDate);
                getData();
            }
        });
        dateDialog.show();
        // The current range is handed to the dialog after show() so it opens on the dates already
        // displayed.
        dateDialog.setInitialBegin(beginDate, endDate);
    }

    /**
     * The loading dialog opened here is closed in both onSuccess and onError.
     */
    private void getData() {
        showBDialog();
        BParams params = new BParams(mContext);
        params.setUrl("https://api.example/merchant/tj/shop/report");
        params.put("shopids", list);
        params.put("btime", beginDate);
        params.put("etime", endDate);
        HttpUtil.post(mContext, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                closeBDialog();
                JSONArray allcount = object.optJSONArray("allcount");
                List<TongJDBean> rows = new Gson().fromJson(allcount.toString(), new TypeToken<List<TongJDBean>>() {
                }.getType());
                // The three summary rows are always created with types 1, 2 and 3 in this order.
                // The adapter therefore always gets three rows, all zero when "allcount" is empty.
                List<TongJDBean> totals = new ArrayList<>();
                TongJDBean cardTotal = new TongJDBean();
                cardTotal.type = 1;
                totals.add(cardTotal);
                TongJDBean thirdPartyTotal = new TongJDBean();
                thirdPartyTotal.type = 2;
                totals.add(thirdPartyTotal);
                TongJDBean otherTotal = new TongJDBean();
                otherTotal.type = 3;
                totals.add(otherTotal);
                // Each row adds its receive, receivec, refund and refundc to one bucket. Paytype
                // 1–3 goes to index 0, 4–5 to index 1, and any other value to index 2. For
                // example, rows with paytype 2 and 3 and receive 10 and 5 give a total receive of
                // 15 at index 0.
                for (TongJDBean row : rows) {
                    if (row.paytype == 1 || row.paytype == 2 || row.paytype == 3) {
                        TongJDBean total = totals.get(0);
                        total.receive += row.receive;
                        total.receivec += row.receivec;
                        total.refund += row.refund;
                        total.refundc += row.refundc;
                    } else if (row.paytype == 4 || row.paytype == 5) {
                        TongJDBean total = totals.get(1);
                        total.receive += row.receive;
                        total.receivec += row.receivec;
                        total.refund += row.refund;
                        total.refundc += row.refundc;
                    } else {
                        TongJDBean total = totals.get(2);
                        total.receive += row.receive;
                        total.receivec += row.receivec;
                        total.refund += row.refund;
                        total.refundc += row.refundc;
                    }
                }
                mTongJiDAdapter.replaceData(totals);
                JSONArray detailArray = object.optJSONArray("list");
                List<TongJDetailBean> details = new Gson().fromJson(detailArray.toString(), new TypeToken<List<TongJDetailBean>>() {
                }.getType());
                mTongJiDetailAdapter.replaceData(details);
                // The detail title is hidden when the list is null or empty. The empty layout
                // bound above then stands alone.
                if (details == null || details.size() == 0) {
                    mTextDetail.setVisibility(View.GONE);
                } else {
                    mTextDetail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(JSONObject object) {
                closeBDialog();
            }
        });
    }
}
