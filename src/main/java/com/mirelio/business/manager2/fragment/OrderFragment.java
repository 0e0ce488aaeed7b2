/*
 * Shows a shop's orders as a paged list, with paid totals per payment group, for the POS type
 * picked from a drop-down menu. Every load goes through getData, which posts the current offset,
 * limit, type, date range and any filters chosen on the screen page. Success hands back totals
 * plus one page of rows. Pull-to-refresh, a new POS type and returning filters all set offset to
 * 0, which makes the success handler clear the list. Load more moves offset on by limit so rows
 * are appended. The date range, filter lists and unit are fields shared by the menu, the activity
 * results and getData.
 */
package com.mirelio.business.manager2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.inject.ViewUtils;
import com.android.library.util.NormalUtil;
import com.android.library.util.NumberUtil;
import com.android.library.util.SharedUtil;
import com.android.library.util.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.activity.OrderDetailActivity;
import com.mirelio.business.manager2.activity.OrderSearchActivity;
import com.mirelio.business.manager2.activity.ScreenActivity;
import com.mirelio.business.manager2.adapter.OrderAdapter;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.OrderDataBean;
import com.mirelio.business.manager2.bean.OrderListBean;
import com.mirelio.business.manager2.bean.StrIdBean;
import com.mirelio.business.manager2.view.MenuPopu;
import com.mirelio.business.manager2.view.RecyclerSpace;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单
 */
