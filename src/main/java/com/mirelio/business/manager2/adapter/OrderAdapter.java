/*
 * Binds OrderListBean rows: a per-type icon, a reserved or not-reserved label, the order id, the
 * cost, time and payment texts, and a status text colored by orderstatus. The pos text is one
 * adapter-wide name set through setName, not a field of the order.
 */
package com.mirelio.business.manager2.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.library.util.NumberUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.OrderListBean;

public class OrderAdapter extends BaseQuickAdapter<OrderListBean, BaseViewHolder> {


    /**
     * Shown in every row's pos field; setName does not refresh, so it must be set before binding
     * or followed by a refresh.
     */
    private String name;

    public OrderAdapter() {
        super(R.layout.item_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean item) {
        ImageView imageView = helper.getView(R.id.image);
        // Only types 1 to 4 set an image here; no other value changes the icon.
        switch (item.type) {
            case 1:
                imageView.setImageResource(R.mipmap.pos_1);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.pos_2);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.pos_3);
                break;
            case 4:
                imageView.setImageResource(R.mipmap.pos_4);
                break;
        }
        helper.setText(R.id.pos, name);
        // TextUtils.isEmpty treats null and "" alike, so either shows 非预订 and any other rsvdate
        // shows 预订.
        helper.setText(R.id.rsvdate, TextUtils.isEmpty(item.rsvdate) ? "非预订" : "预订");
        helper.setText(R.id.orderid, item.payorderid);
        helper.setText(R.id.cost, "￥" + NumberUtil.formatTwoNumber(item.cost, 2));
        helper.setText(R.id.timename, item.timename);
        helper.setText(R.id.paymark, item.paymark);
        // The ctime view is filled from ptime.
        helper.setText(R.id.ctime, item.ptime);
        TextView status = helper.getView(R.id.odstatusmark);
        status.setText(item.odstatusmark);
        // Status 7 gives color_3997f9, 8 and 9 give color_292929, and 6 or any other value gives
        // color_acadb3.
        if (item.orderstatus == 6) {
            status.setTextColor(ContextCompat.getColor(mContext, R.color.color_acadb3));
        } else if (item.orderstatus == 7) {
            status.setTextColor(ContextCompat.getColor(mContext, R.color.color_3997f9));
        } else if (item.orderstatus == 8) {
            status.setTextColor(ContextCompat.getColor(mContext, R.color.color_292929));
        } else if (item.orderstatus == 9) {
            status.setTextColor(ContextCompat.getColor(mContext, R.color.color_292929));
        } else {
            status.setTextColor(ContextCompat.getColor(mContext, R.color.color_acadb3));
        }
    }

    public void setName(String name) {
        this.name = name;
    }
}
