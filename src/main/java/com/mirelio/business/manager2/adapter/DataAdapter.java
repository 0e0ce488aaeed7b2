/*
 * Binds statistics rows (TJBean) for one period and, once a comparison list is set, shows each
 * row's change against the entry at the same position in that list. setDay and setList only store
 * state that is read on the next bind, so the caller must set them before data is shown or refresh
 * afterwards. Every figure is net: receive minus refund for amounts, receivec minus refundc for
 * counts. The one day string fills both date fields of every row.
 */
package com.mirelio.business.manager2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.library.util.NumberUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.TJBean;

import java.text.NumberFormat;
import java.util.List;

public class DataAdapter extends BaseQuickAdapter<TJBean, BaseViewHolder> {
    /**
     * Comparison entries, matched to rows by layout position; null or empty hides the comparison
     * labels and leaves the change views as they last were.
     */
    private List<TJBean> list;
    /**
     * Shown unchanged in both R.id.day1 and R.id.day2 on every row.
     */
    private String day;

    public DataAdapter() {
        super(R.layout.item_tongji_data);
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    protected void convert(BaseViewHolder helper, TJBean item) {
        ImageView image = helper.getView(R.id.image);
        // Only the row at layout position 0 gets R.mipmap.huizong; every other row gets
        // R.mipmap.diancan.
        if (helper.getLayoutPosition() == 0) {
            image.setImageResource(R.mipmap.huizong);
        } else {
            image.setImageResource(R.mipmap.diancan);
        }
        // Type 1 is named 点餐; other types get the layout's name back, as row views are reused.
        if(item.type==1){
            helper.setText(R.id.name, "点餐");
        } else {
            helper.setText(R.id.name, "收款汇总");
        }
        helper.setText(R.id.day1, day);
        helper.setText(R.id.day2, day);
        helper.setText(R.id.amount, "￥" + NumberUtil.formatTwoNumber(item.receive - item.refund, 2));
        // The subtraction runs before the string join, so receivec 12 and refundc 2 print "10(笔)".
        helper.setText(R.id.count, item.receivec - item.refundc + "(笔)");
        if (list != null && list.size() > 0) {
            helper.setGone(R.id.leftday, true);
            helper.setGone(R.id.rightd, true);
            // The list must have an entry at every layout position that is bound, or get throws
            // IndexOutOfBoundsException.
            TJBean pre = list.get(helper.getLayoutPosition());
            // A non-negative change colors the text color_3897f6 and a negative one color_ff7700;
            // the amounts are longs, so the difference is exact before it is turned into a float.
            long amountChange = (item.receive - item.refund) - (pre.receive - pre.refund);
            NumberFormat numberFormat = NumberFormat.getInstance();
            // 设置精确到小数点后2位
            numberFormat.setMaximumFractionDigits(2);
            // Change as a percentage of the previous net: 200 / 1000 * 100 prints "20" with at
            // most two decimals in the default locale. A previous net of 0 gives no percentage: "--".
            String amountPercent = pre.receive == pre.refund ? "--" : numberFormat.format((float) amountChange / (float) (pre.receive - pre.refund) * 100);
            TextView amountChangeView = helper.getView(R.id.shishoubi);

            if (amountChange >= 0) {
                amountChangeView.setTextColor(ContextCompat.getColor(mContext, R.color.color_3897f6));
            } else {
                amountChangeView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff7700));
            }
            // A zero previous net prints "--" with no sign or percent. Otherwise only non-negative
            // changes get "+", since a negative number already carries its "-": a net of 900
            // against 1000 prints "-10%".
            amountChangeView.setText(pre.receive == pre.refund ? amountPercent : (amountChange >= 0 ? "+" : "") + amountPercent + "%");

            // Counts follow the same rules as amounts: 8 against 10 prints "-20%" in color_ff7700,
            // and a zero previous net count prints "--".
            long countChange = (item.receivec - item.refundc) - (pre.receivec - pre.refundc);
            String countPercent = pre.receivec == pre.refundc ? "--" : numberFormat.format((float) countChange / (float) (pre.receivec - pre.refundc) * 100);
            TextView countChangeView = helper.getView(R.id.countbi);
            if (countChange >= 0) {
                countChangeView.setTextColor(ContextCompat.getColor(mContext, R.color.color_3897f6));
            } else {
                countChangeView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff7700));
            }
            countChangeView.setText(pre.receivec == pre.refundc ? countPercent : (countChange >= 0 ? "+" : "") + countPercent + "%");
        } else {
            helper.setGone(R.id.leftday, false);
            helper.setGone(R.id.rightd, false);
        }
    }


    /**
     * Keeps the caller's list itself rather than a copy and does not refresh the rows.
     */
    public void setList(List<TJBean> list) {
        this.list = list;
    }
}
