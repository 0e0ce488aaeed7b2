/*
 * Fragment version of BaseListActivity's list setup. onCreateView inflates activity_list, finds
 * the RecyclerView and SmartRefreshLayout, calls onRefreshViewCreate and sets a vertical
 * LinearLayoutManager. It then installs an anonymous AbsBaseAdapter whose overrides forward to
 * this fragment, calls onCreateViewSuccess and returns the view. Unlike the activity, it adds no
 * divider and no footer, and it reports each request result through onRequestCallBack.
 */
package com.android.library.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.R;
import com.android.library.http.RequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseListFragment<T> extends BaseFragment {

    public SmartRefreshLayout mRefreshView;
    public RecyclerView mRecyclerView;
    protected AbsBaseAdapter<T> mAdapter;
    /**
     * Returns null until onCreateView has run.
     */
    protected AbsBaseAdapter<T> getmAdapter(){
        return mAdapter;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View view=inflater.inflate(R.layout.activity_list, null);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshView = view.findViewById(R.id.refresh_view);
        // Runs once the refresh layout is found but before the adapter exists, so a subclass can
        // configure mRefreshView here.
        onRefreshViewCreate();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // Calls are qualified with BaseListFragment.this because getHeader, onDataEmpty and
        // getRefreshState share names with the adapter's methods. Unqualified calls would recurse
        // into the adapter.
        mAdapter = new AbsBaseAdapter<T>(mContext, getItemLayout()) {
            @Override
            public String getUrl() {
                return BaseListFragment.this.getRequestUrl();
            }

            @Override
            public void onRequestResult() {
                // super runs first, so the adapter's own result handling is finished before the
                // fragment hook runs.
                super.onRequestResult();
                BaseListFragment.this.onRequestCallBack();
            }

            @Override
            public RecyclerView getRecyclerView() {
                return BaseListFragment.this.mRecyclerView;
            }

            @Override
            protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, T item) {
                BaseListFragment.this.getHolderView(helper, item);
            }

            @Override
            public SmartRefreshLayout getRefreshView() {
                return BaseListFragment.this.mRefreshView;
            }

            @Override
            public List<T> onSuccess(String list, JSONObject response) {
                return BaseListFragment.this.onReponseSuccess(list,response);
            }

            @Override
            public RequestParams getParams() {
                return BaseListFragment.this.getRequestParam();
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseListFragment.this.onItemClickListener(position,(T)adapter.getItem(position));
            }

            @Override
            public void onDataEmpty() {
                BaseListFragment.this.onDataEmpty();
            }

            @Override
            public int getRefreshState() {
                return BaseListFragment.this.getRefreshState();
            }

            @Override
            public View getHeader() {
                return BaseListFragment.this.getHeader();
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        onCreateViewSuccess();
        return view;
    }

    /**
     * Handed to the adapter; it is null unless a subclass overrides it.
     */
    public View getHeader(){
        return null;
    }


    public int getRefreshState(){
        return 0;
    }

    public void onDataEmpty(){

    }

    public void onCreateViewSuccess(){

    }
    public void onRefreshViewCreate(){

    }
    /**
     * Called after each request result that the adapter reports through onRequestResult.
     */
    public void onRequestCallBack(){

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
