/*
 * Binds one ChartBean per row, showing its time label, its net count (receivec minus refundc,
 * followed by 笔) and its net amount (receive minus refund) passed through
 * NumberUtil.formatTwoNumber with a ￥ prefix.
 */
package com.mirelio.business.manager2.adapter;

import com.android.library.util.NumberUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.ChartBean;

public class DataDetailAdapter extends BaseQuickAdapter<ChartBean, BaseViewHolder> {

    public DataDetailAdapter() {
        super(R.layout.item_data_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChartBean item) {
        helper.setText(R.id.date, item.time);
        helper.setText(R.id.count, (item.receivec - item.refundc) + "笔");
        helper.setText(R.id.amount, "￥" + NumberUtil.formatTwoNumber(item.receive - item.refund, 2));
    }
}
