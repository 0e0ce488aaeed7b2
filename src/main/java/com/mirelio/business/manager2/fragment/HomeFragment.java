/*
 * A home screen showing today's totals in text fields and a three-row list for yesterday, week and
 * month, all read from one POST response. Views are injected in onCreateView. onActivityCreated
 * then sets up pull-to-refresh without load-more, builds the list and loads the data. A pull first
 * asks the optional OnUserInfoUpdate listener to refresh user info, then reloads. setUserData
 * hides the ranking entry for one role type.
 */
package com.mirelio.business.manager2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseFragment;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.inject.ViewUtils;
import com.android.library.util.NumberUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.activity.RankingActivity;
import com.mirelio.business.manager2.adapter.HomeAdapter;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.HomeBean;
import com.mirelio.business.manager2.bean.LoginBean;
import com.mirelio.business.manager2.utils.OnUserInfoUpdate;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements OnRefreshListener {


    @ViewInject(R.id.total)
    TextView mTextTotal;
    @ViewInject(R.id.receive)
    TextView mTextReceive;
    @ViewInject(R.id.receivec)
    TextView mTextReceivec;
    @ViewInject(R.id.refund)
    TextView mTextRefund;
    @ViewInject(R.id.refundc)
    TextView mTextRefundc;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private HomeAdapter homeAdapter;
    @ViewInject(R.id.ranking)
    TextView mTextRank;

    private OnUserInfoUpdate userInfoUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Injection must happen here because onActivityCreated uses the injected fields at once.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        smartRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(homeAdapter = new HomeAdapter());
        // The first load runs without a pull; finishRefresh in the callbacks is then harmless.
        getData();
    }


    /**
     * A tap on the ranking text opens RankingActivity.
     */
    @OnClick(R.id.ranking)
    public void OnClick(View view) {
        startActivity(new Intent(mContext, RankingActivity.class));
    }


    private void getData() {
        BParams bParams = new BParams(mContext);
        bParams.setUrl("https://api.example/merchant/tj/firstPage/allcount");
        HttpUtil.post(mContext, bParams, new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The spinner is stopped before parsing, so it ends even if the code below throws.
                smartRefreshLayout.finishRefresh();
                HomeBean today = new Gson().fromJson(jsonObject.optJSONObject("today").toString(), new TypeToken<HomeBean>() {
                }.getType());
                // Amounts are shown with a currency sign and two decimals; counts get a unit
                // suffix.
                mTextTotal.setText("￥" + NumberUtil.formatTwoNumber(today.paidin, 2));
                mTextReceivec.setText(today.receivec + " (笔)");
                mTextReceive.setText("￥" + NumberUtil.formatTwoNumber(today.receive, 2));
                mTextRefundc.setText(today.refundc + " (笔)");
                mTextRefund.setText("￥" + NumberUtil.formatTwoNumber(today.refund, 2));
                // List rows: type 1 = yesterday, 2 = week, 3 = month
                List<HomeBean> rows = new ArrayList<>();
                HomeBean yesterday = new Gson().fromJson(jsonObject.optJSONObject("yesterday").toString(), new TypeToken<HomeBean>() {
                }.getType());
                // Only these six fields are copied; any other HomeBean field keeps its default
                // value in the row.
                HomeBean yesterdayRow = new HomeBean();
                yesterdayRow.type = 1;
                yesterdayRow.receive = yesterday.receive;
                yesterdayRow.receivec = yesterday.receivec;
                yesterdayRow.refund = yesterday.refund;
                yesterdayRow.refundc = yesterday.refundc;
                yesterdayRow.paidin = yesterday.paidin;
                yesterdayRow.ctime = yesterday.ctime;
                rows.add(yesterdayRow);
                HomeBean week = new Gson().fromJson(jsonObject.optJSONObject("week").toString(), new TypeToken<HomeBean>() {
                }.getType());
                HomeBean weekRow = new HomeBean();
                weekRow.type = 2;
                weekRow.receive = week.receive;
                weekRow.receivec = week.receivec;
                weekRow.refund = week.refund;
                weekRow.refundc = week.refundc;
                weekRow.paidin = week.paidin;
                weekRow.ctime = week.ctime;
                rows.add(weekRow);
                HomeBean month = new Gson().fromJson(jsonObject.optJSONObject("month").toString(), new TypeToken<HomeBean>() {
                }.getType());
                HomeBean monthRow = new HomeBean();
                monthRow.type = 3;
                monthRow.receive = month.receive;
                monthRow.receivec = month.receivec;
                monthRow.refund = month.refund;
                monthRow.refundc = month.refundc;
                monthRow.paidin = month.paidin;
                monthRow.ctime = month.ctime;
                rows.add(monthRow);
                // Each load replaces the three rows, so repeated refreshes do not add more.
                homeAdapter.replaceData(rows);
            }

            @Override
            public void onError(JSONObject jsonObject) {
                // On error only the spinner stops; the previous figures stay on screen.
                smartRefreshLayout.finishRefresh();
            }
        });
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (userInfoUpdate != null) {
            userInfoUpdate.userUpdate();
        }
        // The reload runs even without a listener, since the user update is optional.
        getData();
    }

    public void setOnUserListener(OnUserInfoUpdate userListener) {
        this.userInfoUpdate = userListener;
    }

    public void setUserData(LoginBean loginBean) {
        // rtype 4 hides the ranking entry and any other value shows it. mTextRank must already be
        // injected, so this is called after onCreateView.
        if (4 == loginBean.rtype) {
            mTextRank.setVisibility(View.GONE);
        } else mTextRank.setVisibility(View.VISIBLE);
    }


}
