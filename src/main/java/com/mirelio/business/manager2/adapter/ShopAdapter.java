/*
 * Shows NlistBean names as a checklist, where a row is checked when its ndid is in the adapter's
 * id list. setIds only ever adds ids and refreshes only when it adds one, and getList returns the
 * live list.
 */
package com.mirelio.business.manager2.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.NlistBean;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseQuickAdapter<NlistBean, BaseViewHolder> {
    private List<Integer> list = new ArrayList<>();

    public ShopAdapter() {
        super(R.layout.item_shop2);
    }

    @Override
    protected void convert(BaseViewHolder helper, NlistBean item) {
        ImageView checkbox = helper.getView(R.id.checkbox);
        helper.setText(R.id.text, item.getNdname());
        if (list.contains(item.getNdid())) {
            checkbox.setImageResource(R.mipmap.shop_check);
        } else {
            checkbox.setImageResource(R.mipmap.shop_uncheck);
        }
    }

    public boolean setIds(int id) {
        if(!list.contains(id)){
           list.add(id);
           notifyDataSetChanged();
           // Returns true only when the id was new; an id already in the list gives false with no
           // refresh, and nothing removes ids.
           return true;
       }
       return false ;
    }

    public List<Integer> getList(){
        return list;
    }
}
