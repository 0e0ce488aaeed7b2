/*
 * Lets a user edit a shop's logo and open status, starting from the LoginBean passed in as the
 * "bean" extra. A logo change goes through several steps. First a photo dialog picks an image,
 * then Luban compresses it. Next the upload parameters are taken from the static CommonData
 * fields, SharedUtil, or a server request, in that order. Finally the file is uploaded, and a
 * Handler sets imageUrl and shows the new logo. The status dialog only sets mStatus. Tapping out
 * sends both values, then returns RESULT_OK and finishes.
 */
package com.mirelio.business.manager2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.base.CommonData;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.SharedUtil;
import com.android.library.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.BParams;
import com.mirelio.business.manager2.bean.FileuploadBean;
import com.mirelio.business.manager2.bean.LoginBean;
import com.mirelio.business.manager2.bean.OSSBean;
import com.mirelio.business.manager2.dialog.ShopStatusDialog;
import com.mirelio.business.manager2.view.HeadPhotoDialog;

import java.io.File;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 餐厅信息修改
 */
public class UpdateShopActivity extends BActivity {

    @ViewInject(R.id.head)
    ImageView mImageHead;
    @ViewInject(R.id.status)
    TextView mTextState;
    @ViewInject(R.id.mobile)
    TextView mTextPhone;
    @ViewInject(R.id.name)
    TextView mTextName;
    @ViewInject(R.id.address)
    TextView mTextAddress;
    @ViewInject(R.id.titlelayout)
    View titleView;

