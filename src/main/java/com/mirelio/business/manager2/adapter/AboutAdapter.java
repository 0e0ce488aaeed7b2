/*
 * Binds each AboutBean to an item_aout row, putting its drawable into the image and its name into
 * the message text.
 */
package com.mirelio.business.manager2.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.AboutBean;

public class AboutAdapter extends BaseQuickAdapter<AboutBean, BaseViewHolder> {
    public AboutAdapter() {
        super(R.layout.item_aout);
    }

    @Override
    protected void convert(BaseViewHolder helper, AboutBean item) {
        ImageView image = helper.getView(R.id.image);
        image.setImageResource(item.drawable);
        helper.setText(R.id.message, item.name);
        // setGone's flag means visible, so the view with id view shows on every row except the one
        // at layout position 0.
        helper.setGone(R.id.view, helper.getLayoutPosition() != 0);
    }
}
