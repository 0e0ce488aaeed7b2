/*
 * Popup whose content is a vertical RecyclerView, filled once in the constructor with the four
 * TypeBeans of Utils.getList through OrderChoiceAdapter. setType is the single path for marking
 * the current type: callers use it before showing the popup, and onItemClick uses it on a tap
 * before dismissing and calling the listener, so the next time the popup opens it already shows
 * the new choice.
 */
package com.mirelio.business.manager2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.adapter.OrderChoiceAdapter;
import com.mirelio.business.manager2.bean.TypeBean;
import com.mirelio.business.manager2.utils.Utils;

/**
 * Drop-down list of the four POS types; the current type is highlighted. A tap closes it and
 * reports the type's name and number to OnPos.
 */
public class MenuPopu extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {
    private OrderChoiceAdapter mAdapter;
    private OnPos mOnPos;

    public MenuPopu(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popu_menu, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the popup close it; the
        // transparent background keeps the layout's own look.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter = new OrderChoiceAdapter());
        mAdapter.setOnItemClickListener(this);
        mAdapter.replaceData(Utils.getList());
    }

    public void setOnPosListener(OnPos onPos) {
        this.mOnPos = onPos;
    }

    /**
     * Marks the given POS type as the current one.
     */
    public void setType(int type) {
        // The adapter only stores the type, so every row is redrawn to move the highlight from the
        // old row to the new one.
        mAdapter.setType(type);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position follows the order of Utils.getList, e.g. position 2 gives type 3, 扫码点餐.
        TypeBean bean = mAdapter.getData().get(position);
        setType(bean.type);
        dismiss();
        // With no listener set, the tap still marks the type and closes the popup.
        if (mOnPos != null) {
            mOnPos.pos(bean.name, bean.type);
        }
    }

    public interface OnPos {
        void pos(String name, int posNum);
    }
}
