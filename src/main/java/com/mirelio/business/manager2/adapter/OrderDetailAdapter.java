package com.mirelio.business.manager2.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.library.util.NormalUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.OrderDetailBean;

/**
 * Key and value rows for order details with optional quantity, divider and emphasis.
 */
public class OrderDetailAdapter extends BaseQuickAdapter<OrderDetailBean, BaseViewHolder> {
    public OrderDetailAdapter() {
        super(R.layout.item_order_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailBean item) {
        TextView key = helper.getView(R.id.key);
        key.setText(item.key);
        TextView value = helper.getView(R.id.vaule);
        // An empty or null value shows as "-".
        value.setText(TextUtils.isEmpty(item.vaule) ? "-" : item.vaule);

        // The divider shows when showLine is true and is gone otherwise.
        helper.setGone(R.id.view, item.showLine);

        TextView number = helper.getView(R.id.number);
        // A positive showNum shows "x3" for 3 and fixes the key width at 150dp to leave room;
        // otherwise the key wraps its text again.
        if (item.showNum > 0) {
            number.setVisibility(View.VISIBLE);
            number.setText("x" + item.showNum);
            key.getLayoutParams().width = NormalUtil.dip2px(mContext, 150);
        } else {
            number.setVisibility(View.GONE);
            key.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // showTotal wins over showItem; bold and text size are set in every branch because row views
        // are reused.
        if (item.showTotal) {
            value.getPaint().setFakeBoldText(true);
            value.setTextSize(NormalUtil.sp2px(mContext, 5));
        } else {
            value.getPaint().setFakeBoldText(false);
            if (item.showItem) {
                value.getPaint().setFakeBoldText(true);
                value.setTextSize(NormalUtil.sp2px(mContext, 4.5f));
            } else {
                value.getPaint().setFakeBoldText(false);
                value.setTextSize(14);
            }
        }


    }
}
