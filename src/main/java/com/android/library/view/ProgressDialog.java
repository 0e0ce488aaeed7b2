package com.android.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.android.library.R;

/**
 * A dialog with a spinner only; the theme (R.style.progressDialog or
 * R.style.progressDialog_viewbg) decides the background behind it.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_progress_dialog);
        findViewById(R.id.lib_progress_text).setVisibility(View.GONE);
    }
}
