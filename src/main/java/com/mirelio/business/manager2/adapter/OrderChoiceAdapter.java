/*
 * Shows TypeBean choices and highlights every item whose type equals the stored type. A
 * highlighted item gets the image_layout background, color_3997f9 text and drawable2; every other
 * item gets image_unlayout, color_292929 and drawable.
 */
package com.mirelio.business.manager2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.TypeBean;

public class OrderChoiceAdapter extends BaseQuickAdapter<TypeBean, BaseViewHolder> {
    /**
     * Starts at 0, so an item with type 0 is highlighted before setType is called.
     */
    private int type;

    public OrderChoiceAdapter() {
        super(R.layout.item_choice_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeBean item) {
        ImageView image = helper.getView(R.id.drawable1);
        TextView name = helper.getView(R.id.text);
        name.setText(item.name);
        if (type == item.type) {
            helper.getView(R.id.layout).setBackgroundResource(R.drawable.image_layout);
            name.setTextColor(ContextCompat.getColor(mContext, R.color.color_3997f9));
            image.setImageResource(item.drawable2);
        } else {
            helper.getView(R.id.layout).setBackgroundResource(R.drawable.image_unlayout);
            name.setTextColor(ContextCompat.getColor(mContext, R.color.color_292929));
            image.setImageResource(item.drawable);
        }
    }


    /**
     * Only stores the value; the caller must refresh the rows for the new highlight to show.
     */
    public void setType(int type) {
        this.type = type;
    }
}
