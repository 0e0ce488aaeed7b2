/*
 * Data holder with paytype and type ints plus two long and two int values.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class TongJDBean extends BaseBean {
    public int paytype;
    public long receive;
    public int receivec;
    public long refund;
    public int refundc;
    public int type;
}
