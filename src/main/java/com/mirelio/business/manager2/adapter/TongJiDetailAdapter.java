/*
 * Binds one TongJDetailBean per row, showing its name, the gross receive amount and count, the
 * refund amount and count, and the net amount in relaamount. Only the amounts are subtracted; the
 * count shown is gross.
 */
package com.mirelio.business.manager2.adapter;

import com.android.library.util.NumberUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.TongJDetailBean;

public class TongJiDetailAdapter extends BaseQuickAdapter<TongJDetailBean, BaseViewHolder> {
    public TongJiDetailAdapter() {
        super(R.layout.item_tongji_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, TongJDetailBean item) {
        helper.setText(R.id.typename, item.name);
        helper.setText(R.id.amount, "￥" + NumberUtil.formatTwoNumber(item.receive, 2));
        helper.setText(R.id.count, item.receivec + "(笔)");
        helper.setText(R.id.refund, "￥" + NumberUtil.formatTwoNumber(item.refund, 2));
        helper.setText(R.id.refundc, item.refundc + "(笔)");
        // Net amount: receive 150 and refund 20 pass 130 to NumberUtil.formatTwoNumber.
        helper.setText(R.id.relaamount, "￥" + NumberUtil.formatTwoNumber(item.receive - item.refund, 2));
    }
}
