/*
 * Splash screen that waits one second, then opens the login screen if no B_TOKEN is stored and the
 * main screen otherwise.
 */
package com.mirelio.business.manager2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.library.util.SharedUtil;
import com.mirelio.business.manager2.MainActivity;
import com.mirelio.business.manager2.R;

public class SpalshActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        // The token is read once before the delay starts, so a value saved during that second is
        // not seen.
        final String token = SharedUtil.getInstance(mContext).getString("B_TOKEN", "");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
                // The transition animation is turned off, and finishing means back does not return
                // to the splash.
                overridePendingTransition(0, 0);
                finish();
            }
        }, 1000);
    }
}
