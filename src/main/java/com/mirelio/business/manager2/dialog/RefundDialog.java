/*
 * A confirmation dialog for a refund: cancel only dismisses it, while confirm dismisses it and
 * then runs the OnRefund callback given to the constructor.
 */
package com.mirelio.business.manager2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mirelio.business.manager2.R;

public class RefundDialog extends Dialog {
    private OnRefund mOnRefund ;
    public interface OnRefund {
        void refund();
    }
    public RefundDialog(Context context,OnRefund mOnRefund) {
        super(context);
        this.mOnRefund=mOnRefund;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refund);
        // The views are looked up after setContentView. The callback must be non-null, because
        // confirm calls it without a check.
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.comit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnRefund.refund();
            }
        });
    }
}
