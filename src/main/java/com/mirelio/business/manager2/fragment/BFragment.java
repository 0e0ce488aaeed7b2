/*
 * A fragment base that adds a loading dialog, created on first use and reused, shown without text
 * and hidden by closeBDialog.
 */
package com.mirelio.business.manager2.fragment;

import com.android.library.base.BaseFragment;
import com.android.library.loadingdialog.MProgressDialog;

public class BFragment extends BaseFragment {
    public MProgressDialog mLoadingDialog;
    boolean isCancelable = false;

    public final void showBDialog() {
        showBDialog(true);
    }

    public final void showBDialog(boolean isCancelable) {
        this.isCancelable = isCancelable;
        // Cancel-on-touch-outside is applied only when the dialog is built, so a later call's flag
        // does not change an existing dialog. If the constructor throws, the field stays null and
        // the next call tries again.
        if (mLoadingDialog == null) {
            try {
                mLoadingDialog = new MProgressDialog(mContext);
                mLoadingDialog.setCanceledOnTouchOutside(this.isCancelable);
                mLoadingDialog.showNoText();
            } catch (Exception e) {
            }
        } else {
            mLoadingDialog.showNoText();
        }
    }

    public final void closeBDialog() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            isCancelable = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
