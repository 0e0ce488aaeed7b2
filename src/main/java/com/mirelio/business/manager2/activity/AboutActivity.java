/*
 * Shows the app version and, when the profile passed in has a website, a link that opens it in
 * whatever app handles the address.
 */
package com.mirelio.business.manager2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.NormalUtil;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.LoginBean;

public class AboutActivity extends BActivity {
    @ViewInject(R.id.version)
    TextView mTextVersion;
    @ViewInject(R.id.guanwang)
    TextView mTextguanwang;
    @ViewInject(R.id.image)
    ImageView mImage;
    private LoginBean mLoginBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setBTitle("关于");
        setTitleLayoutBac();
        // Callers must pass a LoginBean under the "bean" extra; it is kept for the click handler.
        mLoginBean=(LoginBean) getIntent().getSerializableExtra("bean");
        if(TextUtils.isEmpty(mLoginBean.rjsite)){
            mTextguanwang.setVisibility(View.GONE);
        }
        // Shown as the label followed by V and the installed version name.
        mTextVersion.setText("版本号："+"V"+NormalUtil.getAppVersionName(mContext));
    }
    @OnClick(R.id.guanwang)
    public void OnClick(View view){
        // Any failure here, such as no app able to open the address, is swallowed, so the tap just
        // does nothing.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(mLoginBean.rjsite);
            intent.setData(content_url);
            startActivity(intent);
        }catch (Exception e){

        }
    }
}
