/*
 * Shows the shop's logo and name, a link to edit the shop, and a two-item menu leading to account
 * and about pages. It fetches nothing itself. The host calls setUserData to fill the header and
 * store the LoginBean, and the clicks forward that bean. Pull-to-refresh and an OK return from the
 * edit page both call the OnUserInfoUpdate listener. The refresh indicator is finished only inside
 * setUserData.
 */
package com.mirelio.business.manager2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseFragment;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.inject.ViewUtils;
import com.android.library.util.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.activity.AboutActivity;
import com.mirelio.business.manager2.activity.AccoutActivity;
import com.mirelio.business.manager2.activity.UpdateShopActivity;
import com.mirelio.business.manager2.adapter.AboutAdapter;
import com.mirelio.business.manager2.bean.AboutBean;
import com.mirelio.business.manager2.bean.LoginBean;
import com.mirelio.business.manager2.utils.OnUserInfoUpdate;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SetFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener {
 @ViewInject(R.id.smartRefreshLayout)
 SmartRefreshLayout smartRefreshLayout;
 @ViewInject(R.id.head)
 ImageView mImageHead;
 @ViewInject(R.id.name)
 TextView mTextName;
 @ViewInject(R.id.update)
 TextView mTextUpdate;
 @ViewInject(R.id.view)
 View mview;
 @ViewInject(R.id.recycler_view)
 RecyclerView recyclerView;
 /**
  * Stays null until setUserData runs; until then the edit link and both menu items do nothing.
  */
 private LoginBean mLoginBean;
 /**
  * With no listener set, both pull-to-refresh and an OK return from the edit page leave the data
  * unchanged.
  */
 private OnUserInfoUpdate userInfoUpdate;

 @Nullable
 @Override
 public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
  View rootView = inflater.inflate(R.layout.fragment_set, container, false);
  ViewUtils.inject(this, rootView);
  return rootView;
 }

 @Override
 public void onActivityCreated(@Nullable Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);
  mview.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(mContext);
  smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
  smartRefreshLayout.setOnRefreshListener(this);
  recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
  AboutAdapter adapter = new AboutAdapter();
  recyclerView.setAdapter(adapter);
  adapter.setOnItemClickListener(this);
  // The menu rows are fixed and come from getList, not from the network.
  adapter.replaceData(getList());
 }

 @OnClick({R.id.update})
 public void OnClick(View view) {
  switch (view.getId()) {
   case R.id.update: {
    if (mLoginBean != null) {
     // Request code 1000 is matched in onActivityResult.
     startActivityForResult(new Intent(mContext, UpdateShopActivity.class).putExtra("bean", mLoginBean), 1000);
    }

   }
   break;
  }
 }


 /**
  * Reads the injected views, so it must run after onCreateView has bound them. It also reads
  * bean.shop for the logo and name.
  */
 public void setUserData(LoginBean bean) {
  mLoginBean = bean;
  Glide.with(mContext).load(mLoginBean.shop.logo).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mImageHead);
  mTextName.setText(mLoginBean.shop.name);
  // rtype 4 hides the edit link, so that role cannot open the shop edit page.
  if (mLoginBean.rtype == 4) {
   mTextUpdate.setVisibility(View.GONE);
  } else {
   mTextUpdate.setVisibility(View.VISIBLE);
  }
  // This finishes the refresh that onRefresh began through the listener, so the indicator spins
  // until the host calls back here.
  smartRefreshLayout.finishRefresh();
 }


 @Override
 public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
  // The type values come from getList: 1 opens account info and 2 opens the about page.
  switch (((AboutBean) adapter.getData().get(position)).type) {
   case 1: {
    if (mLoginBean != null) {
     startActivity(new Intent(mContext, AccoutActivity.class).putExtra("bean", mLoginBean));
    }

   }
   break;
   case 2: {
    if (mLoginBean != null) {
     startActivity(new Intent(mContext, AboutActivity.class).putExtra("bean", mLoginBean));
    }

   }
   break;
  }

 }

 @Override
 public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
   if (userInfoUpdate != null) {
    // After the shop is edited, the listener is asked to fetch the user data again.
    userInfoUpdate.userUpdate();
   }
  }
 }

 /**
  * 获取数据
  */
 private List<AboutBean> getList() {
  List<AboutBean> list = new ArrayList<>();
  // The first argument is the type that onItemClick switches on.
  list.add(new AboutBean(1, "账号信息", R.mipmap.zhanhao));
  list.add(new AboutBean(2, "关于", R.mipmap.aout));
  return list;
 }

 public void setOnUserListener(OnUserInfoUpdate userInfoUpdate) {
  this.userInfoUpdate=userInfoUpdate;
 }

 @Override
 public void onRefresh(@NonNull RefreshLayout refreshLayout) {
  if (userInfoUpdate != null) {
   userInfoUpdate.userUpdate();
  }
 }
}
