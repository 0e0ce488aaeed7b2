/*
 * Data holder with a ctime string, an int type, and several long and int values; it has no
 * behavior.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class HomeBean extends BaseBean {
    public String ctime;
    public int type;
    public long receive;
    public int receivec;
    public long refund;
    public int refundc;
    public long paidin;
}
