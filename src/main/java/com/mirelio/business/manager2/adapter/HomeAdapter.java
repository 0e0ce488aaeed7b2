/*
 * Binds a HomeBean summary row: creation time, receipts and refunds with their counts, and the
 * paid-in amount. Each amount goes through NumberUtil.formatTwoNumber with a ￥ prefix, and paidin
 * is shown as given, not worked out from receive and refund.
 */
package com.mirelio.business.manager2.adapter;

import android.widget.ImageView;

import com.android.library.util.NumberUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.HomeBean;

public class HomeAdapter extends BaseQuickAdapter<HomeBean, BaseViewHolder> {
    public HomeAdapter() {
        super(R.layout.item_home);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean item) {
        helper.setText(R.id.ctime, item.ctime);
        helper.setText(R.id.receive, "￥" + NumberUtil.formatTwoNumber(item.receive, 2));
        helper.setText(R.id.receivec, item.receivec + " (笔)");
        helper.setText(R.id.refund, "￥" + NumberUtil.formatTwoNumber(item.refund, 2));
        helper.setText(R.id.refundc, item.refundc + " (笔)");
        helper.setText(R.id.shishou, "￥" + NumberUtil.formatTwoNumber(item.paidin, 2));
        ImageView image = helper.getView(R.id.image);
        // Type 1 gets the home_yesday icon and type 2 home_week; every other value, including 0,
        // gets home_month.
        if (item.type == 1) {
            image.setImageResource(R.mipmap.home_yesday);
        } else if (item.type == 2) {
            image.setImageResource(R.mipmap.home_week);
        } else {
            image.setImageResource(R.mipmap.home_month);
        }
    }
}
