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
    private List<Integer> list;
    private String beginDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_ji_detail);
        back();
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        RecyclerSpace space = new RecyclerSpace(mContext, 1);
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
        mTongJiDetailAdapter.bindToRecyclerView(mRecyclerViewDetail);
        mTongJiDetailAdapter.setEmptyView(R.layout.empty);

        String date = getIntent().getStringExtra("date");
        beginDate = date + "-01";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        try {
            String s = simpleDateFormat.format(new Date());
            long time = simpleDateFormat.parse(s).getTime();
            long time1 = simpleDateFormat.parse(date).getTime();
            if (time1 == time) {
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd");
                endDate = date + "-" + simpleDateFormat1.format(new Date());
            } else {
                endDate = date + "-" + Utils.getDaysInMonth(Integer.parseInt(date.split("-")[1]), Integer.parseInt(date.split("-")[0]));
            }
            mTextDate.setText(beginDate + "-" + endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        getData();
    }

    @OnClick({R.id.time})
    public void OnClick(View view) {
        dateDialog = new DateDialog2(mContext, DateDialog2.State.YEARMONTHDAY, new DateDialog2.OnDateCommit() {
            @Override
            public void DateCommit(String beginDate, String endDate) {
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
        dateDialog.setInitialBegin(beginDate, endDate);
    }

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
                List<TongJDBean> datas = new Gson().fromJson(allcount.toString(), new TypeToken<List<TongJDBean>>() {
                }.getType());
                List<TongJDBean> temp = new ArrayList<>();
                TongJDBean tongJDBean = new TongJDBean();
                tongJDBean.type = 1;
                temp.add(tongJDBean);
                TongJDBean tongJDBean1 = new TongJDBean();
                tongJDBean1.type = 2;
                temp.add(tongJDBean1);
                TongJDBean tongJDBean2 = new TongJDBean();
                tongJDBean2.type = 3;
                temp.add(tongJDBean2);
                for (TongJDBean datas2 : datas) {
                    if (datas2.paytype == 1 || datas2.paytype == 2 || datas2.paytype == 3) {
                        TongJDBean first = temp.get(0);
                        first.receive += datas2.receive;
                        first.receivec += datas2.receivec;
                        first.refund += datas2.refund;
                        first.refundc += datas2.refundc;
                    } else if (datas2.paytype == 4 || datas2.paytype == 5) {
                        TongJDBean first = temp.get(1);
                        first.receive += datas2.receive;
                        first.receivec += datas2.receivec;
                        first.refund += datas2.refund;
                        first.refundc += datas2.refundc;
                    } else {
                        TongJDBean first = temp.get(2);
                        first.receive += datas2.receive;
                        first.receivec += datas2.receivec;
                        first.refund += datas2.refund;
                        first.refundc += datas2.refundc;
                    }
                }
                mTongJiDAdapter.replaceData(temp);
                JSONArray list1 = object.optJSONArray("list");
                List<TongJDetailBean> temp1 = new Gson().fromJson(list1.toString(), new TypeToken<List<TongJDetailBean>>() {
                }.getType());
                mTongJiDetailAdapter.replaceData(temp1);
                if (temp1 == null || temp1.size() == 0) {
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
