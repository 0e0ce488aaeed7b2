/*
 * Binds a ranked list of RankBean with the paid-in amount and name. Rank marks and row backgrounds
 * depend only on layout position, so the data must already be in rank order.
 */
package com.mirelio.business.manager2.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.util.NumberUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.RankBean;

public class RankAdapter extends BaseQuickAdapter<RankBean, BaseViewHolder> {
    public RankAdapter() {
        super(R.layout.item_rank);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankBean item) {
        helper.setText(R.id.price, "￥" + NumberUtil.formatTwoNumber(item.paidin, 2));
        helper.setText(R.id.name, item.name);
        ImageView image = helper.getView(R.id.image);
        TextView rank = helper.getView(R.id.rank);
        // Positions 0 to 2 show the one, two and three images and hide the number. Later rows show
        // position plus one, so position 3 reads "4". Both views' visibility is set in every
        // branch because row views are reused.
        if (helper.getLayoutPosition() == 0) {
            image.setImageResource(R.mipmap.one);
            image.setVisibility(View.VISIBLE);
            rank.setVisibility(View.GONE);
        } else if (helper.getLayoutPosition() == 1) {
            image.setImageResource(R.mipmap.two);
            image.setVisibility(View.VISIBLE);
            rank.setVisibility(View.GONE);
        } else if (helper.getLayoutPosition() == 2) {
            image.setImageResource(R.mipmap.three);
            image.setVisibility(View.VISIBLE);
            rank.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.GONE);
            rank.setVisibility(View.VISIBLE);
            rank.setText((helper.getLayoutPosition() + 1) + "");
        }

        // The first row takes the top rounded shape, the last row the bottom one, and rows between
        // take plain white. A single-row list only gets the top shape, since the first check wins.
        if (helper.getLayoutPosition() == 0) {
            helper.itemView.setBackgroundResource(R.drawable.shape_white_top_5);
        } else if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.itemView.setBackgroundResource(R.drawable.shape_white_buttom_5);
        } else {
            helper.itemView.setBackgroundColor(Color.WHITE);
        }
    }
}
