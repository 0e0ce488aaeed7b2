/*
 * Shows one TNameBean group per row, each with a title and a nested two-column grid of FlowAdapter
 * tags. A tap in the grid toggles that tag's id and reports the group type and current selection
 * through OnChoice. Each bind hands the grid the group's multiple flag, its choicelist as the
 * selection and its list as the tags. While isClear is set, each bind also empties that selection.
 */
package com.mirelio.business.manager2.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.TNameBean;

import java.util.List;

public class ScreenAdapter extends BaseQuickAdapter<TNameBean, BaseViewHolder> {

    private OnChoice mOnChoice;
    /**
     * Stays on until setClear(false); setting it does not refresh the rows.
     */
    private boolean isClear;

    public ScreenAdapter() {
        super(R.layout.item_t_name);
    }

    @Override
    protected void convert(BaseViewHolder helper, TNameBean item) {
        helper.setText(R.id.name, item.name);
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        FlowAdapter flow = (FlowAdapter) recyclerView.getAdapter();
        // The nested adapter is built only when the row view has none; its mode, selection and
        // click listener are set on every bind, as a reused row may show another group.
        if (flow == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            flow = new FlowAdapter(2);
            recyclerView.setAdapter(flow);
        }
        flow.setMultiple(item.isMultiple);
        // The nested adapter keeps item.choicelist itself when it is not null, so taps and clear
        // write straight into the bean's list.
        flow.setList(item.choicelist);
        final FlowAdapter adapter = flow;
        // A new listener is set on every bind so that it reports the type of the group the row now
        // shows.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                adapter.setId(adapter.getData().get(position).id);
                if (mOnChoice != null) {
                    // Passes the nested adapter's live selection list, which the listener may keep
                    // or change.
                    mOnChoice.Choice(item.type, adapter.getList());
                }
            }
        });
        if(isClear){
            // Runs after setList, so it empties the list taken from item.choicelist, not just a
            // copy.
            flow.clear();
        }
        // Sets the group's tags and refreshes the grid, which also shows any selection changed
        // above.
        flow.replaceData(item.list);
    }

    public void setOnChoiceListener(OnChoice onChoice) {
        mOnChoice = onChoice;
    }

    public void setClear(boolean clear) {
        isClear = clear;
    }

    public interface OnChoice {
        /**
         * Called after each tag tap with the group's type and its selected ids after the toggle.
         */
        void Choice(int type, List<Integer> selectedIds);
    }
}
