package com.android.library.http;

import org.json.JSONObject;

/**
 * What HttpUtil hands to HttpUtilHandler as Message.obj: the listener to call, the result code
 * (the reply's "rst" or a local code), the reply itself, and noToast, which is true when the
 * caller asked for no error toast.
 */
public class ResponseBean {
    public RequestListener listener;
    public int errorCode;
    public JSONObject response;
    public boolean noToast;
}
