/*
 * Delivers ResponseBean messages to their listeners on this handler's thread. A code of 200 calls
 * `onSuccess`; 301 clears the activities through `BaseActivity.clearExit()` and opens the login
 * activity; 1002 calls `onError` with a JSON made here; any other code calls `onError` with the
 * response as received. Failure codes then show a toast of the response's "msg" unless `noToast`
 * is set. The context comes from `getContext()`, which subclasses must supply.
 */
package com.android.library.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.library.base.BaseActivity;
import com.android.library.base.CommonData;
import com.android.library.util.ToastUtil;

import org.json.JSONObject;

/**
 * 处理返回信息在activity中的展示
 */
public class HttpUtilHandler extends Handler {
    @Override
    public void handleMessage(Message msg){

        // Messages whose obj is not a ResponseBean, or whose bean has no listener, are ignored.
        if(msg.obj != null && msg.obj instanceof ResponseBean) {
            ResponseBean bean = (ResponseBean) msg.obj;
            if(bean.listener ==null){
                return;
            }
            try {
                switch (bean.errorCode) {
                    case HttpUtil.SUCCESS:
                        bean.listener.onSuccess(bean.response);
                        break;
                    case HttpUtil.LOGIN:
                        BaseActivity.clearExit();
                        // The login activity is loaded by class name, and FLAG_ACTIVITY_NEW_TASK
                        // is needed because the context may not be an Activity.
                        Intent intent = new Intent(getContext(), Class.forName(CommonData.LOGIN_ACTIVITY));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        break;
                    case HttpUtil.HTTP_ERROR:
                        JSONObject json = new JSONObject();
                        json.put("rst",HttpUtil.HTTP_ERROR);
                        json.put("msg","网络错误或服务器异常");
                        // The generated JSON replaces `response`, so the toast below shows
                        // "网络错误或服务器异常" for 1002.
                        bean.response = json;
                        bean.listener.onError(json);
                        break;
                    default:
                        bean.listener.onError(bean.response);
                        break;

                }
            } catch (Exception e) {
                // Exceptions from the listener or from the login launch are caught, so the toast
                // step below still runs.
                e.printStackTrace();
            }
            // Toasts for 300, 301 and all local codes of 1000 or more, only when noToast is false
            // and "msg" is non-empty.
            if ((bean.errorCode == HttpUtil.FAILED || bean.errorCode ==HttpUtil.LOGIN || bean.errorCode >= HttpUtil.NETWORK_ERROR) && !bean.noToast) {
                String msgStr = bean.response.optString("msg");
                if (!TextUtils.isEmpty(msgStr))
                    ToastUtil.show(getContext(), msgStr);
            }
        }
    }

    /**
     * 提供上下文
     * @return
     */
    public Context getContext(){
        // The base class returns null; HttpUtil's default handler overrides this to return its
        // `mContext`.
        return null;
    }
}
