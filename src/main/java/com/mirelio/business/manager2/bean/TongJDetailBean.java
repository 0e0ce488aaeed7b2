/*
 * Data holder pairing a name with two long and two int values; no logic.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class TongJDetailBean extends BaseBean {
    public String name;
    public long receive;
    public int receivec;
    public long refund;
    public int refundc;
}
