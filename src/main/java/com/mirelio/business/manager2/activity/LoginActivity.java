/*
 * Sign-in screen. Opening it clears the stored token, fills in the last phone that signed in
 * successfully, and keeps the login button enabled only while both fields have text. A tap posts
 * the phone and an MD5 hash of the password. On success the phone and profile are saved, the main
 * screen opens and this screen finishes.
 */
package com.mirelio.business.manager2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.http.RequestParams;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.inject.ViewUtils;
import com.android.library.util.SharedUtil;
import com.google.gson.Gson;
import com.mirelio.business.manager2.MainActivity;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.LoginBean;
import com.mirelio.business.manager2.utils.Contanst;
import com.mirelio.business.manager2.utils.MD5Utils;
import com.mirelio.business.manager2.utils.Utils;

import org.json.JSONObject;

public class LoginActivity extends BActivity implements TextWatcher {
    @ViewInject(R.id.pwd)
    EditText mEdPwd;
    @ViewInject(R.id.mobile)
    EditText mEdMobile;
    @ViewInject(R.id.login)
    TextView mTextLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        // Wiping both token copies here means any route to this screen ends the current session on
        // the device.
        SharedUtil.getInstance(mContext).putString("B_TOKEN", "");
        Contanst.tokenid = "";
        mEdMobile.addTextChangedListener(this);
        mEdPwd.addTextChangedListener(this);
        String phone = SharedUtil.getInstance(mContext).getString("n_phone", "");
        if (!TextUtils.isEmpty(phone)) {
            mEdMobile.setText(phone);
            // The caret goes to the end of the filled-in number.
            mEdMobile.setSelection(phone.length());
        }
    }

    @OnClick(R.id.login)
    public void OnClick(View view) {
        String mobile = mEdMobile.getText().toString();
        String pwd = mEdPwd.getText().toString();
        login(mobile, pwd);
    }

    private void login(String mobile, String pwd) {
        showBDialog();
        RequestParams params = new RequestParams();
        params.setUrl("https://shop-api.example/merchant/login");
        params.put("username", mobile);
        // Only the hash of the UTF-8 password is put in the request, never the plain text.
        params.put("pwd", MD5Utils.MD5Encode(pwd, "UTF-8"));
        HttpUtil.post(this, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                closeBDialog();
                JSONObject jsonObject = result.optJSONObject("detail");
                Gson gson = new Gson();
                LoginBean mLoginBean = gson.fromJson(jsonObject.toString(), LoginBean.class);
                // The phone is remembered only after a successful login, ready to fill in next
                // time.
                SharedUtil.getInstance(mContext).putString("n_phone", mobile);
                Utils.saveUserInfo(mContext,mLoginBean);
                startActivity(new Intent(mContext, MainActivity.class));
                // Finishing keeps login out of the back stack behind the main screen.
                finish();
            }

            @Override
            public void onError(JSONObject errorCode) {
                closeBDialog();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after a change to either field and checks both, so a phone with an empty password
        // leaves login disabled.
        if (TextUtils.isEmpty(mEdMobile.getText().toString()) || TextUtils.isEmpty(mEdPwd.getText().toString())) {
            mTextLogin.setEnabled(false);
        } else {
            mTextLogin.setEnabled(true);
        }
    }
}
