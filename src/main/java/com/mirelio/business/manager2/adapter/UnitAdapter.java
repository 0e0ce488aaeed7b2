/*
 * Binds StrIdBean items into item_unit rows showing each name, and marks the row whose id equals
 * the adapter's stored id by giving it a different text color from the rest.
 */
package com.mirelio.business.manager2.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.StrIdBean;

public class UnitAdapter extends BaseQuickAdapter<StrIdBean, BaseViewHolder> {
    public UnitAdapter() {
        super(R.layout.item_unit);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Starts at -1, so no row is marked unless an item has id -1; setId only stores the value, so
     * rows already on screen recolor only when they are bound again.
     */
    private int id = -1;
    @Override
    protected void convert(BaseViewHolder helper, StrIdBean item) {
        TextView text=helper.getView(R.id.text);
        text.setText(item.name);
        if(item.id==id){
            text.setTextColor(ContextCompat.getColor(mContext, R.color.color_3897f6));
        }else{
            text.setTextColor(ContextCompat.getColor(mContext, R.color.color_9a9eac));
        }
    }
}
