/*
 * Account screen showing the signed-in phone number and role from the profile passed in, with
 * buttons to change the password or log out. Logging out asks for confirmation, then calls the
 * server's logout endpoint behind a loading dialog. Only a successful reply clears the activities
 * and opens the login screen.
 */
package com.mirelio.business.manager2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.library.base.BaseActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.LoginBean;
import com.mirelio.business.manager2.utils.Utils;

import org.json.JSONObject;

public class AccoutActivity extends BActivity {
    @ViewInject(R.id.phone)
    TextView mTextPhone;
    @ViewInject(R.id.ntype)
    TextView mTextNtype;
    @ViewInject(R.id.titlelayout)
    View titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accout);
        // Same background that setTitleLayoutBac would set, applied through the injected title
        // view.
        titleView.setBackgroundResource(R.drawable.rank_bac);
        setBTitle("账号信息");
        // Callers must put a LoginBean under the "bean" extra; Utils.getNtype maps its rtype to
        // what the role field shows.
        LoginBean mBean = (LoginBean) getIntent().getSerializableExtra("bean");
        mTextPhone.setText(mBean.phone);
        mTextNtype.setText(Utils.getNtype( mBean.rtype));
    }
    @OnClick({R.id.update,R.id.out})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.update:
                startActivity(new Intent(mContext, UpdatePwdActivity.class));
                break;
            case R.id.out:
                new AlertDialog.Builder(this).setMessage("确认退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Logout runs only after the positive button; the negative one just closes
                        // the dialog.
                        LoginOut();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
        }
    }
    private void LoginOut() {
        showBDialog();
        BParams params = new BParams(mContext);
        params.setUrl("https://shop-api.example/merchant/loginout");
        HttpUtil.post(mContext, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                closeBDialog();
                // The login screen opens right after BaseActivity.clearExit, so the user has to
                // sign in again.
                BaseActivity.clearExit();
                startActivity(new Intent(mContext, LoginActivity.class));
            }

            @Override
            public void onError(JSONObject errorCode) {
                // On failure only the loading dialog closes; the user stays on this screen and can
                // try again.
                closeBDialog();
            }
        });
    }
}
