/*
 * A bottom dialog showing a single-choice list of StrIdBean units. A tap marks the unit, closes
 * the dialog and reports its id and name to the ItemClick given to the constructor. setList and
 * setId preselect an entry. mAdapter is assigned in init, so both need init to have run first.
 */
package com.mirelio.business.manager2.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.view.BaseButtomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.adapter.UnitAdapter;
import com.mirelio.business.manager2.bean.StrIdBean;
import com.mirelio.business.manager2.view.RecyclerSpace;

import java.util.List;

public class UnitDialog extends BaseButtomDialog implements BaseQuickAdapter.OnItemClickListener {

    private UnitAdapter mAdapter;
    private ItemClick mItemClick;

    public UnitDialog(Context context, ItemClick item) {
        super(context);
        this.mItemClick = item;
    }


    @Override
    public void init() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerSpace recyclerSpace = new RecyclerSpace(getContext(), RecyclerView.VERTICAL);
        recyclerSpace.setItemSize(1);
        recyclerView.addItemDecoration(recyclerSpace);
        recyclerView.setAdapter(mAdapter = new UnitAdapter());
        mAdapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Storing the id alone does not redraw, so notifyDataSetChanged refreshes the selection
        // marks.
        mAdapter.setId(mAdapter.getData().get(position).id);
        mAdapter.notifyDataSetChanged();
        dismiss();
        // The callback runs after dismiss, reading the tapped row again by its position.
        mItemClick.Item(mAdapter.getData().get(position).id, mAdapter.getData().get(position).name);
    }


    /**
     * A null bean keeps whatever id was set before. Setting the id before replaceData lets the
     * refresh from replaceData draw the mark.
     */
    public void setList(List<StrIdBean> list, StrIdBean bean) {
        if (bean != null) {
            mAdapter.setId(bean.id);
        }
        mAdapter.replaceData(list);
    }


    public void setId(int ids) {
        mAdapter.setId(ids);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_unit;
    }

    public interface ItemClick {
        void Item(int id, String name);
    }
}
