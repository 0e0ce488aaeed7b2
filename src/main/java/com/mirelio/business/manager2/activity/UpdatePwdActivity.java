/*
 * Lets a user change their password. Three fields are checked locally, then the old and new
 * passwords are sent as MD5 hashes. Only the view with id out starts this, through OnClick and
 * modifyPassword. On success, BaseActivity.clearExit is called, LoginActivity is opened and a
 * success toast is shown. On error only the loading dialog is closed.
 */
package com.mirelio.business.manager2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.library.base.BaseActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.ToastUtil;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.utils.MD5Utils;

import org.json.JSONObject;

public class UpdatePwdActivity extends BActivity {

    @ViewInject(R.id.et_old_password)
    EditText mEtOldPassword;
    @ViewInject(R.id.et_new_password)
    EditText mEtNewPassword;
    @ViewInject(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    @ViewInject(R.id.titlelayout)
    View titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        titleView.setBackgroundResource(R.drawable.rank_bac);
        setBTitle("修改密码");
    }

    @OnClick({R.id.out})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.out:
                modifyPassword();
                break;
        }
    }

    private void modifyPassword() {
        String oldPassword = mEtOldPassword.getText().toString();
        String newPassword = mEtNewPassword.getText().toString();
        String confirmPassword = mEtConfirmPassword.getText().toString();

        // The checks run in order and the first failure shows its toast and stops. First, all
        // three must be non-empty. Next, each must be exactly 6 characters. Last, the new and
        // confirm entries must match. For example, "12345" fails the length check before any match
        // check.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.show(mContext, "密码不能为空");
            return;
        } else if (oldPassword.length() != 6 || newPassword.length() != 6 || confirmPassword.length() != 6) {
            ToastUtil.show(mContext, "密码长度为6位");
            return;
        } else if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)  && !newPassword.equals(confirmPassword)) {
            ToastUtil.show(mContext, "确认密码须与新密码一致");
            return;
        }
        showBDialog();
        BParams params = new BParams(mContext);
        params.setUrl("https://api.example/merchant/personal/pwd/update");
        // Both values are hashed with MD5 over their UTF-8 bytes before they are sent. The confirm
        // field is never sent, since it only guards against a typo locally.
        params.put("oldpwd", MD5Utils.MD5Encode(oldPassword, "UTF-8"));
        params.put("newpwd", MD5Utils.MD5Encode(newPassword, "UTF-8"));
        HttpUtil.post(mContext, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                closeBDialog();
                // clearExit runs before LoginActivity is started.
                BaseActivity.clearExit();
                startActivity(new Intent(mContext, LoginActivity.class));
                ToastUtil.show(mContext, "密码修改成功");
            }

            @Override
            public void onError(JSONObject object) {
                closeBDialog();
            }
        });
    }
}
