/*
 * Activity base for a pull-to-refresh list. addViewIntoContent adds activity_list, gives its
 * RecyclerView a vertical LinearLayoutManager with divider lines, and installs an anonymous
 * AbsBaseAdapter whose overrides forward to this activity. The adapter takes the request URL,
 * params, response parsing, item binding, clicks, empty-data handling, header, footer and refresh
 * state from here. A subclass implements the five abstract methods and can override the no-op
 * hooks.
 */
package com.android.library.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.R;
import com.android.library.http.RequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseListActivity<T> extends NormalActivity {

    public SmartRefreshLayout mRefreshView;
    public RecyclerView mRecyclerView;
    protected AbsBaseAdapter<T> mAdapter;

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_list);
        // Both views are looked up before the adapter is built because its getRecyclerView and
        // getRefreshView return these fields.
        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshView = findViewById(R.id.refresh_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL));
        // Calls are qualified with BaseListActivity.this because onDataEmpty and getRefreshState
        // share names with the adapter's own methods. Without the qualifier they would call the
        // adapter itself and recurse.
        mAdapter = new AbsBaseAdapter<T>(mContext,getItemLayout()) {
            @Override
            public String getUrl() {
                return BaseListActivity.this.getRequestUrl();
            }

            @Override
            public RecyclerView getRecyclerView() {
                return BaseListActivity.this.mRecyclerView;
            }

            @Override
            protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, T item) {
                BaseListActivity.this.getHolderView(helper, item);
            }

            @Override
            public SmartRefreshLayout getRefreshView() {
                return BaseListActivity.this.mRefreshView;
            }

            @Override
            public List<T> onSuccess(String list, JSONObject response) {
                return BaseListActivity.this.onReponseSuccess(list,response);
            }

            @Override
            public RequestParams getParams() {
                return BaseListActivity.this.getRequestParam();
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item at the clicked position is taken from the adapter's data and cast to T
                // without a type check.
                BaseListActivity.this.onItemClickListener(position,(T)adapter.getItem(position));
            }

            @Override
            public void onDataEmpty() {
                BaseListActivity.this.onDataEmpty();
            }

            @Override
            public View getHeader() {
                return BaseListActivity.this.getHeaderView();
            }

            @Override
            public View getFooter() {
                return BaseListActivity.this.getFooterView();
            }

            @Override
            public int getRefreshState() {
                return BaseListActivity.this.getRefreshState();
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Runs after setAdapter, so the hook finds mAdapter already attached to the RecyclerView.
        onCreateViewSuccess();
    }

    public View getHeaderView(){
        return null;
    }


    public View getFooterView(){
        return null;
    }
    /**
     * Passed to the adapter as is; it is 0 unless a subclass overrides it.
     */
    public int getRefreshState(){
        return 0;
    }

    public void onDataEmpty(){

    }

    public void onCreateViewSuccess(){

    }

    public void onItemClickListener(int position,T t){

    }

    /**
     * 获取列表api地址
     */
    public abstract String getRequestUrl();

    /**
     * 返回列表每条的具体item布局
     */
    public abstract int getItemLayout();


    /**
     * 访问网络请求参数
     */
    public abstract RequestParams getRequestParam();

    /**
     * 获取布局
     */
    public abstract void getHolderView(com.chad.library.adapter.base.BaseViewHolder helper, T item);

    /**
     * Turns the arguments of the adapter's onSuccess, a String and the JSONObject response, into
     * the items to show.
     */
    public abstract List<T> onReponseSuccess(String list, JSONObject response);
}
