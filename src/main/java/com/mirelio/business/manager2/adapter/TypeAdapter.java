/*
 * Shows TypeBean items, each with its own drawable and name, as a multi-select list keyed by type.
 * Checked types live in the adapter's list. setIds toggles one type and refreshes, setAllCheck
 * checks or clears every shown item and refreshes, and getList returns the live list.
 */
package com.mirelio.business.manager2.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.TypeBean;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends BaseQuickAdapter<TypeBean, BaseViewHolder> {

    private List<Integer> list = new ArrayList<>();

    public TypeAdapter() {
        super(R.layout.item_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeBean item) {
        ImageView image = helper.getView(R.id.image);
        image.setImageResource(item.drawable);
        helper.setText(R.id.name, item.name);
        ImageView posc = helper.getView(R.id.posc);
        if (list.contains(item.type)) {
            posc.setImageResource(R.mipmap.pos_check);
        } else {
            posc.setImageResource(R.mipmap.pos_uncheck);
        }
    }

    public void setIds(int id) {
        if (list.contains(id)) {
            // The Integer cast removes the value; remove(int) would treat id as an index.
            list.remove((Integer) id);
        } else {
            list.add(id);
        }
        notifyDataSetChanged();
    }

    public List<Integer> getList() {
        return list;
    }

    public void setAllCheck(boolean isCheck) {
        if (isCheck) {
            // Adds only the types of the items shown now, skipping types already in the list so
            // none appear twice; types outside the data are left in place.
            List<TypeBean> dataList = getData();
            for (TypeBean data : dataList) {
                if (!list.contains(data.type)) {
                    list.add(data.type);
                }
            }
        } else {
            // Clearing empties the whole list, including any type not in the current data.
            list.clear();
        }
        notifyDataSetChanged();
    }
}
