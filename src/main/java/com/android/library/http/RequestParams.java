package com.android.library.http;

import com.android.library.util.RJEnDeCoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A request for HttpUtil: its URL, its body parameters and its extra headers. The body is sent
 * as one JSON object (toJsonString), encoded with RJEnDeCoder when HttpUtil encodes
 * (toEncodeString); a list becomes a JSON array. A null value is not stored: put(key, null)
 * removes the key.
 */
public class RequestParams {

    public String requestUrl;

    private ConcurrentHashMap<String, Object> requestParams = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Object> headerParams = new ConcurrentHashMap<>();

    public RequestParams() {
    }

    public void setUrl(String url) {
        this.requestUrl = url;
    }

    /**
     * Numbers, strings, booleans and lists (of numbers or strings) are expected.
     */
    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            requestParams.remove(key);
            return;
        }
        requestParams.put(key, value);
    }

    public void addHeader(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            headerParams.remove(key);
            return;
        }
        headerParams.put(key, value);
    }

    public boolean isHeadEmpty() {
        return headerParams.isEmpty();
    }

    public ConcurrentHashMap<String, Object> getHeaderParams() {
        return headerParams;
    }

    public boolean isEmpty() {
        return requestParams.isEmpty();
    }

    public ConcurrentHashMap<String, Object> getRequestParams() {
        return requestParams;
    }

    public boolean containKey(String key) {
        return key != null && requestParams.containsKey(key);
    }

    public Object getValue(String key) {
        return key == null ? null : requestParams.get(key);
    }

    /**
     * The parameters as a JSON object text, e.g. {"offset":0,"limit":20,"shopids":[3,5]}.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        Iterator<String> iterator = requestParams.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = requestParams.get(key);
            if (value == null) {
                continue;
            }
            try {
                json.put(key, toJsonValue(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * The JSON text of toJsonString, encoded for the wire by RJEnDeCoder.
     */
    public String toEncodeString() {
        return RJEnDeCoder.RJEncoder(toJsonString());
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        return value;
    }
}
