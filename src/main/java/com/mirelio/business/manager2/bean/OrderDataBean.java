/*
 * Data holder of three long and three int values, with no logic of its own.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class OrderDataBean extends BaseBean {
    public long paid;
    public int ptypegroup;
    public long receive;
    public int receivec;
    public long refund;
    public int refundc;
}
