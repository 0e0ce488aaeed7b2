/*
 * Sends HTTP requests and OSS uploads, and hands every outcome to a listener. `post`, `get` and
 * `downloadFile` each check the network and then the URL, build a request whose common headers
 * come from `createHeader`, and enqueue it on one shared OkHttp client. Every result, local error
 * or server reply is wrapped in a ResponseBean and sent as a Message to `mHandler`, which calls
 * the listener on its own thread. Static state is shared by all calls: each request overwrites
 * `mContext`, and `isEncode` controls both how the body is encoded and how the reply is decoded.
 * `uploadFileToOSS` follows another path: it loads the OSS settings into CommonData, builds a
 * fresh OSS client and calls the listener straight from the SDK callback.
 */
package com.android.library.http;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.library.base.CommonData;
import com.android.library.util.LogUtil;
import com.android.library.util.NormalUtil;
import com.android.library.util.RJEnDeCoder;
import com.android.library.util.SharedUtil;
import com.android.library.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Key under which download and upload results put the file's location in the result JSON.
     */
    public static final String FILE_PATH = "filePath";      //上传文件的地址

    /**
     * 200, 300 and 301 are read from the server's "rst" field, while 1000 to 1004 are made
     * locally; HttpUtilHandler treats any code of 1000 or more as a failure to toast.
     */
    public static final int SUCCESS = 200;                  //相应码，调用成功
    public static final int FAILED = 300;                   //相应码，调用有误
    public static final int LOGIN = 301;                    //相应码，请重新登录
    public static final int NETWORK_ERROR = 1000;           //相应码，网络连接错误
    public static final int URL_ERROR = 1001;               //相应码，url错误
    public static final int HTTP_ERROR = 1002;              //相应码，网络错误或服务器异常
    public static final int RESPONSE_EMPTY = 1003;              //相应码，返回数据为空
    public static final int DOWNLOAD_ERROR = 1004;              //相应码，下载文件错误

    /**
     * Read at send time and at receive time: when true, the body is sent as `toEncodeString()` and
     * the reply is run through RJDecoder; when false, plain JSON goes both ways. The value is
     * global, so it affects every later request.
     */
    private static boolean isEncode = true;                   //是否加密

    /**
     * Each request entry point overwrites this, so the context of the most recent caller is the
     * one the handlers use for toasts and for starting the login screen.
     */
    private static Context mContext;
    /**
     * As a no-arg Handler built in the static initializer, it is bound to the looper of the thread
     * that first loads HttpUtil, so listener callbacks run there rather than on OkHttp threads.
     */
    private static Handler mHandler = new HttpUtilHandler() {
        @Override
        public Context getContext() {
            return mContext;
        }
    };

    /**
     * A single client is shared by every request, so `cancelTag` and `cancelAll` can reach every
     * call through its dispatcher; connect, read and write timeouts are each 10 seconds.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();

    public static void setIsEncode(boolean encode) {
        isEncode = encode;
    }

    /**
     * 取消某类请求or activity请求
     */
    public static void cancelTag(Object tag){
        // An Activity is matched by `getLocalClassName()`, because that string is the tag `post`
        // and `get` set; any other tag is compared with `equals`. Queued calls and running calls
        // are both scanned.
        if(null == tag || okHttpClient == null)
            return;
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if(tag instanceof Activity){
                if(((Activity) tag).getLocalClassName().equals(call.request().tag()))
                    call.cancel();
            }else {
                if(tag.equals(call.request().tag()))
                    call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if(tag instanceof Activity){
                if(((Activity) tag).getLocalClassName().equals(call.request().tag()))
                    call.cancel();
            }else {
                if(tag.equals(call.request().tag()))
                    call.cancel();
            }
        }
    }


    /**
     * Replacing the handler drops the default one whose `getContext()` returns `mContext`; the new
     * handler receives the same ResponseBean messages.
     */
    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 取消全部请求
     */
    public static void cancelAll(){
        if(okHttpClient == null)
            return;
        // Queued calls are cancelled first, then running ones; only `get` drops the failure
        // callbacks that cancelling causes.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    /**
     * get请求，下载文件
     * @param context
     * @param params
     * @param file
     * @param listener
     */
    public static void downloadFile(final Context context, RequestParams params, final File file,
            final RequestListener listener){
        HttpUtil.mContext = context;
        if(params == null){
            params = new RequestParams();
        }
        // The checks run in order (network, then URL, then file), and each failure returns early
        // after posting a local error code through `mHandler`.
        if(!NormalUtil.isNetworkOk(context)){//网络未连接
            onNetworkError(listener);
            return;
        }
        if(!NormalUtil.checkUrl(params.requestUrl)){//错误url
            onUrlError(listener);
            return;
        }
        // A null file is reported as DOWNLOAD_ERROR through `setDownloadMsg`, so the listener's
        // `onError` receives the message.
        if(file == null){//文件路径为空
            JSONObject json = new JSONObject();
            try {
                json.put("rst", DOWNLOAD_ERROR);
                json.put("msg", "文件路径为空");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setDownloadMsg(listener, json);
            return;
        }
        if (file.exists()){//如果文件存在，仍旧再创建一次
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Request.Builder builder = createHeader(params);
        // Tagged as post and get tag their calls, so cancelTag with the Activity finds it.
        builder.url(params.requestUrl)
                .tag(context instanceof Activity ? ((Activity) context).getLocalClassName() : context);
        Request request = builder.build();

        // The callbacks run on an OkHttp thread; every branch passes through `setDownloadMsg` or
        // `setHttpError` to reach the handler thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call,  IOException e) {
                setHttpError(listener, false );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //处理返回值
                if(response.code() == 200){
                    // The body is copied in 2048-byte chunks; `new FileOutputStream(file)`
                    // truncates any existing content first.
                    byte[] buf = new byte[2048];
                    int len;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        //成功
                        JSONObject json = new JSONObject();
                        try {
                            // On success the JSON carries rst 200 and the file's absolute path
                            // under FILE_PATH, and the handler passes that JSON to `onSuccess`.
                            json.put("rst", SUCCESS);
                            json.put(FILE_PATH, file.getAbsolutePath());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setDownloadMsg(listener, json);
                    } catch (IOException e) {
                        // A failure while reading the body or writing the file is reported as
                        // DOWNLOAD_ERROR.
                        e.printStackTrace();
                        JSONObject json = new JSONObject();
                        try {
                            json.put("rst", DOWNLOAD_ERROR);
                            json.put("msg", "文件路径为空");
                        } catch (JSONException ee) {
                            ee.printStackTrace();
                        }
                        setDownloadMsg(listener, json);
                    } finally {
                        // Both streams are closed whatever the outcome; closing the body stream
                        // also releases the response.
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A non-200 status closes the response to free its connection and reports
                    // HTTP_ERROR, whatever the body holds.
                    response.close();
                    setHttpError(listener, false);
                }
            }
        });
    }

    /**
     * 设置下载完成后信息
     * @param listener
     */
    private static void setDownloadMsg(RequestListener listener, JSONObject jsonObject){
        // The error code is taken from the JSON's "rst", so 200 routes to `onSuccess` and 1004
        // routes to `onError` followed by a toast of "msg".
        Message message = new Message();
        ResponseBean bean =new ResponseBean();
        bean.listener =listener;
        bean.errorCode =jsonObject.optInt("rst");
        bean.response = jsonObject;
        message.obj = bean;
        mHandler.sendMessage(message);
    }



    /**
     * 封装Header, 会在请求时设置到请求中
     * @param params 封装的参数
     * @return Request.Builder
     */
    private static Request.Builder createHeader(RequestParams params){
        // Fixed headers from CommonData go on every request. Per-request headers are added after
        // them with `addHeader`, which appends, so a key that repeats a fixed header is sent
        // twice.
        Request.Builder builder = new Request.Builder();
        builder.addHeader("token", CommonData.TOKEN);
        builder.addHeader("platform", "android");
        builder.addHeader("systemVersion", CommonData.SYSTEM_VERSION);
        builder.addHeader("phoneModel", CommonData.PHONE_MODEL);
        builder.addHeader("appVersion", CommonData.APP_VERSION);
        builder.addHeader("serverVersion", CommonData.SERVER_VERSION);

        if(!params.isHeadEmpty()){
            ConcurrentHashMap<String,Object> headParams = params.getHeaderParams();
            Iterator<String> iterator = headParams.keySet().iterator();
            String key = "";
            while(iterator.hasNext()){
                key = iterator.next();
                // Each header value is sent as its `toString()`.
                builder.addHeader(key, headParams.get(key).toString());
            }
        }
        return builder;
    }

    /**
     * POST上传参数，默认异常会有toast
     * @param context 上下文
     * @param params  请求的参数
     * @param listener 监听器
     */
    public static void post(Context context, RequestParams params, RequestListener listener){
        HttpUtil.mContext = context;
        Activity ac = null;
        if(context instanceof Activity){
            ac = (Activity)context;
        }
        if(params == null){//初始化
            params = new RequestParams();
        }
        if(!NormalUtil.isNetworkOk(context)){//网络未连接
            onNetworkError(listener);
            return;
        }
        if(!NormalUtil.checkUrl(params.requestUrl)){//错误url
            onUrlError(listener);
            return;
        }
        // The log always shows the plain JSON, even when the encoded form is what gets sent.
        LogUtil.i("@@@请求:" + params.requestUrl, "请求参数-->>" + params.toJsonString());
        // 请求体参数
        String jsonParams = "";
        if(isEncode) {
            jsonParams = params.toEncodeString();
        }else{
            jsonParams = params.toJsonString();
        }

        Request.Builder builder = createHeader(params);
        builder.url(params.requestUrl);
        if(ac != null){
            builder.tag(ac.getLocalClassName());
        }
        // With an empty body, `post()` is never called on the builder, so the request keeps the
        // builder's default GET method.
        if(!TextUtils.isEmpty(jsonParams)){
            builder.post(RequestBody.create(MediaType.parse("application/json"),jsonParams));
        }
        Request request = builder.build();
        // `params` is reassigned above and so is not effectively final; this copy lets the
        // callback read it.
        final RequestParams finalParams = params;
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call,  IOException e) {
                LogUtil.i("@@@异常返回:" + finalParams.requestUrl, "异常返回-->>" + e.getMessage());
                // Every failure, including one caused by cancelling, reaches the listener as
                // HTTP_ERROR with a toast.
                setHttpError(listener, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only status 200 is parsed; its body string goes to `dealResponseData`, which
                // decodes it and picks the result code from "rst".
                if(response.code()==200){
                    try {
                        // 获取服务器端返回的字符串并解析成JSONObject
                        dealResponseData(response.body().string(), listener, finalParams, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                        setHttpError(listener, false);
                    }
                } else {
                    response.close();
                    setHttpError(listener, false);
                    LogUtil.i("@@@失败返回:" + finalParams.requestUrl, "失败返回-->>" + response.toString());
                }
            }
        });
    }

    /**
     * POST上传参数
     * @param context 上下文
     * @param notoast 为true时不弹出错误提示
     * @param params  请求的参数
     * @param listener 监听器
     */
    public static void post(Context context, RequestParams params, boolean notoast, RequestListener listener){
        // Works like the three-argument `post`, but `notoast` is passed to every ResponseBean
        // built here; the network and URL errors posted before sending do not carry it.
        HttpUtil.mContext = context;
        Activity ac = null;
        if(context instanceof Activity){
            ac = (Activity)context;
        }
        if(params == null){//初始化
            params = new RequestParams();
        }
        if(!NormalUtil.isNetworkOk(context)){//网络未连接
            onNetworkError(listener);
            return;
        }
        if(!NormalUtil.checkUrl(params.requestUrl)){//错误url
            onUrlError(listener);
            return;
        }
        LogUtil.i("@@@请求:" + params.requestUrl, "请求参数-->>" + params.toJsonString());
        // 请求体参数
        String jsonParams = "";
        if(isEncode) {
            jsonParams = params.toEncodeString();
        }else{
            jsonParams = params.toJsonString();
        }

        Request.Builder builder = createHeader(params);
        builder.url(params.requestUrl);
        if(ac != null){
            builder.tag(ac.getLocalClassName());
        }
        if(!TextUtils.isEmpty(jsonParams)){
            builder.post(RequestBody.create(MediaType.parse("application/json"),jsonParams));
        }
        Request request = builder.build();
        final RequestParams finalParams = params;
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No cancellation filter here either, so a cancelled call is also reported as
                // HTTP_ERROR.
                setHttpError(listener, notoast);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(response.code()==200){
                    try {
                        // 获取服务器端返回的字符串并解析成JSONObject
                            dealResponseData(response.body().string(), listener, finalParams, notoast);
                    } catch (IOException e) {
                        e.printStackTrace();
                        setHttpError(listener, notoast);
                    }
                } else {
                    response.close();
                    setHttpError(listener, notoast);
                }
            }
        });
    }

    /**
     * get请求
     * @param context
     * @param params
     * @param listener
     */
    public static void get(Context context, RequestParams params, RequestListener listener){
        HttpUtil.mContext = context;
        Activity ac = null;
        if(context instanceof Activity){
            ac = (Activity)context;
        }
        if(params == null){
            params = new RequestParams();
        }
        if(!NormalUtil.isNetworkOk(context)){//网络未连接
            onNetworkError(listener);
            return;
        }
        if(!NormalUtil.checkUrl(params.requestUrl)){//错误url
            onUrlError(listener);
            return;
        }

        // Only String values become query parameters: a String "1" under key "a" appends a=1,
        // while an Integer under "b" is skipped. The params object's URL is rewritten in place, so
        // sending the same object again appends the query a second time.
        if (!params.isEmpty()){
            Uri.Builder builder = Uri.parse(params.requestUrl).buildUpon();
            ConcurrentHashMap<String,Object> getParams = params.getRequestParams();
            Iterator<String> iterator = getParams.keySet().iterator();
            String key = "";
            Object value;
            while(iterator.hasNext()){
                key = iterator.next();
                value = getParams.get(key);
                if (value instanceof String) {
                    builder.appendQueryParameter(key, value.toString());
                }
            }
            params.requestUrl = builder.toString();
        }

        Request.Builder builder = createHeader(params);
        builder.url(params.requestUrl);
        if(ac != null){
            builder.tag(ac.getLocalClassName());
        }
        Request request = builder.build();
        final RequestParams finalParams = params;
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures whose message contains "Canceled" or "closed" are dropped without a
                // callback, so calls cancelled through `cancelTag` or `cancelAll` stay silent
                // here.
                if(e!=null && e.getMessage()!=null&& !e.getMessage().isEmpty() && (e.getMessage().contains("Canceled") || e.getMessage().contains("closed")))
                    return;
                setHttpError(listener, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(response.code()==200){
                    try {
                        // 获取服务器端返回的字符串并解析成JSONObject
                        dealResponseData(response.body().string(), listener, finalParams, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                        setHttpError(listener, false);
                    }
                } else {
                    response.close();
                    setHttpError(listener, false);
                }
            }
        });
    }

    /**
     * `response` is left unset here; HttpUtilHandler's HTTP_ERROR branch builds the JSON and its
     * "msg" before calling `onError`.
     */
    private static void setHttpError(RequestListener listener, boolean notoast){
        Message message = new Message();
        ResponseBean bean =new ResponseBean();
        bean.listener =listener;
        bean.errorCode =HTTP_ERROR;
        bean.noToast = notoast;
        message.obj = bean;
        mHandler.sendMessage(message);
    }

    private static void dealResponseData(String jsonStr, RequestListener listener, RequestParams params, boolean notoast) {
        // An empty body is reported as RESPONSE_EMPTY without being decoded.
        if(TextUtils.isEmpty(jsonStr)){
            onResponseEmpty(listener);
        }else{
            // 解码解密
            try {
                // If decoding throws, `jsonStr` is replaced with a text that is not JSON, so the
                // parse below fails and the listener gets RESPONSE_EMPTY.
                if(isEncode) {
                    jsonStr = RJEnDeCoder.RJDecoder(jsonStr);
                }
            }catch (Exception e){
                e.printStackTrace();
                jsonStr = "解码异常";
            }
            // The log shows the decoded text.
            LogUtil.i("@@@返回:" + params.requestUrl, "返回参数-->>" + jsonStr);
            // 获取服务器端返回的字符串并解析成JSONObject
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Message message = new Message();
                ResponseBean bean =new ResponseBean();
                bean.listener =listener;
                // A reply with no "rst" gives `optInt` 0, which falls to the handler's default
                // branch and calls `onError` with the server JSON.
                bean.errorCode =jsonObject.optInt("rst");
                bean.response = jsonObject;
                bean.noToast = notoast;
                message.obj = bean;
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
                // Text that does not parse as JSON is reported as RESPONSE_EMPTY, not as
                // HTTP_ERROR.
                onResponseEmpty(listener);
            }
        }
    }

    /**
     * 网络连接错误
     * @param listener 监听器
     */
    private static void onNetworkError(RequestListener listener){
        // The JSON carries the same code as `errorCode`, so the handler's toast can show its
        // "msg"; `noToast` is not set here.
        try {
            JSONObject response = new JSONObject();
            response.put("rst", NETWORK_ERROR);
            response.put("msg", "网络连接错误");
            Message message = new Message();
            ResponseBean bean =new ResponseBean();
            bean.listener =listener;
            bean.errorCode =NETWORK_ERROR;
            bean.response = response;
            message.obj = bean;
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误的地址
     * @param listener 监听器
     */
    private static void onUrlError(RequestListener listener){
        // Built like the network error, with URL_ERROR and its own "msg".
        try {
            JSONObject response = new JSONObject();
            response.put("rst", URL_ERROR);
            response.put("msg", "访问地址错误");
            Message message = new Message();
            ResponseBean bean =new ResponseBean();
            bean.listener =listener;
            bean.errorCode = URL_ERROR;
            bean.response = response;
            message.obj = bean;
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回数据为空
     * @param listener 监听器
     */
    private static void onResponseEmpty(RequestListener listener){
        // The bean is still sent if building the JSON fails, only without a response.
        Message message = new Message();
        ResponseBean bean =new ResponseBean();
        bean.listener =listener;
        bean.errorCode = RESPONSE_EMPTY;
        try {
            JSONObject response = new JSONObject();
            response.put("rst", RESPONSE_EMPTY);
            response.put("msg", "返回数据为空");
            bean.response = response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.obj = bean;
        mHandler.sendMessage(message);
    }

    /**
     * 上传文件
     * @param context
     * @param localPath 本地路径
     * @param bizPath 业务路径
     * @param listener
     */
    public static void uploadFileToOSS(final Context context, final String localPath, final String bizPath, final RequestListener listener) {
        // An empty local path is reported as NETWORK_ERROR before `mContext` is updated.
        if (TextUtils.isEmpty(localPath)) {
            onNetworkError(listener);
            return;
        }
        HttpUtil.mContext = context;
        // This must run before the file name and client are built, because it fills FOLDER,
        // BUCKET_NAME, END_POINT and the keys that they read.
        HttpUtil.getOSSdata(context);
        // ext keeps the dot, e.g. FOLDER "f", bizPath "avatar" and "a.jpg" give "f/avatar/<32 hex
        // chars>.jpg"; a file name without a dot gives no ext.
        int dot = localPath.lastIndexOf(".");
        String ext = dot > localPath.lastIndexOf("/") ? localPath.substring(dot) : "";
        // The object key has the form folder/bizPath/32-hex-UUID plus extension, so each upload
        // gets a new name.
        final String fileName = CommonData.FOLDER + "/" + bizPath + "/" + getUUID() + ext;
        Log.d("PutObject", fileName);
        PutObjectRequest put = new PutObjectRequest(CommonData.BUCKET_NAME, fileName, localPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // A new client is built for each upload from the current CommonData values.
        OSS oss = HttpUtil.getOSS(context);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                try {
                    JSONObject mJson = new JSONObject();
                    mJson.put("rst", SUCCESS);
                    // The file's location is END_POINT, a slash, then the object key; the bare key
                    // is also returned under "fileName".
                    mJson.put(FILE_PATH, CommonData.END_POINT + "/" + fileName);
                    Log.d(FILE_PATH, CommonData.END_POINT + "/" + fileName);
                    mJson.put("fileName", fileName);
                    listener.onSuccess(mJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure is handled like an upload failure: a toast is shown and an
                    // empty JSON goes to `onError`.
                    handler.sendEmptyMessage(0);
                    listener.onError(new JSONObject());
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Upload failures post to `handler` for a fixed toast, and the listener gets an
                // empty JSON without the exceptions.
                handler.sendEmptyMessage(0);
                listener.onError(new JSONObject());
            }
        });
    }


    public static void getOSSdata(Context context) {
        // Settings are loaded only while no access key id is held; after that, every call reuses
        // CommonData. If the stored "ossData" text fails to parse, CommonData is left unchanged.
        if (TextUtils.isEmpty(CommonData.ACCESSKEYID)) {
            String ossJson = SharedUtil.getInstance(context).getString("ossData", "");
            try {
                JSONObject ossData = new JSONObject(ossJson);
                CommonData.ACCESSKEYID = ossData.optString("accessKeyId");
                CommonData.ACCESSKEYSECRET = ossData.optString("accessKeySecret");
                CommonData.FOLDER = ossData.optString("folder");
                CommonData.BUCKET_NAME = ossData.optString("bucket");
                CommonData.END_POINT = ossData.optString("cdn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static OSS getOSS(Context context) {
        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(CommonData.ACCESSKEYID, CommonData.ACCESSKEYSECRET);
        ClientConfiguration conf = new ClientConfiguration();
        // 15 * 1000 ms gives 15-second connect and socket timeouts, with at most 5 parallel
        // requests and 1 retry.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(1); // 失败后最大重试次数

        return new OSSClient(context.getApplicationContext(), CommonData.END_POINT, credentialProvider, conf);
    }

    /**
     * Ignores the message's contents and always toasts the same network-error text with
     * `mContext`; only upload failures post to it.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.show(mContext, "网络连接错误");
        }
    };

    public static final String getUUID() {
        // The 36-character UUID string minus its four hyphens leaves 32 hex characters.
        String uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "");
    }
}
