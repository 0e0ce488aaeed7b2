/*
 * A bottom sheet for switching a shop between open and closed. It reuses the photo layout,
 * relabels that layout's two text buttons, and reports the choice to OnStatusChanged as a number.
 */
package com.mirelio.business.manager2.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.library.view.BaseButtomDialog;
import com.mirelio.business.manager2.R;

public class ShopStatusDialog extends BaseButtomDialog {
    private OnStatusChanged mOnStatusChanged;

    public ShopStatusDialog(Context context, OnStatusChanged mOnStatusChanged) {
        super(context);
        this.mOnStatusChanged = mOnStatusChanged;
    }


    @Override
    public int getLayoutId() {
        return R.layout.photo;
    }


    @Override
    public void init() {
        // The first button reports status 1 (open) and the second reports 2 (closed). The callback
        // runs before dismiss, and the cancel button only dismisses.
        TextView open = findViewById(R.id.paizhao);
        open.setText("开业");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnStatusChanged.changed(1);
                dismiss();
            }
        });
        TextView offwork = findViewById(R.id.choice);
        offwork.setText("休业");
        offwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnStatusChanged.changed(2);
                dismiss();
            }
        });
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This receives 1 or 2 from the two buttons; the dialog sends no other value, and it calls the
     * callback without a null check.
     */
    public  interface OnStatusChanged{
        void changed(int status) ;
    }
}