    /**
     * Stays 0 until the status dialog reports a value. Only a value above 0 is sent as "open", and
     * it also enables saving.
     */
    private int mStatus;
    /**
     * Set only after a logo upload succeeds, inside the Handler. Together with mStatus it decides
     * whether saving is allowed.
     */
    private String imageUrl;
    /**
     * Created lazily on the first logo tap and reused afterwards, so its listener is attached only
     * once.
     */
    private HeadPhotoDialog mHeadPhotoDialog;
    private LoginBean mLoginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_shop);
        titleView.setBackgroundResource(R.drawable.rank_bac);
        setBTitle("餐厅信息");
        mLoginBean = (LoginBean) getIntent().getSerializableExtra("bean");
        Glide.with(mContext).load(mLoginBean.shop.logo).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mImageHead);
        // An open value of 1 shows the open label. Every other value shows the closed label.
        mTextState.setText(mLoginBean.shop.open == 1 ? "开业" : "休业");
        mTextPhone.setText(mLoginBean.shop.phone);
        mTextName.setText(mLoginBean.shop.name);
        mTextAddress.setText(mLoginBean.shop.address);
    }

    @OnClick({R.id.out, R.id.head, R.id.status})
    public void OnClick(View view) {
        switch (view.getId()) {

            case R.id.out:
                // Nothing is sent unless a new logo was uploaded or a status was picked. With
                // neither, the tap is ignored without a message.
                if (TextUtils.isEmpty(imageUrl) && mStatus <= 0) return;
                modify();
                break;

            case R.id.head:
                upload();
                break;

            case R.id.status:
                new ShopStatusDialog(mContext, new ShopStatusDialog.OnStatusChanged() {
                    @Override
                    public void changed(int status) {
                        mStatus = status;
                        mTextState.setText(status == 1 ? "开业" : "休业");
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the photo dialog once it exists. Before the first upload()
        // there is no dialog and results are not passed on.
        if (null != mHeadPhotoDialog) {
            mHeadPhotoDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void upload() {
        if (null == mHeadPhotoDialog) {
            mHeadPhotoDialog = new HeadPhotoDialog(mContext);
            mHeadPhotoDialog.setPhotoListener(new HeadPhotoDialog.OnPhoto() {
                @Override
                public void Photo(Bitmap bitmap, final String path) {
                    // The loading dialog opened here is closed by whichever later step ends the
                    // chain: compression error, parameter failure, upload error or upload success.
                    showBDialog();
                    luban(path);
                }
            });
        }
        mHeadPhotoDialog.show();
    }

    private void luban(final String path) {
        // Luban leaves files under the ignoreBy threshold (100 KB) uncompressed. Either way
        // onSuccess gets a file to upload, while the original path is kept and passed along.
        Luban.with(this)
                .ignoreBy(100)
                .load(new File(path))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // If any of the five upload values is empty, they are reloaded or fetched
                        // first. Otherwise the cached static values are used directly.
                        if (TextUtils.isEmpty(CommonData.ACCESSKEYID) || TextUtils.isEmpty(CommonData.ACCESSKEYSECRET)
                                || TextUtils.isEmpty(CommonData.BUCKET_NAME) || TextUtils.isEmpty(CommonData.FOLDER) || TextUtils.isEmpty(CommonData.END_POINT)) {
                            getOssInfo(path, file);
                        } else {
                            uploadoss(path, file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeBDialog();
                    }
                }).launch();
    }

    private void getOssInfo(final String path, final File file) {
        // The five values are first refilled from SharedUtil. A later call in the same process can
        // then skip the network once they have been saved.
        CommonData.ACCESSKEYID = SharedUtil.getInstance(mContext).getString("BUESS_ACCESSKEYID", "");
        CommonData.ACCESSKEYSECRET = SharedUtil.getInstance(mContext).getString("BUESS_ACCESSKEYSECRET", "");
        // This key has a different prefix from the others, but the same key is used for both
        // reading and writing below, so the value round-trips.
        CommonData.BUCKET_NAME = SharedUtil.getInstance(mContext).getString("GOODSBUESS_BUCKET_NAME", "");
        CommonData.FOLDER = SharedUtil.getInstance(mContext).getString("BUESS_FOLDER", "");
        CommonData.END_POINT = SharedUtil.getInstance(mContext).getString("BUESS_END_POINT", "");
        if (!TextUtils.isEmpty(CommonData.ACCESSKEYID) && !TextUtils.isEmpty(CommonData.ACCESSKEYSECRET)
                && !TextUtils.isEmpty(CommonData.BUCKET_NAME) && !TextUtils.isEmpty(CommonData.FOLDER) && !TextUtils.isEmpty(CommonData.END_POINT)) {
            uploadoss(path, file);
        } else {
            BParams params = new BParams(mContext);
            params.setUrl("https://api.example/merchant/ossfile/param");
            HttpUtil.post(this, params, new RequestListener() {
                @Override
                public void onSuccess(JSONObject object) {
                    OSSBean ossBean = new Gson().fromJson(object.toString(), OSSBean.class);
                    // A missing body or missing data block ends the chain with a toast. The
                    // CommonData values stay as loaded from SharedUtil above.
                    if (ossBean == null || ossBean.getData() == null) {
                        ToastUtil.show(mContext, "获取图片上传参数失败，请稍后再试");
                        closeBDialog();
                    } else {
                        CommonData.ACCESSKEYID = ossBean.getData().getAccessKeyId();
                        CommonData.ACCESSKEYSECRET = ossBean.getData().getAccessKeySecret();
                        CommonData.BUCKET_NAME = ossBean.getData().getBucket();
                        CommonData.FOLDER = ossBean.getData().getFolder();
                        // END_POINT is filled from the response's cdn field.
                        CommonData.END_POINT = ossBean.getData().getCdn();
                        SharedUtil.getInstance(mContext).putString("BUESS_ACCESSKEYID", CommonData.ACCESSKEYID);
                        SharedUtil.getInstance(mContext).putString("BUESS_ACCESSKEYSECRET", CommonData.ACCESSKEYSECRET);
                        SharedUtil.getInstance(mContext).putString("GOODSBUESS_BUCKET_NAME", CommonData.BUCKET_NAME);
                        SharedUtil.getInstance(mContext).putString("BUESS_FOLDER", CommonData.FOLDER);
                        SharedUtil.getInstance(mContext).putString("BUESS_END_POINT", CommonData.END_POINT);
                        uploadoss(path, file);
                    }
                }

                @Override
                public void onError(JSONObject object) {
                    closeBDialog();
                }
            });
        }
    }

    private void uploadoss(final String path, File file) {
        // The compressed file's path is uploaded with "buess" as the folder argument. The success
        // JSON is passed to the handler rather than parsed here.
        HttpUtil.uploadFileToOSS(mContext, file.getPath(), "buess", new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                bundle.putString("result", object.toString());
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessage(message);
                closeBDialog();
            }

            @Override
            public void onError(JSONObject object) {
                closeBDialog();
            }
        });
    }

    /**
     * Built with the no-argument constructor as the activity is created, so it is tied to that
     * thread's looper, here the main thread. Logo updates therefore run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
            ToastUtil.show(mContext, "图片上传成功");
            Bundle bundle = msg.getData();
            Gson gson = new Gson();
            FileuploadBean uploadResult = gson.fromJson(bundle.getString("result"), FileuploadBean.class);
            //设置图像资源
            Glide.with(mContext).load(imageUrl = uploadResult.getFilePath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mImageHead);
        }
    };

    private void modify() {
        showBDialog();
        BParams bParams = new BParams(mContext);
        bParams.setUrl("https://api.example/merchant/shop/update");
        // The status is sent only if one was picked. The logo and shop id are always put, even
        // when only the status changed.
        if (mStatus > 0) {
            bParams.put("open", mStatus);
        }
        bParams.put("logo", imageUrl);
        bParams.put("shopid", mLoginBean.shop.id);
        HttpUtil.post(mContext, bParams, new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                closeBDialog();
                ToastUtil.show(mContext, "餐厅信息成功");
                // RESULT_OK tells the caller the shop data changed before this screen closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(JSONObject object) {
                closeBDialog();
            }
        });
    }
}
