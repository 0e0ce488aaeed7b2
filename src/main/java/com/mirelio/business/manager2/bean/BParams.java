/*
 * Builds request parameters that carry a tokenid as both a header and a parameter, first loading
 * it into the static Contanst.tokenid from shared preferences key B_TOKEN when that field is
 * empty.
 */
package com.mirelio.business.manager2.bean;

import android.content.Context;
import android.text.TextUtils;

import com.android.library.http.RequestParams;
import com.android.library.util.SharedUtil;
import com.mirelio.business.manager2.utils.Contanst;

public class BParams extends RequestParams {
    public BParams(Context context) {
        if(TextUtils.isEmpty(Contanst.tokenid)){
            Contanst.tokenid= SharedUtil.getInstance(context).getString("B_TOKEN","");
        }
        addHeader("tokenid", Contanst.tokenid);
        put("tokenid", Contanst.tokenid);
    }
}
