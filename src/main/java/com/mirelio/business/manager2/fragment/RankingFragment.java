/*
 * Shows a ranking list loaded in one POST to the address given to getInstance. There is no paging.
 * The first load shows the dialog, and pull-to-refresh repeats the same request. Each reply
 * replaces all rows.
 */
package com.mirelio.business.manager2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.inject.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.adapter.RankAdapter;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.RankBean;
import com.mirelio.business.manager2.view.RecyclerSpace;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 排行组件
 */
public class RankingFragment extends BFragment implements OnRefreshListener {
 @ViewInject(R.id.smartRefreshLayout)
 SmartRefreshLayout smartRefreshLayout;
 @ViewInject(R.id.recycler_view)
 RecyclerView recyclerView;
 private RankAdapter mRankAdapter;
 /**
  * Set by the getInstance factory, which also puts it into the arguments Bundle, so a fragment
  * the system makes anew reads it back in onActivityCreated.
  */
 private String url;

 /**
  * 按给定的接口地址创建排行页
  */
 public static RankingFragment getInstance(String url) {
  RankingFragment rankingFragment = new RankingFragment();
  rankingFragment.url = url;
  Bundle args = new Bundle();
  args.putString("url", url);
  rankingFragment.setArguments(args);
  return rankingFragment;
 }

 @Nullable
 @Override
 public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
  View rootView = inflater.inflate(R.layout.fragment_rank, container, false);
  ViewUtils.inject(this, rootView);
  return rootView;
 }

 @Override
 public void onActivityCreated(@Nullable Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);
  // The address is taken from the arguments, so a fragment rebuilt from its arguments still loads
  // the same address.
  url = getArguments().getString("url");
  smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
  // Load more is off because the reply carries the whole list.
  smartRefreshLayout.setEnableLoadMore(false);
  smartRefreshLayout.setOnRefreshListener(this);
  RecyclerSpace recyclerSpace = new RecyclerSpace(mContext, RecyclerView.VERTICAL);
  // The divider size is passed as a raw value here, with no dip conversion.
  recyclerSpace.setItemSize(1);
  recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
  recyclerView.addItemDecoration(recyclerSpace);
  mRankAdapter = new RankAdapter();
  // Binding before setEmptyView lets the empty layout inflate against this RecyclerView.
  mRankAdapter.bindToRecyclerView(recyclerView);
  mRankAdapter.setEmptyView(R.layout.empty);
  recyclerView.setAdapter(mRankAdapter);
  // The blocking dialog shows only on the first load; a refresh relies on the header indicator.
  showBDialog();
  getData();
 }

 private void getData() {
  BParams params = new BParams(mContext);
  params.setUrl(url);
  HttpUtil.post(mContext, params, new RequestListener() {
   @Override
   public void onSuccess(JSONObject object) {
    smartRefreshLayout.finishRefresh();
    closeBDialog();
    List<RankBean> rankBeans = new Gson().fromJson(object.optJSONArray("list").toString(), new TypeToken<List<RankBean>>() {
    }.getType());
    // replaceData swaps in the new list, so a refresh never appends duplicate rows.
    mRankAdapter.replaceData(rankBeans);
   }

   @Override
   public void onError(JSONObject object) {
    // On error the rows already shown stay as they were.
    smartRefreshLayout.finishRefresh();
    closeBDialog();
   }
  });
 }

 @Override
 public void onRefresh(@NonNull RefreshLayout refreshLayout) {
  getData();
 }
}
