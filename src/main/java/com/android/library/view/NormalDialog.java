package com.android.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.library.R;

/**
 * A message dialog with one button, set by setNegativeButton. flag is the caller's kind of
 * message and does not change how it looks.
 */
public class NormalDialog extends Dialog {

    private TextView mMessage;
    private TextView mNegative;

    public interface DialogOnClickListener {
        void onClick();
    }

    public NormalDialog(Context context, String msg, int flag) {
        super(context, R.style.normal_dialog);
        init();
        mMessage.setText(msg);
    }

    public NormalDialog(Context context, int msgId, int flag) {
        super(context, R.style.normal_dialog);
        init();
        mMessage.setText(msgId);
    }

    private void init() {
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_normal_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mMessage = findViewById(R.id.lib_dialog_message);
        mNegative = findViewById(R.id.lib_dialog_button);
    }

    /**
     * The button's text and what a tap on it does (the listener decides whether to close).
     */
    public void setNegativeButton(int textId, final DialogOnClickListener listener) {
        mNegative.setText(textId);
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    /**
     * Whether back and a touch outside close the dialog.
     */
    public void setCancellable(boolean cancellable) {
        setCancelable(cancellable);
        setCanceledOnTouchOutside(cancellable);
    }
}
