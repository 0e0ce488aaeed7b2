/*
 * Base activity for the app's screens. Its setContentView makes the status bar translucent and
 * then runs ViewUtils.inject. It also adds title-bar helpers and one reusable loading dialog.
 * Layouts that use the helpers need views with the ids title, back and titlelayout.
 */
package com.mirelio.business.manager2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.library.base.BaseActivity;
import com.android.library.inject.ViewUtils;
import com.android.library.loadingdialog.MProgressDialog;
import com.android.library.util.StatusBarUtil;
import com.mirelio.business.manager2.R;

public class BActivity extends BaseActivity {
    public MProgressDialog mLoadingDialog;
    boolean isCancelable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.view));//设置状态栏透明
        // Injection runs after the layout is set, so subclasses can use their @ViewInject fields
        // right after calling setContentView.
        ViewUtils.inject(this);
    }

    public void setBTitle(String title) {
        TextView mTextTitle = findViewById(R.id.title);
        mTextTitle.setText(title);
        // Setting a title also wires the back view to finish the activity.
        back();
    }

    public void setTitleLayoutBac() {
        findViewById(R.id.titlelayout).setBackgroundResource(R.drawable.rank_bac);
    }

    public void back() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public final void showBDialog() {
        this.showBDialog(true);
    }

    public final void showBDialog(boolean isCancelable) {
        this.isCancelable = isCancelable;
        // The dialog is built once and reused; only this first call applies the cancel flag to
        // touch-outside behaviour, and later calls just show it again.
        if (mLoadingDialog == null) {
            try {
                mLoadingDialog = new MProgressDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(this.isCancelable);
                mLoadingDialog.showNoText();
            } catch (Exception e) {
            }
        } else {
            mLoadingDialog.showNoText();
        }

    }

    /**
     * 设置进度消失
     */
    public final void closeBDialog() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            // The flag is reset even when no dialog was ever created.
            isCancelable = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
