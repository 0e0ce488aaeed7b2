/*
 * A bottom dialog for choosing several types from a list, with a select-all checkbox, which
 * returns the chosen names and type ids through a callback when confirmed. init wires the cancel
 * and confirm buttons, the checkbox and a RecyclerView whose adapter is filled from
 * Utils.getList(). A row tap passes that row's type to the adapter and re-syncs the checkbox. The
 * checkbox ignores changes it did not get from a press, so that sync never triggers setAllCheck.
 * setComit must be called before confirming, or nothing is reported.
 */
package com.mirelio.business.manager2.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.view.BaseButtomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.adapter.TypeAdapter;
import com.mirelio.business.manager2.bean.TypeBean;
import com.mirelio.business.manager2.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TypeDialog extends BaseButtomDialog implements BaseQuickAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox checkbox;
    private TypeAdapter mAdapter;
    private Comit mComit;

    public TypeDialog(Context context) {
        super(context);
    }


    @Override
    public void init() {
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.comit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on confirm even when no callback is set.
                dismiss();
                if (mComit == null) return;
                List<String> list = new ArrayList<>();
                // Names are gathered in list order, not tap order; the break adds each bean at
                // most once even if its type appears twice in getList().
                for (TypeBean typeBean : mAdapter.getData())
                    for (Integer item : mAdapter.getList())
                        if (typeBean.type == item) {
                            list.add(typeBean.name);
                            break;
                        }
                mComit.comit(list, mAdapter.getList());
            }
        });
        checkbox = findViewById(R.id.checkbox);
        checkbox.setOnCheckedChangeListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter = new TypeAdapter());
        mAdapter.setOnItemClickListener(this);
        mAdapter.replaceData(Utils.getList());
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mAdapter.setIds(mAdapter.getData().get(position).type);
        // The box is checked only when the selected count equals the row count, e.g. 3 of 3 checks
        // it and 2 of 3 clears it.
        checkbox.setChecked(mAdapter.getList().size() == mAdapter.getData().size());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only react to user taps, not to programmatic setChecked calls
        if (!buttonView.isPressed())return;
        mAdapter.setAllCheck(isChecked);
    }


    public void setComit(Comit comit) {
        this.mComit = comit;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_type;
    }

    public interface Comit {
        void comit(List<String> name, List<Integer> list);
    }
}
