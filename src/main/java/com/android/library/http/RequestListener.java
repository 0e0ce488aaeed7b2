package com.android.library.http;

import org.json.JSONObject;

/**
 * Result of a request made through HttpUtil, called on the main thread by HttpUtilHandler.
 * onSuccess gets the decoded reply of an rst 200; onError gets the reply of any other code
 * (300, the local codes from 1000 up), with its "rst" and "msg".
 */
public interface RequestListener {

    void onSuccess(JSONObject response);

    void onError(JSONObject response);
}
