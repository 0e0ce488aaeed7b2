/*
 * Searches orders by an order number of at least 10 characters and shows the matches in a paged
 * list with pull-to-refresh and load-more. The search button and pull-to-refresh both validate the
 * input, reset to page 1 and call getData. getData posts offset, limit, type, the space-stripped
 * text, a fixed date range and the stored shop id to the list endpoint. mPage, offset and limit
 * hold the paging state, and setPage keeps offset in step with mPage. Tapping a row opens
 * OrderDetailActivity for a result, and a RESULT_OK answer reloads from page 1 and is passed on to
 * this activity's own caller.
 */
package com.mirelio.business.manager2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.NormalUtil;
import com.android.library.util.SharedUtil;
import com.android.library.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.adapter.OrderAdapter;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.OrderListBean;
import com.mirelio.business.manager2.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 订单搜索
 */

public class OrderSearchActivity extends BActivity implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {


    @ViewInject(R.id.key)
    EditText mEditSearch;
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.refresh_view)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * offset is always derived by setPage from mPage and limit. limit is also the threshold at
     * which load-more is switched off after a short reply.
     */
    private int limit = 20;
    private int offset = 0;
    /**
     * Pages count from 1. onLoadMore moves forward one page, and onError steps back after a failed
     * later page.
     */
    private int mPage = 1;
    /**
     * Both bounds are computed once in onCreate and sent with every list request.
     */
    private String btime, etime;
    private int type, ShopId;


    /**
     * Pages accumulate in mList, which is handed to the adapter in full after every reply.
     */
    private List<OrderListBean> mList = new ArrayList<>();
    OrderAdapter mOrderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_search);
        setBTitle("搜索");
        setTitleLayoutBac();

        Calendar mCalendar = Calendar.getInstance();
        // With no stored shop id, 0 is sent.
        ShopId = SharedUtil.getInstance(mContext).getInt("B_SHOP_ID", 0);
        // The range runs from the first second of January 1 of the previous year to the last
        // second of December 31 of the current year, which spans two calendar years.
        etime = mCalendar.get(Calendar.YEAR) + "-12-31 23:59:59";
        btime = (mCalendar.get(Calendar.YEAR) - 1) + "-01-01 00:00:00";
        type = getIntent().getIntExtra("type", 0);

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mOrderAdapter = new OrderAdapter();
        mOrderAdapter.setName(Utils.getOrderType(type));
        mRecyclerView.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListener(this);
        mOrderAdapter.bindToRecyclerView(mRecyclerView);
        mOrderAdapter.setEmptyView(R.layout.empty);
    }

    @OnClick({R.id.search})
    public void OnClick(View v) {

        if (!isOrderIdValid()) {
            return;
        }

        NormalUtil.hideIMM(this);
        // Load-more is turned back on because a short reply from an earlier search may have turned
        // it off.
        mSmartRefreshLayout.setEnableLoadMore(true);

        mPage = 1;
        setPage(mPage);

        //网络请求
        showBDialog();
        getData();
    }

    /**
     * 获取订单数据
     */
    private void getData() {
        // Spaces are stripped the same way as in isOrderIdValid(), so the checked text and the queried
        // text match.
        String trim = mEditSearch.getText().toString().replaceAll(" ", "");
        BParams params = new BParams(mContext);
        params.setUrl("https://shop-server.example/merchant/order/list");
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("type", type);
        params.put("payorderid", trim);
        params.put("btime", btime);
        params.put("etime", etime);
        params.put("shopid", ShopId);
        HttpUtil.post(mContext, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                closeBDialog();
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();

                Gson gson = new Gson();
                // A reply without a "list" array gives null: no rows.
                List<OrderListBean> rows = gson.fromJson(String.valueOf(obj.optJSONArray("list")),
                        new TypeToken<List<OrderListBean>>() {
                        }.getType());
                // Page 1 replaces the old results, so a new search or refresh starts clean; later
                // pages append to them.
                if (mPage == 1) {
                    mList.clear();
                }
                if (rows != null) {
                    mList.addAll(rows);
                }

                mOrderAdapter.replaceData(mList);
                // A null or short reply means there are no further pages. For example, 7 rows
                // against a limit of 20 disables load-more.
                if (rows == null || rows.size() < limit) {
                    mSmartRefreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onError(JSONObject obj) {
                closeBDialog();
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                // Stepping back lets the next onLoadMore, which increments first, request the same
                // page again.
                if (mPage > 1) {
                    mPage--;
                }
            }
        });
    }

    /**
     * 输入校验
     *
     * @return 订单号去掉空格后至少10位时为 true
     */
    private boolean isOrderIdValid() {
        String trim = mEditSearch.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(trim) || trim.length() < 10) {
            ToastUtil.show(mContext, "请输入订单号前10位");
            return false;
        }
        return true;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The page number is incremented before offset is recomputed. For example, from page 1
        // this moves to page 2 with offset 20.
        setPage(++mPage);
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Invalid input still ends the refresh, so the header does not stay in its refreshing
        // state.
        if (!isOrderIdValid()) {
            mSmartRefreshLayout.finishRefresh();
            return;
        }
        mSmartRefreshLayout.setEnableLoadMore(true);
        mPage = 1;
        setPage(mPage);
        getData();
    }

    /**
     * 翻页
     *
     * @param page
     */
    private void setPage(int page) {
        // offset is computed before limit is reset. For example, page 3 gives (3 - 1) * 20 = 40.
        // Nothing else changes limit, so it is 20 here each time.
        offset = (page - 1) * limit;
        limit = 20;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<OrderListBean> data = adapter.getData();

        Intent mIntent = new Intent(mContext, OrderDetailActivity.class);
        mIntent.putExtra("id", data.get(position).payorderid);
        mIntent.putExtra("type", type);
        // Request code 1000 is the one onActivityResult checks before reloading.
        startActivityForResult(mIntent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The OK result is passed on so this activity's caller also learns that an order
            // changed.
            setResult(RESULT_OK);

            mSmartRefreshLayout.setEnableLoadMore(true);
            mPage = 1;
            setPage(mPage);
            getData();
        }
    }
}