public class OrderFragment extends BFragment implements OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
 @ViewInject(R.id.smartRefreshLayout)
 SmartRefreshLayout smartRefreshLayout;
 @ViewInject(R.id.recycler_view)
 RecyclerView mRecyclerView;
 @ViewInject(R.id.view)
 View mview;
 @ViewInject(R.id.popu)
 TextView mTextPos;

 @ViewInject(R.id.total)
 TextView mTextTotal;
 @ViewInject(R.id.vip)
 TextView mTextVip;
 @ViewInject(R.id.thoherpay)
 TextView mTextOtherPay;

 @ViewInject(R.id.date)
 TextView mTextDate;
 @ViewInject(R.id.card)
 TextView mTextCard;
 private int userType;
 private int ShopId;
 /**
  * POS type sent as "type" in each request and passed on to the detail, search and screen pages;
  * the POS menu changes it.
  */
 private int type = 1;

 private String deaultName = "POS";
 /**
  * Paging start row, stepped by limit. For example, 0 is the first page and 20 is the second. The
  * success handler reads offset == 0 to know it must clear the list.
  */
 private int offset = 0;
 private int limit = 20;
 private OrderAdapter mOrderAdapter;
 private MenuPopu mMenuPopu;

 private String beginDate, endDate;
 private StrIdBean mUnitBean;
 //开台时段
 private List<Integer> listTimes;
 //是否预约
 private List<Integer> listBooking;
 //支付类型
 private List<Integer> listPay;
 //订单状态
 private List<Integer> listState;

 /**
  * When true, pull-to-refresh moves only endDate to now and keeps beginDate. A screen result
  * overwrites it from its "resetDate" extra, which defaults to false.
  */
 private boolean resetDate = true;


 /**
  * The role passed here is stored as "userType"; it is read back in onActivityCreated and decides
  * whether the POS menu opens.
  */
 public static OrderFragment getInstance(int userType) {
  OrderFragment orderFragment = new OrderFragment();
  Bundle bundle = new Bundle();
  bundle.putInt("userType", userType);
  orderFragment.setArguments(bundle);
  return orderFragment;
 }

 @Nullable
 @Override
 public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
  View rootView = inflater.inflate(R.layout.fragment_order, container, false);
  // Binds the @ViewInject fields to the inflated views, which onActivityCreated then uses.
  ViewUtils.inject(this, rootView);
  return rootView;
 }

 @Override
 public void onActivityCreated(@Nullable Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);
  // Sizes the placeholder view to the status bar height so the content sits below it.
  mview.getLayoutParams().height= StatusBarUtil.getStatusBarHeight(mContext);
  // Shop id saved in shared preferences, 0 if none, is sent as "shopid" with every request.
  ShopId = SharedUtil.getInstance(mContext).getInt("B_SHOP_ID", 0);
  userType = getArguments().getInt("userType");
  smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
  smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
  smartRefreshLayout.setOnRefreshListener(this);
  smartRefreshLayout.setOnLoadMoreListener(this);
  mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
  mRecyclerView.setNestedScrollingEnabled(false);
  mRecyclerView.setHasFixedSize(true);
  mOrderAdapter = new OrderAdapter();
  mRecyclerView.setAdapter(mOrderAdapter);
  // Binding comes before setEmptyView because the layout id is inflated against the bound
  // RecyclerView.
  mOrderAdapter.bindToRecyclerView(mRecyclerView);
  mOrderAdapter.setEmptyView(R.layout.empty);
  mOrderAdapter.setName(deaultName);
  mOrderAdapter.setOnItemClickListener(this);
  RecyclerSpace recyclerSpace = new RecyclerSpace(mContext, RecyclerView.VERTICAL);
  recyclerSpace.setItemSize(NormalUtil.dip2px(mContext, 5));
  recyclerSpace.setItemColor(ContextCompat.getColor(mContext, R.color.color_f5f6fa));
  mRecyclerView.addItemDecoration(recyclerSpace);

  // Sets beginDate and endDate before the first request, because getData sends them as btime and
  // etime.
  initDate();
  getData();

 }


 /**
  * 获取日期
  */
 private void initDate() {
  initDate(false);
 }

 private void initDate(boolean reset) {
  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  StringBuilder stringBuilder = new StringBuilder(format.format(new Date()));
  endDate = stringBuilder.toString();
  if (!reset) {
   // Index 10 is just past the "yyyy-MM-dd" part, so replacing the time with " 00:00:00" makes
   // beginDate midnight of the same day. The range then runs from today's start to now.
   stringBuilder.replace(10, stringBuilder.length(), " 00:00:00");
   beginDate = stringBuilder.toString();
  }
  // With reset true, beginDate keeps its earlier value and only endDate changes in the label.
  mTextDate.setText(beginDate + "-" + endDate);
 }


 @Override
 public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
  Intent intent = new Intent(mContext, OrderDetailActivity.class);
  intent.putExtra("type", type);
  // position indexes the adapter's data, so the id comes from the row that was tapped.
  intent.putExtra("id", mOrderAdapter.getData().get(position).payorderid);
  startActivity(intent);
 }

 @OnClick({R.id.search, R.id.screen, R.id.popu})
 public void OnClick(View view) {
  switch (view.getId()) {
   case R.id.search: {
    Intent intent = new Intent(mContext, OrderSearchActivity.class);
    intent.putExtra("type", type);
    // Request code 1000 is matched in onActivityResult to reload after a search.
    startActivityForResult(intent, 1000);
   }
   break;
   case R.id.screen: {
    Intent intent = new Intent(mContext, ScreenActivity.class);
    intent.putExtra("postype", type);
    intent.putExtra("shopid", ShopId);
    intent.putExtra("beginDate", beginDate);
    intent.putExtra("endDate", endDate);
    // The current filters go to the screen page so it can show them. It returns them under the
    // same keys with request code 100.
    intent.putExtra("unitbean", mUnitBean);
    intent.putExtra("listtimes", (Serializable) listTimes);
    intent.putExtra("listBooking", (Serializable) listBooking);
    intent.putExtra("listPay", (Serializable) listPay);
    intent.putExtra("listState", (Serializable) listState);
    startActivityForResult(intent, 100);
   }
   break;
   case R.id.popu: {
    // userType 4 cannot open the POS menu, so the type stays fixed.
    if (4 == userType) {
     return;
    }
    // The menu is built once and its listener kept; later taps only show it again.
    if (mMenuPopu == null) {
     mMenuPopu = new MenuPopu(mContext);
     mMenuPopu.setOnPosListener(new MenuPopu.OnPos() {
      @Override
      public void pos(String name, int posNum) {
       mTextPos.setText(name);
       mOrderAdapter.setName(name);
       // A new POS type resets the date range to today and clears every filter and the unit before
       // reloading from the first page.
       type = posNum;
       offset = 0;
       initDate();
       listTimes = null;
       listBooking = null;
       listPay = null;
       listState = null;
       mUnitBean=null;
       showBDialog();
       getData();

      }
     });
    }
    mMenuPopu.showAsDropDown(view, 0, 25);
    // Marks the current type in the menu each time it opens.
    mMenuPopu.setType(type);

   }
   break;
  }

 }

 @Override
 public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
   beginDate = data.getStringExtra("beginDate");
   endDate = data.getStringExtra("endDate");
   mTextDate.setText(beginDate + "-" + endDate);
   mUnitBean = (StrIdBean) data.getSerializableExtra("unitbean");
   // Lists that come back null drop their filter from the next request, since getData skips null
   // lists.
   listTimes = (List<Integer>) data.getSerializableExtra("listtimes");
   listBooking = (List<Integer>) data.getSerializableExtra("listBooking");
   listPay = (List<Integer>) data.getSerializableExtra("listPay");
   listState = (List<Integer>) data.getSerializableExtra("listState");
   resetDate = data.getBooleanExtra("resetDate", false);
   offset = 0;
   showBDialog();
   getData();
  }

  // A search result only resets the range to today and reloads page one; nothing is read from its
  // data.
  if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
   offset = 0;
   initDate();
   showBDialog();
   getData();
  }

 }

 private void getData() {
  BParams params = new BParams(mContext);
  params.setUrl("https://api.example/merchant/order/list");
  params.put("offset", offset);
  params.put("limit", limit);
  params.put("shopid", ShopId);
  params.put("type", type);
  params.put("btime", beginDate);
  params.put("etime", endDate);
  // A unit filter is sent only when a unit with a positive id is chosen.
  if (mUnitBean!=null&&mUnitBean.id> 0) {
   params.put("unitid", mUnitBean.id);
  }
  if (listTimes != null) {
   params.put("timeid", listTimes);
  }
  // The booking filter is sent only when exactly one choice is picked. Zero or both choices mean
  // no filter, so "isrsv" is left out.
  if (listBooking != null && listBooking.size() == 1) {
   params.put("isrsv", listBooking.get(0));
  }
  if (listPay != null) {
   params.put("ptypegroup", listPay);
  }
  if (listState != null) {
   params.put("odstagroup", listState);
  }

  HttpUtil.post(mContext, params, new RequestListener() {
   @Override
   public void onSuccess(JSONObject object) {
    // Both indicators are finished whichever one started this load.
    smartRefreshLayout.finishRefresh();
    smartRefreshLayout.finishLoadMore();
    closeBDialog();

    //各类型订单数量和总消费
    long total = 0;
    // "allcount" holds one entry per payment group.
    List<OrderDataBean> listNum = new Gson().fromJson(object.optJSONArray("allcount").toString(), new TypeToken<List<OrderDataBean>>() {
    }.getType());
    for (OrderDataBean bean : listNum) {
     // total sums paid over every allcount entry, including groups with no label of their own.
     total += bean.paid;
     // Only groups 1, 2 and 3 have labels; a group missing from the reply leaves its label at the
     // earlier text.
     if (bean.ptypegroup == 1) {
      mTextVip.setText("￥" + NumberUtil.formatTwoNumber(bean.paid, 2));
     }
     if (bean.ptypegroup == 2) {
      mTextOtherPay.setText("￥" + NumberUtil.formatTwoNumber(bean.paid, 2));
     }
     if (bean.ptypegroup == 3) {
      mTextCard.setText("￥" + NumberUtil.formatTwoNumber(bean.paid, 2));
     }
    }
    mTextTotal.setText("￥" + NumberUtil.formatTwoNumber(total, 2));
    // A reply without a "list" array gives null: no rows.
    List<OrderListBean> listOrder = new Gson().fromJson(String.valueOf(object.optJSONArray("list")), new TypeToken<List<OrderListBean>>() {
    }.getType());
    if (offset == 0) {
     // Page one replaces the old rows and turns load more back on. Its row count is not checked.
     mOrderAdapter.getData().clear();
     smartRefreshLayout.setEnableLoadMore(true);
    } else {
     // A later page shorter than limit, for example 12 rows of 20, is the last one, so load more
     // is turned off.
     if (listOrder == null || listOrder.size() < limit) {
      smartRefreshLayout.setEnableLoadMore(false);
     } else {
      smartRefreshLayout.setEnableLoadMore(true);
     }
    }
    mOrderAdapter.addData(listOrder);

   }

   @Override
   public void onError(JSONObject object) {
    // On error the list and totals keep their previous contents; the refresh and load indicators
    // and the dialog are closed, and a failed later page is stepped back so the next load more
    // asks for it again.
    smartRefreshLayout.finishRefresh();
    smartRefreshLayout.finishLoadMore();
    closeBDialog();
    if (offset > 0) {
     offset -= limit;
    }
   }
  });
 }

 @Override
 public void onRefresh(@NonNull RefreshLayout refreshLayout) {
  offset = 0;
  // Only endDate is moved to now, through initDate(true). When resetDate is false, the range
  // chosen on the screen page is kept.
  if (resetDate) {
   initDate(true);
  }
  getData();
 }

 @Override
 public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
  // For example, offset goes from 0 to 20, so the request asks for rows starting at 20. onError
  // steps it back if the request fails.
  offset += limit;
  getData();
 }
}
