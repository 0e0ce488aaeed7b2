package com.android.library.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.android.library.R;

/**
 * A dialog at the bottom of the screen, full width. When it is created (on the first show()) it
 * sets getLayoutId() as its content and then calls init(), so a subclass finds its views in
 * init() and callers can use them right after show().
 */
public abstract class BaseButtomDialog extends Dialog {

    public BaseButtomDialog(Context context) {
        super(context, R.style.normal_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The feature must be requested before the decor view and the content exist.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setContentView(getLayoutId());
        init();
    }

    /**
     * The layout of the dialog's content.
     */
    public abstract int getLayoutId();

    /**
     * Runs once, right after the content is set: find the views and set their listeners here.
     */
    public abstract void init();
}
