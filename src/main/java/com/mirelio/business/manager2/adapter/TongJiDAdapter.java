/*
 * Binds one TongJDBean per payment-type row, with net amount and count (receive minus refund,
 * receivec minus refundc) beside the gross refund amount and count.
 */
package com.mirelio.business.manager2.adapter;

import android.widget.ImageView;

import com.android.library.util.NumberUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.TongJDBean;

public class TongJiDAdapter extends BaseQuickAdapter<TongJDBean, BaseViewHolder> {
    public TongJiDAdapter() {
        super(R.layout.item_tongji_detail2);
    }

    @Override
    protected void convert(BaseViewHolder helper, TongJDBean item) {
        ImageView image = helper.getView(R.id.image);
        // Type 1 gets the vip icon and 会员卡, type 2 the otherpay icon and 第三方, and any other value
        // the other icon and 其他; every branch sets both views because rows are reused.
        if (item.type == 1) {
            image.setImageResource(R.mipmap.vip);
            helper.setText(R.id.typename, "会员卡");
        } else if (item.type == 2) {
            image.setImageResource(R.mipmap.otherpay);
            helper.setText(R.id.typename, "第三方");
        } else {
            image.setImageResource(R.mipmap.other);
            helper.setText(R.id.typename, "其他");
        }
        // Net figures: receive 100 and refund 30 give NumberUtil.formatTwoNumber(70, 2), while the
        // refund field below shows the 30 itself.
        helper.setText(R.id.amount, "￥" + NumberUtil.formatTwoNumber(item.receive - item.refund, 2));
        helper.setText(R.id.count, (item.receivec - item.refundc) + "(笔)");
        helper.setText(R.id.refund, "￥" + NumberUtil.formatTwoNumber(item.refund, 2));
        helper.setText(R.id.refundc, item.refundc + "(笔)");
    }
}
