package com.android.library.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.library.R;

/**
 * Loading dialog: a spinner on a dark panel, with an optional text under it. showNoText shows
 * the spinner alone. Back closes it; a touch outside does as setCanceledOnTouchOutside says.
 */
public class MProgressDialog extends Dialog {

    private TextView mText;

    public MProgressDialog(Context context) {
        super(context, R.style.progressDialog_viewbg);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_progress_dialog);
        mText = findViewById(R.id.lib_progress_text);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the spinner without text; does nothing while it is already showing.
     */
    public void showNoText() {
        mText.setVisibility(View.GONE);
        if (!isShowing()) {
            show();
        }
    }
}
