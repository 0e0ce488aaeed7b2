/*
 * Filter screen for an order list. It takes the current filter from intent extras and lets the
 * user change the date range, the unit, the time slots and three fixed option groups. It then
 * hands the whole filter back as an activity result. onCreate fills the views from the extras and
 * starts two requests. When the time-slot request succeeds, it fills the flow list and then builds
 * the option groups through getList. Option-group choices come back through Choice and replace the
 * matching list field, and the query button packs every field into the result intent.
 */
package com.mirelio.business.manager2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.adapter.FlowAdapter;
import com.mirelio.business.manager2.adapter.ScreenAdapter;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.StrIdBean;
import com.mirelio.business.manager2.bean.TNameBean;
import com.mirelio.business.manager2.dialog.DateDialog2;
import com.mirelio.business.manager2.dialog.UnitDialog;
import com.mirelio.business.manager2.view.FlowLayoutManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ScreenActivity extends BActivity implements BaseQuickAdapter.OnItemClickListener, ScreenAdapter.OnChoice {

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.recycler_view2)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.begindate)
    TextView mTextBegin;
    @ViewInject(R.id.enddate)
    TextView mTextEnd;
    @ViewInject(R.id.unit)
    TextView mTextUnit;
    @ViewInject(R.id.timeview)
    View mTimeView;

    /**
     * Both come from the launching intent and are 0 when absent. postype is sent to the time-slot
     * request as type, and shopid is sent to both requests.
     */
    private int shopid, postype;
    private ScreenAdapter mAdapter;
    FlowAdapter mFlowAdapter;
    // 所有单元 和选中字段
    private List<StrIdBean> listUnits;
    /**
     * The chosen unit, or null meaning all units. It arrives and is returned under the unitbean
     * extra, and reset sets it back to null.
     */
    private StrIdBean mUnitBean;
    // 预订订单
    private List<Integer> listBooking;
    // 支付方式
    private List<Integer> listPay;
    // 订单状态
    private List<Integer> listState;

    private UnitDialog unitDialog;
    private DateDialog2 dateDialog;

    /**
     * True from a reset until a date dialog commits a range. It is returned as resetDate alongside
     * the two date strings.
     */
    private boolean resetDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        setBTitle("筛选");
        setTitleLayoutBac();

        postype = getIntent().getIntExtra("postype", 0);
        shopid = getIntent().getIntExtra("shopid", 0);

        mTextBegin.setText(getIntent().getStringExtra("beginDate"));
        mTextEnd.setText(getIntent().getStringExtra("endDate"));

        mUnitBean = (StrIdBean) getIntent().getSerializableExtra("unitbean");
        if (mUnitBean != null)
            mTextUnit.setText(mUnitBean.name);

        // The caller's time-slot selection. It seeds the flow adapter, and the adapter's getList()
        // is what the query button returns as listtimes.
        List<Integer> list = (List<Integer>) getIntent().getSerializableExtra("listtimes");
        // Any of these three lists may be null if the caller did not send it. Reset skips null
        // lists, and query passes them back unchanged.
        listBooking = (List<Integer>) getIntent().getSerializableExtra("listBooking");
        listPay = (List<Integer>) getIntent().getSerializableExtra("listPay");
        listState = (List<Integer>) getIntent().getSerializableExtra("listState");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new ScreenAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnChoiceListener(this);

        recyclerView.setLayoutManager(new FlowLayoutManager());
        // The flow adapter allows multiple selection. setList receives the incoming list now,
        // while the slot items themselves arrive later from getTimes through setNewData.
        mFlowAdapter = new FlowAdapter(1);
        mFlowAdapter.setList(list);
        mFlowAdapter.setMultiple(true);
        recyclerView.setAdapter(mFlowAdapter);
        mFlowAdapter.setOnItemClickListener(this);


        // The option groups appear only after getTimes succeeds, because getList runs from its
        // success callback. Units load silently here, so a later tap on the unit field can open
        // the dialog without waiting.
        getTimes();
        getUnits(false);
    }

    @OnClick({R.id.begindate, R.id.unit, R.id.query, R.id.reset,R.id.enddate})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.enddate:
                // The end-date picker rejects a range that ends after the current time or spans
                // more than 90 days. It shows a toast and leaves both dates as they were, whereas
                // the begin-date picker below accepts any range.
                dateDialog = new DateDialog2(mContext, DateDialog2.State.All, new DateDialog2.OnDateCommit() {
                    @Override
                    public void DateCommit(String start, String end) {
                        if(dateDialog.isExceedNowTime()){
                            ToastUtil.show(mContext,"结束时间不能超过当前时间");
                            return;
                        }
                        if(dateDialog.isExceed90()){
                            ToastUtil.show(mContext,"仅支持查看90天的订单");
                            return;
                        }
                        mTextBegin.setText(start);
                        mTextEnd.setText(end);
                        // Picking dates cancels an earlier reset, so the caller then gets
                        // resetDate false.
                        resetDate = false;
                    }
                });
                dateDialog.show();
                dateDialog.setInitialEnd(mTextBegin.getText().toString(),mTextEnd.getText().toString());
                break;
            case R.id.begindate:
                dateDialog = new DateDialog2(mContext, DateDialog2.State.All, new DateDialog2.OnDateCommit() {
                    @Override
                    public void DateCommit(String start, String end) {
                        mTextBegin.setText(start);
                        mTextEnd.setText(end);
                        resetDate = false;
                    }
                });
                dateDialog.show();
                dateDialog.setInitialBegin(mTextBegin.getText().toString(),mTextEnd.getText().toString());
                break;
            case R.id.unit:
                // listUnits stays null until getUnits succeeds. In that case it is fetched with
                // showdialog true, so the dialog opens when the list arrives; otherwise the cached
                // list is shown at once.
                if (listUnits == null) {
                    getUnits(true);
                } else {
                    show();
                }
                break;
            case R.id.query:// 完成
                // Every filter value goes back with RESULT_OK, including a null unit and any null
                // lists.
                Intent intent = new Intent();
                intent.putExtra("beginDate", mTextBegin.getText().toString());
                intent.putExtra("endDate", mTextEnd.getText().toString());
                intent.putExtra("unitbean", mUnitBean);
                intent.putExtra("listtimes", (Serializable) mFlowAdapter.getList());
                intent.putExtra("listBooking", (Serializable) listBooking);
                intent.putExtra("listPay", (Serializable) listPay);
                intent.putExtra("listState", (Serializable) listState);
                intent.putExtra("resetDate", resetDate);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.reset:
                // 时间给的当前时间
                resetDate = true;
                // Resets the dates to today, from midnight up to the current time.
                initDate();
                // 单元给全部
                mUnitBean = null;
                mTextUnit.setText("");
                // 时间段 清空
                mFlowAdapter.clear();
                mFlowAdapter.notifyDataSetChanged();
                // 清空 筛选数据
                mAdapter.setClear(true);
                mAdapter.notifyDataSetChanged();
                // 清空 单元弹窗
                if (unitDialog != null)
                    unitDialog.setId(-1);
                // These lists are emptied in place rather than replaced; lists that are still null
                // are skipped.
                if (listBooking != null)
                    listBooking.clear();
                if (listPay != null)
                    listPay.clear();
                if (listState != null)
                    listState.clear();
                break;
        }
    }

    private void initDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder stringBuilder = new StringBuilder(sdf.format(new Date()));

        mTextEnd.setText(stringBuilder.toString());
        // Replaces the last 9 characters, the space plus HH:mm:ss, with " 00:00:00", so a time
        // such as 14:35:20 becomes 00:00:00 on the same day. The end text was already set from the
        // unmodified string.
        String timeBegin = stringBuilder.replace(stringBuilder.length() - 9, stringBuilder.length(), " 00:00:00").toString();
        mTextBegin.setText(timeBegin);
    }

    /**
     * 获取 预定时间段
     */
    private void getTimes() {
        // The loading dialog is closed in both the success and the error callback.
        showBDialog();
        BParams bParams = new BParams(mContext);
        bParams.setUrl("https://api.example/merchant/times/list");
        bParams.put("type", postype);
        bParams.put("shopid", shopid);
        HttpUtil.post(mContext, bParams, new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeBDialog();
                String data = jsonObject.optJSONArray("list").toString();
                List<StrIdBean> list = new Gson().fromJson(data, new TypeToken<List<StrIdBean>>() {
                }.getType());
                mFlowAdapter.setNewData(list);
                // The whole time-slot section is hidden when the shop returns no slots.
                if(list == null || list.size() == 0){
                    mTimeView.setVisibility(View.GONE);
                }else {
                    mTimeView.setVisibility(View.VISIBLE);
                }
                getList();
            }

            @Override
            public void onError(JSONObject jsonObject) {
                closeBDialog();
            }
        });
    }

    /**
     * 获取 单元
     */
    private void getUnits(final boolean showdialog) {
        BParams bParams = new BParams(mContext);
        bParams.setUrl("https://api.example/merchant/unit/list");
        bParams.put("shopid", shopid);
        HttpUtil.post(mContext, bParams, new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String data = jsonObject.optJSONArray("list").toString();
                listUnits = new Gson().fromJson(data, new TypeToken<List<StrIdBean>>() {
                }.getType());
                // An entry named all with id 0 is put first, so the dialog offers it ahead of the
                // real units.
                StrIdBean bean = new StrIdBean(0, "全部");
                listUnits.add(0, bean);
                // Only a tap that found no cached units opens the dialog here; the load started
                // from onCreate stays silent.
                if (showdialog)
                    show();

            }

            @Override
            public void onError(JSONObject jsonObject) {

            }
        });
    }

    private void show() {
        // The dialog is built once and reused across openings, which is why reset calls setId(-1)
        // on it.
        if (unitDialog == null) {
            unitDialog = new UnitDialog(mContext, new UnitDialog.ItemClick() {
                @Override
                public void Item(int id, String name) {
                    // Any picked entry, including the all entry with id 0, becomes a new bean and
                    // shows its name.
                    mUnitBean = new StrIdBean(id, name);
                    mTextUnit.setText(name);
                }
            });
        }
        unitDialog.show();
        // The current choice is passed in together with the list for the dialog to use.
        unitDialog.setList(listUnits, mUnitBean);
    }

    /**
     * 设置数据
     */
    public void getList() {
        // Each group carries a type code of 2, 3 or 4. Choice uses that code to route the returned
        // selection into listBooking, listPay or listState, and the current lists are passed in as
        // each group's starting selection.
        List<TNameBean> list = new ArrayList<>();
        list.add(new TNameBean(true, 2, "预订订单", getOrders(), listBooking));
        list.add(new TNameBean(true, 3, "支付方式", getPays(), listPay));
        list.add(new TNameBean(true, 4, "订单状态", getStatus(), listState));
        mAdapter.replaceData(list);
    }

    /**
     * 预订订单
     */
    private List<StrIdBean> getOrders() {
        List<StrIdBean> list = new ArrayList<>();
        list.add(new StrIdBean(1, "预订"));
        list.add(new StrIdBean(2, "非预定"));
        return list;
    }

    /**
     * 支付方式
     */
    private List<StrIdBean> getPays() {
        List<StrIdBean> list = new ArrayList<>();
        list.add(new StrIdBean(1, "会员卡支付"));
        list.add(new StrIdBean(2, "第三方支付"));
        list.add(new StrIdBean(3, "一卡通"));
        return list;
    }

    /**
     * 订单状态
     */
    private List<StrIdBean> getStatus() {
        List<StrIdBean> list = new ArrayList<>();
        list.add(new StrIdBean(1, "支付成功"));
        list.add(new StrIdBean(2, "退款中"));
        list.add(new StrIdBean(3, "退款成功"));
        list.add(new StrIdBean(4, "退款失败"));
        return list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped slot's id is handed to the adapter. The adapter holds the multi-selection
        // that query later reads through getList().
        StrIdBean bean = mFlowAdapter.getData().get(position);
        mFlowAdapter.setId(bean.id);

    }

    @Override
    public void Choice(int type, List<Integer> integers) {
        // The codes match the ones set in getList, and any other type is ignored.
        switch (type) {
            case 2:
                listBooking = integers;
                break;
            case 3:
                listPay = integers;
                break;
            case 4:
                listState = integers;
                break;
        }
    }
}
