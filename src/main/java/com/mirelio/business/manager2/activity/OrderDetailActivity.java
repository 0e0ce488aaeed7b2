/*
 * Shows one order's details as a list of label and value rows, and lets the user request a refund
 * for it. onCreate reads the type and id extras, opens the loading dialog and calls getData.
 * getData posts both values to the detail endpoint, parses the "detail" object with Gson into a
 * DetailBean and builds a new row list for OrderDetailAdapter. Clicking the refund view opens a
 * RefundDialog whose callback runs Refund. On success, Refund marks the activity result OK and
 * calls getData again, and that call closes the dialog Refund opened.
 */
package com.mirelio.business.manager2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.NumberUtil;
import com.android.library.util.SharedUtil;
import com.android.library.util.ToastUtil;
import com.google.gson.Gson;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.adapter.OrderDetailAdapter;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.DetailBean;
import com.mirelio.business.manager2.bean.OrderDetailBean;
import com.mirelio.business.manager2.dialog.RefundDialog;
import com.mirelio.business.manager2.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 订单详情
 */

public class OrderDetailActivity extends BActivity {


    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.refund)
    TextView mTextRefund;


    /**
     * Each successful detail load hands this adapter a newly built list through replaceData.
     */
    private OrderDetailAdapter mAdapter;
    /**
     * type is also checked in getData: a value of 4 adds the address, userphone and uname rows.
     */
    private int type;
    private String payorderid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        setBTitle("数据明细");
        setTitleLayoutBac();

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);//item高度设置
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new OrderDetailAdapter();
        recyclerView.setAdapter(mAdapter);

        // Both default when the extras are absent: type to 0 and id to null. Both values are sent
        // with the detail and the refund requests.
        type = getIntent().getIntExtra("type", 0);
        payorderid = getIntent().getStringExtra("id");

        // The loading dialog opened here is closed by getData's success or error callback.
        showBDialog();
        getData();
    }

    /**
     * The click only shows a RefundDialog; the refund request is sent when the dialog calls back
     * through OnRefund.
     */
    @OnClick({R.id.refund})
    public void OnClick(View v) {
        RefundDialog dialog = new RefundDialog(mContext, new RefundDialog.OnRefund() {
            @Override
            public void refund() {
                Refund();
            }
        });
        dialog.show();
    }

    /**
     * 退款
     */
    private void Refund() {

        // On success this dialog is left open, and the following getData call closes it once the
        // reloaded detail arrives, so one dialog covers both requests. On error it is closed here.
        showBDialog();
        BParams params = new BParams(mContext);
        params.setUrl("https://shop-server.example/merchant/order/refund");
        params.put("type", type);
        params.put("payorderid", payorderid);
        HttpUtil.post(mContext, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                ToastUtil.show(mContext, "操作成功");
                // RESULT_OK tells the starting activity that the order changed;
                // OrderSearchActivity reloads its list when it gets this for request code 1000.
                setResult(RESULT_OK);
                // Reloading rebuilds every row and the refund button state from the new reply,
                // instead of patching the current rows.
                getData();
            }

            @Override
            public void onError(JSONObject obj) {
                closeBDialog();
            }
        });
    }

    /**
     * 获取订单详情数据
     */
    private void getData() {
        BParams params = new BParams(mContext);
        params.setUrl("https://shop-server.example/merchant/order/detail");
        params.put("type", type);
        params.put("payorderid", payorderid);
        HttpUtil.post(mContext, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The dialog is closed even when the reply has no "detail" object; in that case
                // the rows and the refund button are left as they were.
                closeBDialog();
                JSONObject object = obj.optJSONObject("detail");
                if (object != null) {
                    Gson gson = new Gson();
                    DetailBean bean = gson.fromJson(object.toString(), DetailBean.class);
                    // The button is made visible after any parsed detail. It is enabled only when
                    // the stored B_SHOP_REFUND value and the order's isrefund are both 1; a
                    // missing preference reads as 0 and keeps it disabled.
                    mTextRefund.setVisibility(View.VISIBLE);
                    int refund = SharedUtil.getInstance(mContext).getInt("B_SHOP_REFUND", 0);
                    if (refund == 1 && bean.isrefund == 1){
                        mTextRefund.setEnabled(true);
                    } else {
                        mTextRefund.setEnabled(false);
                    }

                    // Rows are shown in the order they are added. rsvdate and devnum rows are
                    // skipped when empty instead of shown blank.
                    List<OrderDetailBean> data = new ArrayList<>();
                    data.add(new OrderDetailBean("订单类型", Utils.getOrderType(bean.type)));
                    data.add(new OrderDetailBean("下单时间", bean.ctime, true));
                    data.add(new OrderDetailBean("支付时间", bean.ptime));
                    data.add(new OrderDetailBean("餐次", bean.timename));
                    data.add(new OrderDetailBean("优惠券类型", Utils.getDiscontType(bean.coupontype)));
                    // Money fields are passed to formatTwoNumber with 2 and given a currency
                    // prefix; the same pattern is used for every amount below.
                    data.add(new OrderDetailBean("优惠金额", "￥" + NumberUtil.formatTwoNumber(bean.pamount, 2)));
                    data.add(new OrderDetailBean("积分抵扣",
                            "￥" + NumberUtil.formatTwoNumber(bean.integralcost, 2)));
                    data.add(new OrderDetailBean("实收金额", "￥" + NumberUtil.formatTwoNumber(bean.cost, 2)));
                    data.add(new OrderDetailBean("支付方式", bean.paytypemark));
                    data.add(new OrderDetailBean("订单号", bean.payorderid));
                    data.add(new OrderDetailBean("收款餐厅", bean.shopname));
                    data.add(new OrderDetailBean("服务单位", bean.unitname));
                    data.add(new OrderDetailBean("部门", bean.mdepart));
                    if (!TextUtils.isEmpty(bean.rsvdate)) {
                        data.add(new OrderDetailBean("预订时间", bean.rsvdate));
                    }
                    if (!TextUtils.isEmpty(bean.devnum)) {
                        data.add(new OrderDetailBean("设备编码", bean.devnum));
                    }
                    data.add(new OrderDetailBean("会员卡姓名", bean.mname, true));
                    data.add(new OrderDetailBean("会员卡号", bean.cno));
                    data.add(new OrderDetailBean("手机号", bean.phone));
                    // A type of 4 inserts three extra rows between the phone row and the status
                    // row.
                    if (type == 4) {
                        data.add(new OrderDetailBean("配送地址", bean.address, true));
                        data.add(new OrderDetailBean("联系电话", bean.userphone));
                        data.add(new OrderDetailBean("联系人", bean.uname));
                    }
                    data.add(new OrderDetailBean("订单状态", bean.odstatusmark, true));
                    // When odstatus is 8, three rows follow the status row: an amount taken from
                    // bean.cost again, plus utime and username.
                    if (bean.odstatus == 8) {
                        data.add(new OrderDetailBean("退款金额", "￥" + NumberUtil.formatTwoNumber(bean.cost, 2)));
                        data.add(new OrderDetailBean("退款时间", bean.utime));
                        data.add(new OrderDetailBean("操作人", bean.username));
                    }
                    // For each window, the list gets a header row with the window name, one row
                    // per dish, then a subtotal row.
                    for (DetailBean.Window window : bean.windows) {
                        data.add(new OrderDetailBean("档口名称", window.windowname, true));
                        // subtotal adds each dish's cost whether or not the dish is weighed. For
                        // example, dishes with cost 350 and 200 give 550, which is then formatted.
                        long subtotal = 0;
                        for (DetailBean.Dishs dishs : window.dishs) {
                            subtotal = subtotal + dishs.cost;
                            OrderDetailBean orderDetailBean;
                            // A weighed dish (weight above 0) shows its cost with a count of 1.
                            // Any other dish shows its unit price with its num.
                            if (dishs.weight > 0) {
                                orderDetailBean = new OrderDetailBean(dishs.dishname, "￥" +
                                        NumberUtil.formatTwoNumber(dishs.cost, 2), 1);
                            } else {
                                orderDetailBean = new OrderDetailBean(dishs.dishname, "￥" +
                                        NumberUtil.formatTwoNumber(dishs.price, 2), dishs.num);
                            }
                            data.add(orderDetailBean);
                        }
                        OrderDetailBean subtotalBean = new OrderDetailBean("", "小计：￥" + NumberUtil.formatTwoNumber(subtotal, 2));
                        subtotalBean.showItem = true;
                        data.add(subtotalBean);
                    }
                    // The grand total is read from bean.price, not summed from the window
                    // subtotals above.
                    OrderDetailBean totalBean = new OrderDetailBean("", "合计：￥" + NumberUtil.formatTwoNumber(bean.price, 2), true);
                    totalBean.showTotal = true;
                    data.add(totalBean);
                    data.add(new OrderDetailBean("备注", bean.remark));
                    mAdapter.replaceData(data);
                }
            }

            @Override
            public void onError(JSONObject obj) {
                // On error only the dialog is closed, and any rows already shown stay in place.
                closeBDialog();
            }
        });
    }
}
