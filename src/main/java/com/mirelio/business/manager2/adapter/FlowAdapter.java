/*
 * Shows StrIdBean names as tags, and a tag is selected when its id is in the adapter's list of
 * selected ids. setId toggles one id and refreshes. setList replaces the whole selection and
 * refreshes, and clear empties it without refreshing.
 */
package com.mirelio.business.manager2.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.StrIdBean;

import java.util.ArrayList;
import java.util.List;

public class FlowAdapter extends BaseQuickAdapter<StrIdBean, BaseViewHolder> {

    private boolean isMultiple = false;
    private List<Integer> list = new ArrayList<>();

    public FlowAdapter(int type) {
        // A type of 1 picks item_str_id; any other value picks item_str_id2.
        super(type == 1 ? R.layout.item_str_id : R.layout.item_str_id2);
    }

    @Override
    protected void convert(BaseViewHolder helper, StrIdBean item) {
        TextView text = helper.getView(R.id.text);
        text.setText(item.name);
        text.setSelected(list.contains(item.id));
    }


    public void setId(int id) {
        if (!isMultiple) {
            // In single mode the clear runs before the check, so tapping the id that is already
            // selected selects it again instead of clearing it.
            list.clear();
        }
        if (list.contains(id)) {
            // The Integer cast removes the value; remove(int) would treat id as an index.
            list.remove((Integer) id);
        } else {
            list.add(id);
        }
        notifyDataSetChanged();
    }

    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }

    public void setList(List<Integer> list) {
        // The caller's list is kept as is, so later setId and clear calls change that same list;
        // null becomes a new empty list.
        this.list = list;
        if (list == null) {
            this.list = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
    }

    public List<Integer> getList() {
        return list;
    }
}
